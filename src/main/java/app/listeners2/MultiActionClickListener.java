/*
 * Dispatches a click to one of nine actions, chosen by kind and run on the two stored objects cast
 * to the types that kind expects. Toasts, dialog closing and listener calls run at once on the
 * click thread, while kind 0 starts a download and kind 2 and the default branch launch coroutines
 * whose results arrive later. The second constructor fixes kind 1 and puts the item in first and
 * the activity in second, which matches that case's casts. Passing the wrong object types for a
 * kind fails only when the view is clicked.
 */
package app.listeners2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.music.findsong.FindSongApplication;
import com.music.findsong.activity.FindSongFromTikTokActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.activity.PreviewActivity;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;
import com.music.findsong.model.MediaItem;
import com.music.findsong.model.TiktokVideoInfo;
import com.smart.music.tools.songfinder.R;

import java.io.File;

import app.adapter.HistoryVideoAdapter;
import app.adapter.MusicAdapter;
import app.adapter.PlayListAdapter;
import app.adapter.PlayListUpdateCoroutine;
import app.adapter.SmallVideoAdapter;
import app.adapter.AddToPlaylistAdapter;
import app.dialog.RateUsDialog;
import app.download.AppPreferences;
import app.download.DownloadHelper;
import app.fragment.HistoryFragment;
import app.fragment.PlayListFragment;
import kotlinx.coroutines.BuildersKt;
import databinding.ActivityFindFromTiktokBinding;
import je.PreviewBinding;
import media.library.AnalyticsLogger;
import media.library.FilePaths;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Cleared only when getMusic() returns null, which sends kind 0 to the error toast instead
        // of a download.
        boolean started = true;
        HistoryVideoAdapter historyVideoAdapter = null;
        MainActivity mainActivity = null;
        // Each kind selects the click action for the objects it was created with
        switch (kind) {
            case 0:
                TiktokVideoInfo tiktokVideoInfo = (TiktokVideoInfo) first;
                FindSongFromTikTokActivity findSongFromTikTokActivity = (FindSongFromTikTokActivity) second;
                AnalyticsLogger.logEvent("open_save_audio", "open_save_audio", "open_save_audio");
                // A new path is generated for each save, and the same File object is passed to the
                // callback, so the callback refers to the file being written.
                File file = new File(FilePaths.INSTANCE.newRecordingPath());
                String music = tiktokVideoInfo.getMusic();
                if (music != null) {
                    // The download is tied to the activity's scope and reports through the
                    // callback, so the result arrives after onClick has returned.
                    DownloadHelper.download(findSongFromTikTokActivity, music, file, false, findSongFromTikTokActivity.scope, new FindSongFromTikTokActivity.SaveToFileCallback(findSongFromTikTokActivity, file));
                } else {
                    started = false;
                }
                if (started) {
                    return;
                }
                String string = findSongFromTikTokActivity.getString(R.string.error);
                FindSongApplication.Companion.showToast(string);
                return;
            case 1:
                FindSongFromTikTokActivity tikTokActivity = (FindSongFromTikTokActivity) second;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) first;
                ActivityFindFromTiktokBinding findSongFromTikTokBinding = tikTokActivity.binding;
                // The related list may have no adapter or an adapter of another type;
                // historyVideoAdapter then stays null and the delete is skipped.
                RecyclerView.Adapter adapter = findSongFromTikTokBinding.relatedRecView.getAdapter();
                if (adapter instanceof HistoryVideoAdapter) {
                    historyVideoAdapter = (HistoryVideoAdapter) adapter;
                }
                if (historyVideoAdapter != null) {
                    historyVideoAdapter.delete(localPlaylistItem);
                    return;
                }
                return;
            case 2:
                PreviewActivity previewActivity = (PreviewActivity) first;
                LocalPlaylistWithVideos localPlaylistWithVideos = (LocalPlaylistWithVideos) second;
                PreviewBinding previewBinding = previewActivity.binding;
                // The controls' current like state picks the direction: not liked adds the
                // playlist's first video to favorites, and liked removes it.
                if (!previewBinding.controls.isLiked()) {
                    // The playlist must hold at least one video, because only get(0) is used.
                    kotlinx.coroutines.BuildersKt.launch(previewActivity.ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new AddFavoriteJob(localPlaylistWithVideos.getVideos().get(0), previewActivity).run(continuation));
                    return;
                } else {
                    kotlinx.coroutines.BuildersKt.launch(previewActivity.ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RemoveFavoriteJob(localPlaylistWithVideos.getVideos().get(0), previewActivity).run(continuation));
                    return;
                }
            case 3:
                AddToPlaylistAdapter addToPlaylistAdapter = (AddToPlaylistAdapter) first;
                LocalPlaylistWithVideos localPlaylistWithVideos2 = (LocalPlaylistWithVideos) second;
                // Passes the chosen playlist to the adapter's listener, which decides what adding
                // to it means.
                addToPlaylistAdapter.listener.onItemClick(localPlaylistWithVideos2);
                return;
            case 4:
                MusicAdapter musicAdapter = (MusicAdapter) first;
                MediaItem mediaItem = (MediaItem) second;
                // Passes the clicked media item to the adapter's listener.
                musicAdapter.listener.onMusicClick(mediaItem);
                return;
            case 5:
                SmallVideoAdapter smallVideoAdapter = (SmallVideoAdapter) first;
                LocalPlaylistItem localPlaylistItem2 = (LocalPlaylistItem) second;
                // Passes the item to the adapter's listener for its extra-options action.
                smallVideoAdapter.listener.onMoreClick(localPlaylistItem2);
                return;
            case 6:
                View view2 = (View) first;
                RateUsDialog rateUsDialog = (RateUsDialog) second;
                Toast.makeText(view2.getContext(), rateUsDialog.getString(R.string.thanks_for_your_rating), Toast.LENGTH_SHORT).show();
                // Same sequence as kind 5 in ActionClickListener, but logging a different event
                // name.
                AnalyticsLogger.logEvent("rate_at_five", "rate_at_five", "rate_at_five");
                SharedPreferences.Editor editor = AppPreferences.editor;
                // commit() stores the flag synchronously before the dialog is dismissed.
                editor.putBoolean("Rate_us", true).commit();
                // Allowing state loss avoids an exception if the host has already saved its state.
                rateUsDialog.dismissAllowingStateLoss();
                RateUsDialog.RateUsListener rateUsListener = rateUsDialog.listener;
                if (rateUsListener != null) {
                    rateUsListener.onPositive();
                    return;
                }
                return;
            case 7:
                HistoryFragment historyFragment = (HistoryFragment) first;
                LocalPlaylistWithVideos localPlaylistWithVideos3 = (LocalPlaylistWithVideos) second;
                FragmentActivity activity = historyFragment.getActivity();
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                }
                // Runs only when the fragment is attached to a MainActivity; otherwise the click
                // is ignored.
                if (mainActivity != null) {
                    mainActivity.openPlaylist(localPlaylistWithVideos3, -1, 0L);
                    return;
                }
                return;
            default:
                PlayListFragment playListFragment = (PlayListFragment) first;
                LocalPlaylistWithVideos localPlaylistWithVideos4 = (LocalPlaylistWithVideos) second;
                PlayListAdapter adapter2 = playListFragment.getAdapter();
                // Launched on the application-wide scope rather than one owned by the fragment, so
                // the update is not tied to the fragment's lifecycle.
                kotlinx.coroutines.BuildersKt.launch(FindSongApplication.defaultScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PlayListUpdateCoroutine(adapter2, localPlaylistWithVideos4));
                return;
        }
    }

    /**
     * Shortcut for kind 1 that takes its arguments in the opposite order: the activity goes into
     * second and the item into first, which is what case 1 casts.
     */
    public MultiActionClickListener(FindSongFromTikTokActivity activity, LocalPlaylistItem localPlaylistItem) {
        this.kind = 1;
        this.second = activity;
        this.first = localPlaylistItem;
    }
}
