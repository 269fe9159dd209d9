/*
 * Holds the playlist screen's views, each found by id under one root that inflate creates. Every
 * field is set before the binding is returned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smart.music.tools.songfinder.R

/**
 * Views of activity_play_list (PlayListActivity).
 */
class PlaylistBinding(
    val root: View,
    val titlePlayBar: View,
    val bigImageContent: ImageView,
    val recyclerView: RecyclerView,
    val title: TextView,
    val description: TextView,
    val back: View,
    val icEdit: View,
    val icDelete: View,
    val layoutAds: FrameLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater): PlaylistBinding {
            // The root is inflated with no parent and not attached, so it has no parent until
            // something adds it.
            val root = inflater.inflate(R.layout.activity_play_list, null, false)
            // Each requireViewById names the type its field expects and throws when the id is
            // absent. A layout missing one of these views therefore fails at inflate, not later
            // when the field is used.
            return PlaylistBinding(
                root,
                root.requireViewById<View>(R.id.title_play_bar),
                root.requireViewById<ImageView>(R.id.big_image_content),
                root.requireViewById<RecyclerView>(R.id.recycler_view),
                root.requireViewById<TextView>(R.id.title),
                root.requireViewById<TextView>(R.id.description),
                root.requireViewById<View>(R.id.back),
                root.requireViewById<View>(R.id.ic_edit),
                root.requireViewById<View>(R.id.ic_delete),
                root.requireViewById<FrameLayout>(R.id.layout_ads)
            )
        }
    }
}
