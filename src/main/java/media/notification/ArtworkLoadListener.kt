package media.notification

import app.listeners.f
import android.graphics.Bitmap
import l4.r

class ArtworkLoadListener(
    private val callback: f.a_2,
) : a5.g_2<Bitmap> {
    override fun h(exception: r?): Boolean {
        // Failure is consumed without calling the callback, so the artwork stays unset.
        return true
    }

    override fun a(resource: Bitmap?): Boolean {
        // Hands the loaded bitmap to the notification manager's handler
        callback.`this$0`.g.obtainMessage(1, callback.a, -1, resource).sendToTarget()
        return true
    }
}
