/*
 * Closes the popup, then takes one of two paths. Kinds 0 and 1 ask for confirmation in a
 * ConfirmDialog and differ only in the action object they give it. Any other kind tags the view
 * with a MediaItem and passes the click to the listener. arg1 is an Activity for kinds 0 and 1 and
 * a MediaItem otherwise.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.music.findsong.model.MediaItem;

public final class ShareMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow popupWindow;
    public final Object arg1;
    public final View.OnClickListener listener;

    public ShareMenuClickListener(PopupWindow popupWindow, Object arg1, View.OnClickListener listener, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
        this.arg1 = arg1;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                Activity activity = (Activity) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "$actionDelete");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // DeleteConfirmAction receives the listener and the clicked view, so the listener
                // is not invoked directly here.
                new ConfirmDialog(activity, new DeleteConfirmAction(listener, view)).show();
                break;
            }
            case (1): {
                Activity activity = (Activity) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "$actionDelete");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // Same steps as kind 0 except that the action passed to the dialog is a
                // ViewClickAction.
                new ConfirmDialog(activity, new ViewClickAction(listener, view)).show();
                break;
            }
            default: {
                MediaItem item = (MediaItem) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "$actionFileLocation");
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                // The MediaItem rides on the view's tag, so the listener can read it from the view
                // alone.
                view.setTag(item);
                listener.onClick(view);
            }
        }
    }


}
