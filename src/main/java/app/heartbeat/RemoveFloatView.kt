package app.heartbeat

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.RemoveFloatBinding

/**
 * The "remove" target FloatView shows at the bottom of the screen while the bubble is dragged.
 * Its tag is 1 while the bubble is over the target, else 0.
 */
@SuppressLint("ViewConstructor")
class RemoveFloatView(context: Context) : FrameLayout(context) {
    val binding = RemoveFloatBinding.inflate(LayoutInflater.from(context), this)
}
