/*
 * Bridges a Glide bitmap request to the player notification: a loaded bitmap goes to the
 * BitmapCallback given at construction, and a failed load ends without calling it.
 */
package media.notification

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import android.graphics.Bitmap

class ArtworkLoadListener(
    private val callback: PlayerNotificationManager.BitmapCallback,
) : RequestListener<Bitmap> {
    /**
     * Returning true marks the failure as handled, so Glide does not notify the target and the
     * callback never fires; the notification stays without a large icon.
     */
    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        return true
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Hands the loaded bitmap to the notification manager's handler
        resource?.let { callback.onBitmap(it) }
        // True also keeps Glide from passing the bitmap on to the target.
        return true
    }
}
