package app.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Every kind dismisses the popup. The kind only picks which check runs on the popup before
 * dismissing.
 */
public final class PopupDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow popupWindow;

    public PopupDismissClickListener(PopupWindow popupWindow, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                gh.g_2.d(popupWindow);
                popupWindow.dismiss();
                break;
            }

            default: {
                PopupWindow popupWindow = this.popupWindow;
                gh.g_2.g(popupWindow, "$popupWindow");
                popupWindow.dismiss();
                break;
            }
        }
    }
}
