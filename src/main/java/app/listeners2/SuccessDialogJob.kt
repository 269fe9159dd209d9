package app.listeners2

import android.content.Intent
import android.view.View
import app.dialog.TaskResultDialogFragment
import com.music.findsong.activity.AudioSaveActivity
import com.music.findsong.activity.CutAudioActivity
import com.smart.music.tools.songfinder.R
import events.NewMusicEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

/**
 * After the cutter saved its file: closes the progress dialog, tells the music lists, and offers
 * to open the saved-audio list.
 */
class SuccessDialogJob(private val activity: CutAudioActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.progressDialog?.dismiss()
        EventBus.getDefault().post(NewMusicEvent())
        // Inside apply, a bare `activity` would be the fragment's own (still null); this local wins.
        val activity = activity
        TaskResultDialogFragment().apply {
            hostActivity = activity
            actionListener = View.OnClickListener {
                activity.startActivity(Intent(activity, AudioSaveActivity::class.java))
            }
            title = activity.getString(R.string.success)
            resultType = 2
            message = activity.getString(R.string.open)
        }.showFragment()
    }
}
