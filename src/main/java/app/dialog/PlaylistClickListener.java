/*
 * Routes a popup menu click to one of three actions by kind, after first closing the popup. Kind 0
 * launches a coroutine in FindSongApplication.defaultScope that adds a LocalPlaylistItem to a
 * playlist. Kind 1 opens a ConfirmDialog before a delete listener can act, and any other kind tags
 * the view with a LocalPlaylist and calls an open listener. arg1 and arg2 change meaning with each
 * kind, so the constructor arguments must match what the chosen branch casts.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.music.findsong.FindSongApplication;
import com.music.findsong.db.obj.LocalPlaylist;
import com.music.findsong.db.obj.LocalPlaylistItem;

import unnamed.PlaylistActionClickListener;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PlaylistClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final Object arg1;
    public final Object arg2;
    public final int kind;

    /**
     * Convenience constructor that fixes kind at 1, the delete-confirmation branch, with the
     * activity in arg1 and the listener in arg2.
     */
    public PlaylistClickListener(PopupWindow popupWindow, Activity activity, PlaylistActionClickListener actionDelete) {
        this.kind = 1;
        this.popupWindow = popupWindow;
        this.arg1 = activity;
        this.arg2 = actionDelete;
    }

    /**
     * Watch the parameter order: arg2 comes before arg1 here, unlike the field order used in
     * onClick.
     */
    public PlaylistClickListener(PopupWindow popupWindow, Object arg2, Object arg1, int kind) {
        this.popupWindow = popupWindow;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) arg2;
                Activity activity = (Activity) arg1;
                Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // launch returns at once and the add job runs in the default scope, so onClick
                // returns before the job finishes.
                BuildersKt.launch(FindSongApplication.defaultScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new AddVideoToPlaylistJob(localPlaylistItem, activity).run(continuation));
                break;
            }
            case (1): {
                Activity activity = (Activity) arg1;
                View.OnClickListener actionDelete = (View.OnClickListener) arg2;
                Intrinsics.checkNotNullParameter(actionDelete, "$actionDelete");
                Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // The delete listener is not called here; it and the clicked view are handed to
                // AudioDeleteConfirmAction, which is then given to the ConfirmDialog.
                new ConfirmDialog(activity, new AudioDeleteConfirmAction(actionDelete, view)).show();
                break;
            }

            default: {
                LocalPlaylist localPlaylist = (LocalPlaylist) arg2;
                View.OnClickListener actionOpen = (View.OnClickListener) arg1;
                Intrinsics.checkNotNullParameter(localPlaylist, "$localPlaylist");
                Intrinsics.checkNotNullParameter(actionOpen, "$actionOpen");
                Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // The playlist travels to the open listener as the view's tag, since the listener
                // receives only the view.
                view.setTag(localPlaylist);
                actionOpen.onClick(view);
                break;
            }
        }
    }
}
