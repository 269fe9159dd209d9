/*
 * Function object that accepts a MediaItem and does nothing with it.
 */
package media.library

import com.music.findsong.model.MediaItem

object MediaItemNoOp : (MediaItem) -> Unit {
    override fun invoke(item: MediaItem) {}
}
