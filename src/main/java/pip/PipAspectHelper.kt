package pip

import android.app.PictureInPictureParams
import android.util.Rational

object PipAspectHelper {
    // The widest and tallest ratios setPictureInPictureParams accepts.
    private const val MAX_RATIO = 2.39f

    /**
     * Sets the picture-in-picture aspect ratio from a view's size. A size not yet laid out (0)
     * leaves the builder as it is; ratios outside what the system accepts are clamped.
     */
    @JvmStatic
    fun setAspectRatio(builder: PictureInPictureParams.Builder, width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val ratio = width.toFloat() / height
        val rational = when {
            ratio > MAX_RATIO -> Rational(239, 100)
            ratio < 1 / MAX_RATIO -> Rational(100, 239)
            else -> Rational(width, height)
        }
        builder.setAspectRatio(rational)
    }
}
