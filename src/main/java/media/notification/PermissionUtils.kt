package media.notification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import com.smart.music.tools.songfinder.R
import pub.devrel.easypermissions.EasyPermissions

/**
 * contains functions to make permission checking and requesting more simple.
 */
object PermissionUtils {
    @JvmField val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )
    val MEDIA_PERMISSIONS = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Checks the storage or media permissions needed on this Android version and,
     * if some are missing, asks the activity for them or shows a toast otherwise.
     *
     * @param context The context to check the permissions against.
     * @param requestCode Request code for permission request result.
     * @param hint Hint why the user might want to grant the permissions.
     * @return True only if all permissions are granted.
     */
    fun checkAndRequestPermissions(context: Context, requestCode: Int, hint: String?): Boolean {
        // A null or empty hint falls back to the default permission text.
        val requirements = if (TextUtils.isEmpty(hint)) context.resources
            .getString(R.string.required_permissions_audio) else hint!!
        // From Android 13 the granular media permissions are requested instead of storage ones.
        // Both lists include RECORD_AUDIO.
        val permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) MEDIA_PERMISSIONS else STORAGE_PERMISSIONS
        val hasPermission = EasyPermissions.hasPermissions(context, *permissions)
        if (!hasPermission) {
            // Only an Activity can show the system request dialog; any other context gets just a
            // toast.
            if (context is Activity) {
                EasyPermissions.requestPermissions(context as Activity, requirements, requestCode, *permissions)
            } else {
                Toast.makeText(
                    context,
                    requirements,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Reports the state before any request. The user's answer arrives later under requestCode,
        // so false here does not mean denied.
        return hasPermission
    }
}
