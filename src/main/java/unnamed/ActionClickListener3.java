/*
 * Dispatches a view click to one of thirteen handlers (codes 0 to 11 plus a default), chosen by
 * the action code given at construction, so one listener class serves many screens and adapters.
 * Each handler casts the stored owner and payload to the pair of types its branch expects and
 * null-checks them. It then opens a screen, shows a dialog, starts a send intent, deletes data in
 * a background coroutine, or hands the item to an adapter's listener. The three fields are final,
 * so every click on the same instance repeats the same branch with the same objects.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;
import app.adapter.HistoryVideoAdapter;
import app.adapter.PlayListAdapter;
import app.adapter.TrendingVideoAdapter;
import app.dialog.MediaInfoDialog;
import app.dialog.RateUsDialog;
import app.download.AppPreferences;
import app.fragment.DeletePlaylistCoroutine;
import app.fragment.HistoryFragment;
import app.fragment.LocalMusicFragment;
import app.fragment.SearchFragment;
import com.music.findsong.FindSongApplication;
import com.music.findsong.activity.AudioFileSelectActivity;
import com.music.findsong.activity.ExoPlayerActivity;
import com.music.findsong.activity.FindSongFromTikTokActivity;
import com.music.findsong.activity.FindSongFromVideoActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.activity.PlayListActivity;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;
import com.music.findsong.db.obj.VideoTrendingYoutube;
import com.music.findsong.model.MediaItem;
import com.smart.music.tools.songfinder.R;
import app.listeners2.DeletePlaylistItemJob;
import databinding.FindSongFromVideoBinding;
import media.library.AnalyticsLogger;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * The object the handler acts on or through, usually the screen or adapter that built this
     * listener. Its type depends on action, and in action 9 it is the clicked view instead.
     */
    public final Object owner;
    /**
     * The item the click refers to. Its expected type also depends on action, and action 9 puts
     * the dialog here rather than in owner.
     */
    public final Object payload;
    /**
     * Selects the branch in onClick. Codes 0 to 11 have their own cases, and every other value,
     * negative ones included, falls to the default branch.
     */
    public final int action;

    /**
     * Nothing is checked here. A wrong owner or payload type shows up only as a ClassCastException
     * when the view is clicked.
     */
    public ActionClickListener3(int action, Object owner, Object payload) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object payload = this.payload;
        Object owner = this.owner;
        // Each case casts before it null-checks. A mismatched type throws ClassCastException, and
        // a null owner or payload throws from the Kotlin intrinsic check that names the argument.
        switch (action) {
            case 0:
                PlayerFragment playerFragment = (PlayerFragment) owner;
                VideoTrendingYoutube videoTrendingYoutube = (VideoTrendingYoutube) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoTrendingYoutube, "$videoTrendingYoutube");
                FragmentActivity activity2 = playerFragment.getActivity();
                // The fragment may be detached, so getActivity returns null, or it may be hosted
                // by another activity. Either way the click is dropped silently.
                MainActivity mainActivity2 = activity2 instanceof MainActivity ? (MainActivity) activity2 : null;
                if (mainActivity2 != null) {
                    mainActivity2.openTrending(videoTrendingYoutube);
                    return;
                }
                return;
            case 1:
                AudioFileSelectActivity audioFileSelectActivity = (AudioFileSelectActivity) owner;
                MediaItem mediaItem = (MediaItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(audioFileSelectActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem, "$mediaItem");
                MediaInfoDialog.showInformation(audioFileSelectActivity, mediaItem);
                return;
            case 2:
                FindSongFromTikTokActivity tikTokActivity = (FindSongFromTikTokActivity) owner;
                Uri uri = (Uri) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tikTokActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "$uri");
                Intent intent3 = new Intent(tikTokActivity, ExoPlayerActivity.class);
                intent3.setDataAndType(uri, "video/*");
                tikTokActivity.startActivity(intent3);
                return;
            case 3:
                FindSongFromVideoActivity findSongFromVideoActivity = (FindSongFromVideoActivity) owner;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(findSongFromVideoActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                FindSongFromVideoBinding binding = findSongFromVideoActivity.binding;
                // Reading binding before the activity has set it throws
                // UninitializedPropertyAccessException. The following throw null is not reached
                // because that call throws.
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                RecyclerView.Adapter adapter = binding.relatedRecView.getAdapter();
                // Only a HistoryVideoAdapter can delete the item. With any other adapter, or none
                // attached yet, the click does nothing.
                HistoryVideoAdapter historyVideoAdapter = adapter instanceof HistoryVideoAdapter ? (HistoryVideoAdapter) adapter : null;
                if (historyVideoAdapter != null) {
                    historyVideoAdapter.delete(localPlaylistItem);
                    return;
                }
                return;
            case 4:
                PlayListActivity playListActivity = (PlayListActivity) owner;
                LocalPlaylistItem localPlaylistItem2 = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playListActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem2, "$localPlaylistItem");
                // Deletion runs in a coroutine on the activity's ioScope, started at once with the
                // default start mode. onClick returns without waiting for it to finish.
                kotlinx.coroutines.BuildersKt.launch(playListActivity.ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeletePlaylistItemJob(localPlaylistItem2, playListActivity));
                return;
            case 5:
                HistoryAdapter historyAdapter = (HistoryAdapter) owner;
                LocalPlaylistWithVideos localPlaylistWithVideos = (LocalPlaylistWithVideos) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(historyAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos, "$localPlaylistWithVideos");
                // Adapter cases 5 to 7 do no work themselves. They hand the row's item to the
                // adapter's listener, which decides what the click means.
                historyAdapter.listener.moreItemClick(localPlaylistWithVideos);
                return;
            case 6:
                PlayListAdapter playListAdapter = (PlayListAdapter) owner;
                LocalPlaylistWithVideos localPlaylistWithVideos2 = (LocalPlaylistWithVideos) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playListAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos2, "$localPlaylistWithVideos");
                playListAdapter.listener.onPlayListClick(localPlaylistWithVideos2);
                return;
            case 7:
                TrendingVideoAdapter trendingVideoAdapter = (TrendingVideoAdapter) owner;
                VideoTrendingYoutube videoTrendingYoutube2 = (VideoTrendingYoutube) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trendingVideoAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoTrendingYoutube2, "$videoTrendingYoutube");
                trendingVideoAdapter.listener.onMoreClick(videoTrendingYoutube2);
                return;
            case 8:
                PopupWindow dialog = (PopupWindow) owner;
                LocalPlaylistItem localPlaylistItem3 = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem3, "$localPlaylistItem");
                // Unlike the other owners, the popup is checked with checkNotNull, and only after
                // the payload. It is dismissed before the send intent is started.
                kotlin.jvm.internal.Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
                // The shared text is a fixed prefix followed by the item's video id, sent as plain
                // text through ACTION_SEND.
                String string = "https://www.youtube.com/watch?v=" + localPlaylistItem3.getVideoId();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string, "string");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity
                // is started from a non-Activity context, such as the application object passed
                // below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, string);
                intent.setType("text/plain");
                FindSongApplication application = FindSongApplication.Companion.getInstance();
                androidx.core.content.ContextCompat.startActivity(application, intent, null);
                return;
            case 9:
                View ratedView = (View) owner;
                RateUsDialog rateUsDialog = (RateUsDialog) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ratedView, "$view");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rateUsDialog, "this$0");
                // Thanks the user, logs an analytics event, and records that rating happened, then
                // closes the dialog.
                Toast.makeText(ratedView.getContext(), rateUsDialog.getString(R.string.thanks_for_your_rating), Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logEvent("rate_at_one", "rate_at_one", "rate_at_one");
                SharedPreferences.Editor editor = AppPreferences.editor;
                // AppPreferences.editor must be initialised before this dialog is rated. Otherwise
                // the click throws here, after the toast and the analytics event have already gone
                // out.
                if (editor == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }
                // commit writes the Rate_us flag synchronously on the calling thread, so the flag
                // is stored before the dialog closes and the listener runs.
                editor.putBoolean("Rate_us", true).commit();
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state, where plain dismiss would throw.
                rateUsDialog.dismissAllowingStateLoss();
                RateUsDialog.RateUsListener rateUsListener = rateUsDialog.listener;
                if (rateUsListener != null) {
                    // The listener is optional. With none set, the dialog just closes.
                    rateUsListener.onPositive();
                    return;
                }
                return;
            case 10:
                HistoryFragment historyFragment = (HistoryFragment) owner;
                LocalPlaylistWithVideos localPlaylistWithVideos3 = (LocalPlaylistWithVideos) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos3, "$localPlaylistWithVideos");
                // As in case 4, deletion runs in a coroutine, here on the fragment's IO scope, and
                // the click returns at once.
                kotlinx.coroutines.BuildersKt.launch(historyFragment.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeletePlaylistCoroutine(localPlaylistWithVideos3, historyFragment, null));
                return;
            case 11:
                LocalMusicFragment localMusicFragment = (LocalMusicFragment) owner;
                MediaItem mediaItem2 = (MediaItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localMusicFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem2, "$mediaItem");
                // Opens the same information dialog as case 1, using the fragment's current
                // activity as the context.
                MediaInfoDialog.showInformation(localMusicFragment.getActivity(), mediaItem2);
                return;
            default:
                // Reached for every action outside 0 to 11, for example 12 or -1. Such a listener
                // must be given a SearchFragment owner and a LocalPlaylistItem payload.
                SearchFragment searchFragment = (SearchFragment) owner;
                LocalPlaylistItem localPlaylistItem4 = (LocalPlaylistItem) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem4, "$localPlaylistItem");
                FragmentActivity activity = searchFragment.getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    // toTrending converts the playlist item so MainActivity can open it through
                    // the same openTrending call that case 0 uses.
                    mainActivity.openTrending(PlaylistItemUtils.toTrending(localPlaylistItem4));
                    return;
                }
                return;
        }
    }
}
