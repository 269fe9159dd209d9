/*
 * Moves the player fragment to the next entry of whichever list adapter is attached to
 * relatedRecView, and then refreshes the fragment's metadata. It makes two independent passes, one
 * for trending videos and one for local playlist items. Each pass runs only when its fragment
 * field is set and the attached adapter is of the matching type, and it rewrites that field in
 * place. The metadata refresh is started on the fragment's uiScope after both passes.
 */
package unnamed

import app.adapter.HistoryVideoAdapter
import app.adapter.TrendingVideoAdapter
import kotlinx.coroutines.launch

// Moves the current item to the one after it in the shown list, wrapping around to the first.
internal fun goToNextItem(fragment: PlayerFragment) {
            // The safe cast skips this pass when the adapter holds another list, even if a
            // trending video is set.
            if (fragment.trendingVideo != null) {
                val trendingVideoAdapter: TrendingVideoAdapter? =
                    fragment.binding.relatedRecView.adapter as? TrendingVideoAdapter
                if (trendingVideoAdapter != null) {
                    val size = trendingVideoAdapter.items.size
                    // A match moves to the next index, or to index 0 after the last item. If no id
                    // matches, the last iteration picks index 0. With 3 items and the current one
                    // at index 2, the result is items[0]. An empty list leaves the field
                    // unchanged.
                    for (i in 0 until size) {
                        if (trendingVideoAdapter.items.get(i)
                                .videoId == fragment.trendingVideo?.videoId
                        ) {
                            if (trendingVideoAdapter.items.size > i + 1) {
                                fragment.trendingVideo = trendingVideoAdapter.items.get(i + 1)
                                break
                            } else {
                                fragment.trendingVideo = trendingVideoAdapter.items.get(0)
                                break
                            }
                        } else if (i == trendingVideoAdapter!!.items.size - 1) {
                            fragment.trendingVideo = trendingVideoAdapter.items.get(0)
                            break
                        }
                    }
                }
            }
            if (fragment.localPlaylist != null) {
                val historyVideoAdapter: HistoryVideoAdapter? =
                    fragment.binding.relatedRecView.adapter as? HistoryVideoAdapter
                if (historyVideoAdapter != null) {
                    val size2 = historyVideoAdapter.items.size
                    for (i2 in 0 until size2) {
                        // The comparison uses localPlaylistItem, not localPlaylist. A null item
                        // gives a null id, which matches only items with a null videoId.
                        if (historyVideoAdapter.items.get(i2)
                                .videoId == fragment.localPlaylistItem?.videoId
                        ) {
                            if (historyVideoAdapter.items.size > i2 + 1) {
                                fragment.localPlaylistItem = historyVideoAdapter.items.get(i2 + 1)
                                break
                            } else {
                                fragment.localPlaylistItem = historyVideoAdapter.items.get(0)
                                break
                            }
                        } else if (i2 == historyVideoAdapter!!.items.size - 1) {
                            fragment.localPlaylistItem = historyVideoAdapter.items.get(0)
                            break
                        }
                    }
                }
            }
            // The refresh is launched even when neither pass changed anything.
            fragment.uiScope.launch {
                fragment.refreshMetadata()
            }
        }
