/*
 * Glide calls this listener when the waveform bitmap request ends: a loaded bitmap is handed to
 * the cutter view, and a failure only returns.
 */
package app.listeners2

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.music.findsong.activity.CutAudioActivity

/** Hands the loaded waveform picture to the cutter view on the main thread. */
class WaveBitmapListener(private val activity: CutAudioActivity) : RequestListener<Bitmap> {
    /**
     * Returning false leaves the failure to Glide's normal handling of the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

    override fun onResourceReady(
        resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        // runOnUiThread runs at once on the UI thread and posts otherwise; a null bitmap is
        // ignored.
        if (resource != null) activity.runOnUiThread { activity.binding.newCutterView.setWaveBitmap(resource) }
        // False lets Glide still deliver the bitmap to its target.
        return false
    }
}
