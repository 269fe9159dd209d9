package app.listeners2

import com.music.findsong.activity.LoadingActivity
import com.soldetec.libads.AdManager

/**
 * The splash screen's opening-ad listener. A shown ad pauses the splash, and its onResume after the
 * ad closes moves on, so onAdShowed holds nothing back; a failed ad moves on at once.
 */
class LoadingAdListener(private val activity: LoadingActivity) : AdManager.AdListener {
    override fun onAdShowed() {}

    override fun onAdError() {
        activity.proceedToMain()
    }

    override fun isAllowShow(): Boolean = !activity.isFinishing && !activity.isDestroyed
}
