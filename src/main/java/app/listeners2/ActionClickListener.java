/*
 * Dispatches a click to one of eight actions chosen by the int kind, casting the stored target and
 * data to the types that kind expects. Kinds 0 and 6 share an audio file through FileUtils, kind 1
 * starts a background conversion behind a progress dialog, kinds 2 to 4 pass the item to an
 * adapter's listener, kind 5 records a rating, and any other kind opens a trending item in the
 * main activity. The kind has to agree with the objects passed to the constructor, because a
 * mismatch surfaces as a ClassCastException only when the view is clicked.
 */
package app.listeners2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.music.findsong.activity.AudioFileSelectActivity;
import com.music.findsong.activity.FindSongFromVideoActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;
import com.music.findsong.db.obj.VideoTrendingYoutube;
import com.music.findsong.model.MediaItem;
import com.smart.music.tools.songfinder.R;

import app.adapter.HistoryVideoAdapter;
import app.adapter.PlayListAdapter;
import app.adapter.TrendingVideoAdapter;
import app.dialog.ProgressDialog;
import app.dialog.RateUsDialog;
import app.download.AppPreferences;
import app.fragment.LocalMusicFragment;
import app.fragment.TrendingTabFragment;
import kotlinx.coroutines.BuildersKt;
import media.library.AnalyticsLogger;
import media.library.FileUtils;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 6 have their own cases; every other value, negatives included, falls into the
     * default branch.
     */
    public final int kind;
    /**
     * Object the action runs on, such as an activity, adapter, fragment or view; its runtime type
     * must match the cast in the chosen case.
     */
    public final Object target;
    /**
     * Item the action works with, such as a media item, a path string, a playlist entry or the
     * rating dialog.
     */
    public final Object data;

    public ActionClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        Object data = this.data;
        MainActivity mainActivity = null;
        // Each kind selects the click action for the target and data it was created with
        switch (kind) {
            case 0:
                AudioFileSelectActivity audioFileSelectActivity = (AudioFileSelectActivity) target;
                MediaItem mediaItem = (MediaItem) data;
                // Any exception from sharing is printed and swallowed, so a failed share leaves
                // the screen unchanged instead of crashing the click handler.
                try {
                    FileUtils.shareFile(audioFileSelectActivity, mediaItem.getPath());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                FindSongFromVideoActivity findSongFromVideoActivity = (FindSongFromVideoActivity) target;
                String path = (String) data;
                // The dialog is created and shown before the coroutine starts and is passed into
                // the conversion job, so the job holds the same dialog the user sees.
                ProgressDialog progressDialog = new ProgressDialog(findSongFromVideoActivity, new com.music.findsong.activity.CancelListener());
                progressDialog.show();
                // Launched on the activity's scope with the default start, so the conversion runs
                // asynchronously and onClick returns at once.
                kotlinx.coroutines.BuildersKt.launch(findSongFromVideoActivity.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FindSongFromVideoActivity.ConvertSuspend(path, findSongFromVideoActivity, progressDialog, null));
                return;
            case 2:
                HistoryVideoAdapter historyVideoAdapter = (HistoryVideoAdapter) target;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) data;
                // Deletion is left to the adapter's listener; this class only forwards the clicked
                // item.
                historyVideoAdapter.listener.onItemDelete(localPlaylistItem);
                return;
            case 3:
                PlayListAdapter playListAdapter = (PlayListAdapter) target;
                LocalPlaylistWithVideos localPlaylistWithVideos = (LocalPlaylistWithVideos) data;
                playListAdapter.listener.onPlayListClick(localPlaylistWithVideos);
                return;
            case 4:
                TrendingVideoAdapter trendingVideoAdapter = (TrendingVideoAdapter) target;
                VideoTrendingYoutube videoTrendingYoutube = (VideoTrendingYoutube) data;
                trendingVideoAdapter.listener.onVideoClick(videoTrendingYoutube);
                return;
            case 5:
                View view2 = (View) target;
                RateUsDialog rateUsDialog = (RateUsDialog) data;
                // Order is toast, analytics event, stored flag, dialog close, then the optional
                // callback.
                Toast.makeText(view2.getContext(), rateUsDialog.getString(R.string.thanks_for_your_rating), Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logEvent("rate_at_one", "rate_at_one", "rate_at_one");
                SharedPreferences.Editor editor = AppPreferences.editor;
                // commit() writes synchronously, so the flag is stored before the dialog closes;
                // setting it true again on a repeat click changes nothing.
                editor.putBoolean("Rate_us", true).commit();
                // Allowing state loss avoids an exception if the click arrives after the host has
                // saved its instance state.
                rateUsDialog.dismissAllowingStateLoss();
                RateUsDialog.RateUsListener rateUsListener = rateUsDialog.listener;
                // The listener is optional; with none set the dialog simply closes.
                if (rateUsListener != null) {
                    rateUsListener.onPositive();
                    return;
                }
                return;
            case 6:
                LocalMusicFragment localMusicFragment = (LocalMusicFragment) target;
                MediaItem mediaItem2 = (MediaItem) data;
                try {
                    // getActivity() returns null when the fragment is not attached, and in that
                    // case nothing is shared.
                    FragmentActivity activity = localMusicFragment.getActivity();
                    if (activity != null) {
                        FileUtils.shareFile(activity, mediaItem2.getPath());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                TrendingTabFragment trendingFragment2 = (TrendingTabFragment) target;
                VideoTrendingYoutube videoTrendingYoutube2 = (VideoTrendingYoutube) data;
                FragmentActivity activity2 = trendingFragment2.getActivity();
                // instanceof also rejects a null activity, so a detached fragment or a host of
                // another type leaves the click without effect.
                if (activity2 instanceof MainActivity) {
                    mainActivity = (MainActivity) activity2;
                }
                if (mainActivity != null) {
                    mainActivity.openTrending(videoTrendingYoutube2);
                    return;
                }
                return;
        }
    }
}
