package app.dialog

import android.widget.PopupWindow
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.db.obj.LocalPlaylistItem

/**
 * BottomPopup.playInBackground: plays one song of PlayListActivity in the background. The popup's
 * own menu row is already closed, so this runs the "play in background" branch of the row
 * listener (PlaylistItemClickListener kind 2).
 */
fun BottomPopup.playInBackground(activity: PlayListActivity, item: LocalPlaylistItem) {
    PlaylistItemClickListener(PopupWindow(activity), activity, item).onClick(activity.binding.root)
}
