/*
 * Handles a popup menu click in one of two ways chosen by kind, and arg1 and arg2 hold different
 * types for each. Kind 0 closes the popup and adds a LocalPlaylistItem to the library on a new
 * background thread. Every other kind closes the popup and forwards the click, tagged with a
 * MediaItem, to a share listener.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.model.MediaItem;

public final class MediaItemClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow popupWindow;
    public final Object arg1;
    public final Object arg2;

    /**
     * The caller must pass arg1 and arg2 of the types that the chosen kind casts to, or onClick
     * throws ClassCastException: kind 0 expects a LocalPlaylistItem and an Activity, and other
     * kinds expect a MediaItem and a View.OnClickListener.
     */
    public MediaItemClickListener(PopupWindow popupWindow, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                LocalPlaylistItem item = (LocalPlaylistItem) arg1;
                Activity activity = (Activity) arg2;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$localPlaylistItem");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                view.setTag(item);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
                // The Handler is bound to the main looper, which gives the background task a way
                // to post work back to the UI thread.
                Thread thread = new Thread(new AddToLibraryTask(activity, new Handler(Looper.getMainLooper()), item));
                thread.start();
                break;
            }

            default: {
                MediaItem item = (MediaItem) arg1;
                View.OnClickListener actionShare = (View.OnClickListener) arg2;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionShare, "$actionShare");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // onClick receives only the view, so the item reaches the share listener as the
                // view's tag.
                view.setTag(item);
                actionShare.onClick(view);
                break;
            }
        }
    }
}
