/*
 * Inflates the bubble's remove target into a given parent and holds its root and the four child
 * views found by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.smart.music.tools.songfinder.R

/**
 * Views of layout_remove_float (the bubble's bottom "remove" target, RemoveFloatView).
 */
class RemoveFloatBinding(
    val root: View,
    val content: View,
    val removeTarget: View,
    val removeIcon: View,
    val removeHighlight: View
) {
    companion object {
        /**
         * Each call inflates and adds another copy to parent. Calling it twice leaves two targets
         * in the same container.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): RemoveFloatBinding {
            // Inflating against parent gives the root that parent's layout params. With
            // attachToRoot false the root is not added yet; the next line adds it, so the view is
            // in the parent before the binding exists.
            val root = inflater.inflate(R.layout.layout_remove_float, parent, false)
            parent.addView(root)
            return RemoveFloatBinding(
                root,
                root.requireViewById(R.id.content),
                root.requireViewById(R.id.remove_target),
                root.requireViewById(R.id.remove_icon),
                root.requireViewById(R.id.remove_highlight)
            )
        }
    }
}
