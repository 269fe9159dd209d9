/*
 * Dispatches a click to one of ten handlers (codes 0 to 8 plus a default), picked by the action
 * code, after casting the stored owner and payload to the types that branch expects. The branches
 * update a player fragment and delete a media entry from both the media store and an adapter.
 * Others route to MainActivity with playlist extras, post a delayed task after closing a preview,
 * forward items to adapter listeners, record a rating, or open a playlist. Cases 1 and 7 swap
 * roles, putting the item or view in owner and the screen or dialog in payload.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.applovin.exoplayer2.b.PlaylistPlayRunnable;
import com.music.findsong.activity.AudioFileSelectActivity;
import com.music.findsong.activity.FindSongFromTikTokActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.activity.PreviewActivity;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;
import com.music.findsong.model.MediaItem;
import com.smart.music.tools.songfinder.R;
import app.adapter.HistoryVideoAdapter;
import app.adapter.MediaListAdapter;
import app.adapter.MusicAdapter;
import app.adapter.MusicDeleteCoroutine;
import app.adapter.SuggestionAdapter;
import app.dialog.RateUsDialog;
import app.download.AppPreferences;
import app.fragment.LocalMusicFragment;
import app.fragment.PlayListFragment;
import media.library.AnalyticsLogger;
import media.library.MediaStoreHelper;

public final class PlaylistActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object payload;
    /**
     * Codes 0 to 8 have their own cases. Any other value reaches the default branch, which expects
     * a PlayListFragment owner.
     */
    public final int action;

    public PlaylistActionClickListener (int action, Object owner, Object payload) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (action) {
            case 0:
                PlayerFragment playerFragment = (PlayerFragment) owner;
                LocalPlaylistItem playlistItem = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistItem, "$localPlaylistItem");
                // The item is assigned before the refresh is requested, so a refresh that reads
                // localPlaylistItem sees the new item rather than the previous one.
                playerFragment.localPlaylistItem = playlistItem;
                playerFragment.refreshMetadata();
                return;
            case 1:
                MediaItem mediaItem = (MediaItem) owner;
                AudioFileSelectActivity audioFileSelectActivity = (AudioFileSelectActivity) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem, "$mediaItem");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(audioFileSelectActivity, "this$0");
                String path = mediaItem.getPath();
                // Items without a path are ignored. Otherwise the media store entry is removed
                // first, and the adapter's own removal follows in a coroutine on its ioScope.
                if (path != null) {
                    MediaStoreHelper.INSTANCE.deleteMediaEntry(audioFileSelectActivity, path);
                    MusicAdapter musicAdapter = audioFileSelectActivity.adapter;
                    // getClass only dereferences the adapter, so a null adapter throws
                    // NullPointerException before any coroutine is launched.
                    musicAdapter.getClass();
                    kotlinx.coroutines.BuildersKt.launch(musicAdapter.ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MusicDeleteCoroutine(musicAdapter, mediaItem));
                    return;
                }
                return;
            case 2:
                FindSongFromTikTokActivity tikTokActivity = (FindSongFromTikTokActivity) owner;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tikTokActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                LocalPlaylistWithVideos localPlaylistWithVideos = tikTokActivity.playlist;
                // Without a loaded playlist the click does nothing. With one, MainActivity is
                // started with the playlist id, the item id and is_done_from_find set to true, and
                // this activity finishes so it leaves the back stack.
                if (localPlaylistWithVideos != null) {
                    Intent intent = new Intent(tikTokActivity, (Class<?>) MainActivity.class);
                    intent.setAction("action_open_video_play_list");
                    intent.putExtra("tag_id_play_list", localPlaylistWithVideos.getPlaylist().getId());
                    intent.putExtra("tag_id_video", localPlaylistItem.getId());
                    intent.putExtra("is_done_from_find", true);
                    tikTokActivity.startActivity(intent);
                    tikTokActivity.finish();
                    return;
                }
                return;
            case 3:
                // There are no null checks here. The activity is told to finish first, and the
                // task posted to the main looper runs on the UI thread 500 ms later, using the
                // captured activity and playlist.
                Activity previewActivity = (PreviewActivity) owner;
                LocalPlaylistWithVideos value = (LocalPlaylistWithVideos) payload;
                previewActivity.finish();
                new Handler(Looper.getMainLooper()).postDelayed(new PlaylistPlayRunnable(15, previewActivity, value), 500L);
                return;
            case 4:
                HistoryVideoAdapter historyVideoAdapter = (HistoryVideoAdapter) owner;
                LocalPlaylistItem localPlaylistItem2 = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(historyVideoAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem2, "$localPlaylistItem");
                // Cases 4 to 6 only forward the clicked row's item to the adapter's listener.
                historyVideoAdapter.listener.onItemClick(localPlaylistItem2);
                return;
            case 5:
                SuggestionAdapter suggestionAdapter = (SuggestionAdapter) owner;
                String item = (String) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(suggestionAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
                suggestionAdapter.listener.onSuggestionClick(item);
                return;
            case 6:
                MediaListAdapter mediaListAdapter = (MediaListAdapter) owner;
                MediaItem mediaItem2 = (MediaItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaListAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem2, "$mediaItem");
                mediaListAdapter.listener.onItemSelected(mediaItem2);
                return;
            case 7:
                View ratedView = (View) owner;
                RateUsDialog rateUsDialog = (RateUsDialog) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ratedView, "$view");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rateUsDialog, "this$0");
                Toast.makeText(ratedView.getContext(), rateUsDialog.getString(R.string.thanks_for_your_rating), Toast.LENGTH_SHORT).show();
                // Same sequence as the rating branch in ActionClickListener3, differing only in
                // the analytics event name. The Rate_us flag is set and committed the same way
                // before the dialog is dismissed.
                AnalyticsLogger.logEvent("rate_at_five", "rate_at_five", "rate_at_five");
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }
                editor.putBoolean("Rate_us", true).commit();
                rateUsDialog.dismissAllowingStateLoss();
                RateUsDialog.RateUsListener rateUsListener = rateUsDialog.listener;
                if (rateUsListener != null) {
                    rateUsListener.onPositive();
                    return;
                }
                return;
            case 8:
                LocalMusicFragment localMusicFragment = (LocalMusicFragment) owner;
                MediaItem mediaItem3 = (MediaItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localMusicFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem3, "$mediaItem");
                FragmentActivity activity = localMusicFragment.getActivity();
                // A detached fragment has no activity, and an item without a path cannot be
                // removed. In both cases the click is ignored.
                if (activity != null) {
                    String path2 = mediaItem3.getPath();
                    if (path2 != null) {
                        MediaStoreHelper.INSTANCE.deleteMediaEntry(activity, path2);
                        MusicAdapter adapter = localMusicFragment.getAdapter();
                        // As in case 1, getClass forces a null check on the adapter before the
                        // deletion coroutine is launched.
                        adapter.getClass();
                        kotlinx.coroutines.BuildersKt.launch(adapter.ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MusicDeleteCoroutine(adapter, mediaItem3));
                        return;
                    }
                    return;
                }
                return;
            default:
                PlayListFragment playListFragment = (PlayListFragment) owner;
                LocalPlaylistWithVideos localPlaylistWithVideos2 = (LocalPlaylistWithVideos) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playListFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos2, "$localPlaylistWithVideos");
                FragmentActivity activity2 = playListFragment.getActivity();
                // Opens the playlist only when the host is MainActivity, passing fixed -1 and 0
                // for the last two arguments. In any other host, or when detached, nothing
                // happens.
                MainActivity mainActivity = activity2 instanceof MainActivity ? (MainActivity) activity2 : null;
                if (mainActivity != null) {
                    mainActivity.openPlaylist(localPlaylistWithVideos2, -1, 0L);
                    return;
                }
                return;
        }
    }
}
