/*
 * Runs one click action chosen by kind when the view is clicked, with first and second holding the
 * two objects that action needs, cast to the types the chosen case expects. Most cases pass the
 * clicked item on to its owner: an adapter listener, the playlist activity, the rating dialog's
 * listener or the hosting MainActivity. The heavier cases fill MusicManager.instance's queue,
 * start BackgroundModeService and close the calling activity, download a TikTok video to a
 * timestamped file, or launch a coroutine on the playlist fragment's IO scope. Nothing is kept
 * between clicks besides the three final fields.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.music.findsong.FindSongApplication;
import com.music.findsong.activity.ExoPlayerActivity;
import com.music.findsong.activity.FindSongFromTikTokActivity;
import com.music.findsong.activity.FindSongFromTikTokActivity.ShareFileCallback;
import com.music.findsong.activity.FindSongFromVideoActivity;
import com.music.findsong.activity.LoadingActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.activity.PlayListActivity;
import com.music.findsong.activity.PreviewActivity;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;
import com.music.findsong.db.obj.VideoTrendingYoutube;
import com.music.findsong.model.MediaItem;
import com.music.findsong.model.TiktokVideoInfo;
import com.music.findsong.service.BackgroundModeService;
import kotlin.collections.CollectionsKt;
import com.smart.music.tools.songfinder.R;

import app.adapter.HistoryAdapter;
import app.adapter.HistoryVideoAdapter;
import app.adapter.MusicAdapter;
import app.adapter.SmallVideoAdapter;
import media.library.AnalyticsLogger;
import media.library.FilePaths;
import media.library.MusicManager;
import app.dialog.RateUsDialog;
import app.fragment.MenuClickCoroutine;
import app.fragment.PlayListFragment;
import app.fragment.TrendingFragment;
import app.download.AppPreferences;
import app.download.DownloadHelper;
import util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Instances are built with a kind and the two objects that kind needs; the constructor does no
 * checking, so a wrong pairing only shows up when the view is clicked.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the case in onClick: 0 to 10 each have a case, and any other value, negative ones
     * included, falls through to the playlist-fragment default.
     */
    public final int kind;
    /**
     * Holds the owner or context object for most kinds (an activity, fragment, adapter or view),
     * but the data item for kinds 2 and 5; second holds the matching partner, and both are cast
     * again on every click.
     */
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays null unless the case found its target, so it works as a found flag; case 2 relies
        // on it to decide whether to show the error toast.
        Object result = null;
        MainActivity mainActivity = null;
        HistoryVideoAdapter historyVideoAdapter = null;
        switch (this.kind) {
            case 0:
                PlayerFragment playerFragment = (PlayerFragment) this.first;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) this.second;
                // Each checkNotNullParameter call throws NullPointerException naming the argument
                // when it is null; case 1 checks only the activity and case 5 checks neither
                // object.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                // The item is deleted only when the related list currently uses a
                // HistoryVideoAdapter; with any other adapter, or none, the click does nothing.
                RecyclerView.Adapter adapter = playerFragment.getBinding().relatedRecView.getAdapter();
                if (adapter instanceof HistoryVideoAdapter) {
                    historyVideoAdapter = (HistoryVideoAdapter) adapter;
                    result = historyVideoAdapter;
                }
                if (result != null) {
                    ((HistoryVideoAdapter) result).delete(localPlaylistItem);
                    return;
                }
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) this.first;
                Uri uri = (Uri) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exoPlayerActivity, "this$0");
                // Clearing the queue first means the service receives a queue holding only this
                // one URI, whose last path segment becomes the display name.
                MusicManager musicManager = MusicManager.instance;
                musicManager.items.clear();
                MediaItem mediaItem = new MediaItem();
                mediaItem.setName(uri.getLastPathSegment());
                mediaItem.setPath(uri.toString());
                // Duration and current position are read from the activity's player before
                // finish() closes the activity, so the service is started with the position the
                // user was at.
                mediaItem.setDuration(exoPlayerActivity.getPlayer().getDuration());
                musicManager.addToQueue(CollectionsKt.arrayListOf(new MediaItem[]{mediaItem}));
                Intent intent = new Intent(exoPlayerActivity, BackgroundModeService.class);
                intent.putExtra("isRebind", false);
                intent.putExtra("videoId", mediaItem.getPath());
                intent.putExtra("position", exoPlayerActivity.getPlayer().getCurrentPosition());
                intent.putExtra("keepQueue", true);
                exoPlayerActivity.startService(intent);
                exoPlayerActivity.finish();
                return;
            case 2:
                TiktokVideoInfo tiktokVideoInfo = (TiktokVideoInfo) this.first;
                final FindSongFromTikTokActivity findSongFromTikTokActivity = (FindSongFromTikTokActivity) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tiktokVideoInfo, "$tikTok");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(findSongFromTikTokActivity, "this$0");
                // A null nowm skips the download and leaves result null, which leads to the error
                // toast below.
                String nowm = tiktokVideoInfo.getNowm();
                if (nowm != null) {
                    AnalyticsLogger.logEvent("open_save_video", "open_save_video", "open_save_video");
                    String savePath = Environment.getExternalStorageDirectory().getPath() + FilePaths.INSTANCE.getFolder();
                    // From API level 29 the external storage path is replaced by a Movies folder
                    // under the app's own files directory.
                    if (Build.VERSION.SDK_INT >= 29) {
                        File filesDir = FindSongApplication.Companion.getInstance().getFilesDir();
                        savePath = filesDir + File.separator + Environment.DIRECTORY_MOVIES + FilePaths.INSTANCE.getFolder();
                    }
                    if (!new File(savePath).exists()) {
                        new File(savePath).mkdirs();
                    }
                    // The name is savePath, then formatTimestamp's text, then "_find_song_", the
                    // current millis and ".mp4"; with timestamp T and millis 12345 it ends in
                    // T_find_song_12345.mp4.
                    final File file = new File(savePath + FilePaths.INSTANCE.formatTimestamp() + "_find_song_" + System.currentTimeMillis() + ".mp4");
                    // The download runs on the activity's scope and hands the target file to
                    // ShareFileCallback; setting result to the file suppresses the error toast.
                    DownloadHelper.download(findSongFromTikTokActivity, nowm, file, true, findSongFromTikTokActivity.scope, new ShareFileCallback(findSongFromTikTokActivity, file));
                    result = file;
                }
                if (result == null) {
                    String string = findSongFromTikTokActivity.getString(R.string.error);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.error)");
                    FindSongApplication.Companion.showToast(string);
                    return;
                }
                return;
            case 3:
                FindSongFromVideoActivity findSongFromVideoActivity = (FindSongFromVideoActivity) this.first;
                LocalPlaylistItem localPlaylistItem2 = (LocalPlaylistItem) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(findSongFromVideoActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem2, "$localPlaylistItem");
                LocalPlaylistWithVideos localPlaylistWithVideos = findSongFromVideoActivity.getPlaylistWithVideos();
                // Without a loaded playlist the click is ignored; otherwise MainActivity gets both
                // the playlist id and the clicked video id, and this activity closes.
                if (localPlaylistWithVideos != null) {
                    Intent intent2 = new Intent(findSongFromVideoActivity, MainActivity.class);
                    intent2.setAction("action_open_video_play_list");
                    intent2.putExtra("tag_id_play_list", localPlaylistWithVideos.getPlaylist().getId());
                    intent2.putExtra("tag_id_video", localPlaylistItem2.getId());
                    findSongFromVideoActivity.startActivity(intent2);
                    findSongFromVideoActivity.finish();
                    return;
                }
                return;
            case 4:
                PlayListActivity playListActivity = (PlayListActivity) this.first;
                LocalPlaylistItem localPlaylistItem3 = (LocalPlaylistItem) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playListActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem3, "$localPlaylistItem");
                // onItemSelected takes no argument, so the clicked item reaches it only through
                // selectedItem, which must be set first.
                playListActivity.selectedItem = localPlaylistItem3;
                playListActivity.onItemSelected();
                return;
            case 5:
                LocalPlaylistWithVideos localPlaylistWithVideos2 = (LocalPlaylistWithVideos) this.first;
                PreviewActivity previewActivity = (PreviewActivity) this.second;
                Iterable<LocalPlaylistItem> videos = localPlaylistWithVideos2.getVideos();
                // The list is presized to the playlist length, and the loop keeps the playlist
                // order, so index 0 is the first video.
                int size = localPlaylistWithVideos2.getVideos().size();
                ArrayList<MediaItem> arrayList = new ArrayList<>(size);
                for (LocalPlaylistItem item : videos) {
                    arrayList.add(TimeUtils.toMediaItem(item));
                }
                MusicManager musicManager2 = MusicManager.instance;
                musicManager2.addToQueue(arrayList);
                // An empty playlist makes get(0) throw IndexOutOfBoundsException before any
                // service or activity starts.
                musicManager2.setCurrentItem(arrayList.get(0));
                Intent intent3 = new Intent(previewActivity, BackgroundModeService.class);
                intent3.putExtra("isRebind", false);
                intent3.putExtra("videoId", localPlaylistWithVideos2.getVideos().get(0).getVideoId());
                intent3.putExtra("keepQueue", true);
                previewActivity.startService(intent3);
                Intent intent4 = new Intent(previewActivity, LoadingActivity.class);
                intent4.setAction("action_music_playing");
                intent4.putExtra("openAudioPlayer", true);
                // NEW_TASK with CLEAR_TOP and BROUGHT_TO_FRONT lets LoadingActivity start even
                // though this activity finishes right after.
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                previewActivity.startActivity(intent4);
                previewActivity.finish();
                AnalyticsLogger.logEvent("event_music_background_from_preview", "event_music_background_from_preview", "event_music_background_from_preview");
                return;
            case 6:
                HistoryAdapter historyAdapter = (HistoryAdapter) this.first;
                LocalPlaylistWithVideos localPlaylistWithVideos3 = (LocalPlaylistWithVideos) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(historyAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos3, "$localPlaylistWithVideos");
                // Kinds 6, 7 and 8 do nothing themselves: they pass the bound item to the listener
                // held by the adapter.
                historyAdapter.listener.onItemClick(localPlaylistWithVideos3);
                return;
            case 7:
                MusicAdapter musicAdapter = (MusicAdapter) this.first;
                MediaItem mediaItem2 = (MediaItem) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(musicAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItem2, "$mediaItem");
                musicAdapter.listener.onMusicClick(mediaItem2);
                return;
            case 8:
                SmallVideoAdapter smallVideoAdapter = (SmallVideoAdapter) this.first;
                LocalPlaylistItem localPlaylistItem4 = (LocalPlaylistItem) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(smallVideoAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem4, "$localPlaylistItem");
                smallVideoAdapter.listener.onItemClick(localPlaylistItem4);
                return;
            case 9:
                View view2 = (View) this.first;
                RateUsDialog rateUsDialog = (RateUsDialog) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$view");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rateUsDialog, "this$0");
                Toast.makeText(view2.getContext(), rateUsDialog.getString(R.string.thanks_for_your_rating), Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logEvent("rate_at_five", "rate_at_five", "rate_at_five");
                // A missing editor throws UninitializedPropertyAccessException, so AppPreferences
                // must be initialised before the dialog's five-star button is clicked.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }
                // commit() writes the flag synchronously, so it is stored before the dialog
                // closes.
                editor.putBoolean("Rate_us", true).commit();
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // once the host's state has been saved.
                rateUsDialog.dismissAllowingStateLoss();
                RateUsDialog.RateUsListener rateUsListener = rateUsDialog.listener;
                // The listener is optional; without one the dialog just closes.
                if (rateUsListener != null) {
                    rateUsListener.onPositive();
                    return;
                }
                return;
            case 10:
                TrendingFragment trendingFragment = (TrendingFragment) this.first;
                VideoTrendingYoutube videoTrendingYoutube = (VideoTrendingYoutube) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trendingFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoTrendingYoutube, "$videoTrendingYoutube");
                // getActivity() is null once the fragment is detached; then, or with any host
                // other than MainActivity, the click does nothing.
                FragmentActivity activity = trendingFragment.getActivity();
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                    result = mainActivity;
                }
                if (result != null) {
                    ((MainActivity) result).openTrending(videoTrendingYoutube);
                    return;
                }
                return;
            default:
                PlayListFragment playListFragment = (PlayListFragment) this.first;
                LocalPlaylistWithVideos localPlaylistWithVideos4 = (LocalPlaylistWithVideos) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playListFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistWithVideos4, "$localPlaylistWithVideos");
                // The coroutine is scheduled right away with an empty extra context; the null last
                // argument is the coroutine's continuation, which launch supplies.
                kotlinx.coroutines.BuildersKt.launch(playListFragment.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MenuClickCoroutine(localPlaylistWithVideos4, playListFragment, null));
                return;
        }
    }
}
