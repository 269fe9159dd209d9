/*
 * Serves three click roles, and the constructor used sets kind. Kind 0 closes the popup and, for a
 * ScopedActivity, shows the loading dialog, adds the item to MusicManager, starts background play
 * and posts the audio player start for 2000 ms later. Kind 1 opens a LocalPlaylistItem through a
 * listener, and kind 2 submits non-empty text from an EditText and then closes the popup. arg1 and
 * arg2 hold different types for each kind, as fixed by the three constructors.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


import app.listeners2.ScopedActivity;

import com.music.findsong.db.obj.LocalPlaylistItem;
import com.smart.music.tools.songfinder.R;

import media.library.AnalyticsLogger;
import media.library.MusicManager;

import unnamed.ActionClickListener;

public final class RenameDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object arg2;
    public final Object arg1;
    public final PopupWindow popupWindow;

    /**
     * Builds kind 0: arg2 is the activity and arg1 the item that is to play in the background.
     */
    public RenameDialogClickListener(PopupWindow popupWindow, androidx.fragment.app.FragmentActivity arg2, LocalPlaylistItem arg1) {
        this.kind = 0;
        this.popupWindow = popupWindow;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    /**
     * Builds kind 1: arg1 is the item and arg2 the open listener that receives it through the view
     * tag.
     */
    public RenameDialogClickListener(PopupWindow window, LocalPlaylistItem arg1, ActionClickListener arg2) {
        this.kind = 1;
        this.popupWindow = window;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Builds kind 2 for a text-entry popup: arg2 holds the EditText and arg1 the listener that
     * receives the text.
     */
    public RenameDialogClickListener(EditText editText, EditPlaylistDialog.TextSubmitListener listener, PopupWindow window) {
        this.kind = 2;
        this.arg2 = editText;
        this.arg1 = listener;
        this.popupWindow = window;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                Activity activity = (Activity) arg2;
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // Any other type of activity skips playback entirely once the popup is closed.
                ScopedActivity scope = activity instanceof ScopedActivity ? (ScopedActivity) activity : null;
                if (scope != null) {
                    LoadingDialog.show(scope, scope.getString(R.string.youtube_not_support));
                    MusicManager.INSTANCE.addItem(util.TimeUtils.toMediaItem(localPlaylistItem));
                    new StartBackgroundPlayJob(scope, localPlaylistItem).run();
                    // The player start is delayed a fixed 2000 ms on the main looper rather than
                    // being chained to the end of the background job.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> new AudioPlayerStarter(scope).run(), 2000L);
                    AnalyticsLogger.logEvent("event_music_background_from_more", "event_music_background_from_more", "event_music_background_from_more");
                }

                break;
            }
            case (1): {
                LocalPlaylistItem localPlaylistItem = (LocalPlaylistItem) arg1;
                View.OnClickListener actionOpen = (View.OnClickListener) arg2;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlaylistItem, "$localPlaylistItem");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionOpen, "$actionOpen");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                view.setTag(localPlaylistItem);
                actionOpen.onClick(view);
                break;
            }
            default: {
                EditText editText = (EditText) arg2;
                EditPlaylistDialog.TextSubmitListener renamePlayListDialogListener = (EditPlaylistDialog.TextSubmitListener) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "$editText");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(renamePlayListDialogListener, "$renamePlayListDialogListener");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                String name = editText.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a name of two spaces
                // still reaches onSuccess, while empty text is dropped but the popup still closes
                // below.
                if (!TextUtils.isEmpty(name)) {
                    renamePlayListDialogListener.onSuccess(name);
                }

                popupWindow.dismiss();
                break;
            }
        }
    }

}
