package playerui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.smart.music.tools.songfinder.R

/**
 * The controls drawn over the IFrame player (its own web controls are off): a back button
 * (backButton), play/pause, a fullscreen button and a touch layer. A tap on the video runs
 * clickListener with the root as its source.
 */
class CustomPlayerUi(activity: Activity, @JvmField val player: YouTubePlayer) {
    val root: View = LayoutInflater.from(activity).inflate(R.layout.layout_custom_player_ui, null)
    @JvmField val rootView: View = root
    val targetView: View = root.findViewById(R.id.custom_ui_touch)
    val touchView: View? = targetView
    val backButton: View? = root.findViewById(R.id.custom_ui_back)
    val fullscreenButton: View? = root.findViewById(R.id.custom_ui_fullscreen)
    private val controls: View = root.findViewById(R.id.custom_ui_controls)
    private val playPauseButton: ImageView = root.findViewById(R.id.custom_ui_play_pause)

    @JvmField var playing = false
    @JvmField var clickListener: View.OnClickListener = View.OnClickListener {}
    var listener: ActionListener? = null

    interface ActionListener {
        fun onAction()
    }

    init {
        player.addListener(object : AbstractYouTubePlayerListener() {
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                playing = state == PlayerState.PLAYING
                playPauseButton.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
            }
        })
        playPauseButton.setOnClickListener { if (playing) player.pause() else player.play() }
        targetView.setOnClickListener { clickListener.onClick(rootView) }
    }

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    /** Shows the controls (true) or hides them, e.g. in the mini player and in picture-in-picture. */
    fun setExpanded(expanded: Boolean) {
        controls.visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
