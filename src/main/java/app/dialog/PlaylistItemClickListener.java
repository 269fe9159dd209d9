/*
 * Dispatches a playlist popup click to one of four branches by kind, and every branch dismisses
 * the popup first. Kind 0 opens a LocalPlaylistItem through a listener, and kind 1 confirms a
 * delete. Kind 2 adds the item to MusicManager and starts background playback, and any other kind
 * plays a whole LocalPlaylist on a new thread. Kind 2 and the default branch act only when the
 * activity is a ScopedActivity, and they show the loading dialog before starting work.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import app.listeners2.ScopedActivity;

import com.music.findsong.activity.PlayListActivity;
import com.music.findsong.db.obj.LocalPlaylist;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.smart.music.tools.songfinder.R;

import media.library.AnalyticsLogger;
import media.library.MusicManager;

public final class PlaylistItemClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow popupWindow;
    public final Object arg1;
    public final Object arg2;

    /**
     * Fixes kind at 2, the background-play branch: arg1 holds the activity and arg2 the item,
     * matching the casts in that branch.
     */
    public PlaylistItemClickListener(PopupWindow popupWindow, PlayListActivity activity, LocalPlaylistItem localPlaylistItem) {
        this.kind = 2;
        this.popupWindow = popupWindow;
        this.arg1 = activity;
        this.arg2 = localPlaylistItem;
    }

    /**
     * Which field holds which type depends on kind, and a mismatch fails with ClassCastException
     * in onClick. For example, kind 1 reads the activity from arg2, while kind 2 reads it from
     * arg1.
     */
    public PlaylistItemClickListener(PopupWindow popupWindow, Object arg2, Object arg1, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) arg2;
                View.OnClickListener actionOpen = (View.OnClickListener) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionOpen, "$actionOpen");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                view.setTag(localPlaylistItem);
                actionOpen.onClick(view);
                break;
            }
            case (1): {
                Activity activity = (Activity) arg2;
                View.OnClickListener actionDelete = (View.OnClickListener) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionDelete, "$actionDelete");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // The delete listener is not called here; it and the clicked view are given to
                // ConfirmClickListener for the ConfirmDialog.
                new ConfirmDialog(activity, new ConfirmClickListener(actionDelete, view)).show();
                break;
            }
            case (2): {
                Activity activity = (Activity) arg1;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) arg2;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // If the activity is not a ScopedActivity, this branch does nothing beyond closing
                // the popup.
                ScopedActivity scope = activity instanceof ScopedActivity ? (ScopedActivity) activity : null;
                if (scope != null) {
                    LoadingDialog.show(scope, scope.getString(R.string.youtube_not_support));
                    // The item is converted with util.TimeUtils.toMediaItem and added to
                    // MusicManager before the background service is started.
                    MusicManager.INSTANCE.addItem(util.TimeUtils.toMediaItem(localPlaylistItem));
                    new BackgroundServiceStarter(scope, localPlaylistItem).run();
                    // The delayed runnable fires after 2000 ms whether or not the service start has
                    // finished.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> new AudioPlayerStarter(scope).run(), 2000L);
                    // The same string serves as all three arguments of the analytics event.
                    AnalyticsLogger.logEvent("event_music_background_from_more", "event_music_background_from_more", "event_music_background_from_more");
                }
                break;
            }
            default: {
                Activity activity = (Activity) arg2;
                LocalPlaylist localPlayList = (LocalPlaylist) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlayList, "$localPlaylist");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                ScopedActivity activity2 = null;
                // As in kind 2, any activity that is not a ScopedActivity leaves only the popup
                // dismissal.
                if (activity instanceof ScopedActivity) {
                    activity2 = (ScopedActivity) activity;
                }
                if (activity2 != null) {
                    LoadingDialog.show(activity2, activity2.getString(R.string.youtube_not_support));
                    // Playback of the playlist is started on a new thread so that onClick returns
                    // without waiting; the runnable receives the playlist and the activity.
                    new Thread(new com.applovin.exoplayer2.b.PlaylistPlayRunnable(16, localPlayList, activity2)).start();
                }
                break;
            }
        }
    }
}
