/*
 * Closes the given popup when clicked. Both kinds run the same dismiss and differ only in which
 * Kotlin null check guards it, and each check throws NullPointerException if the popup is null.
 */
package app.dialog;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow popupWindow;

    /**
     * kind only chooses the style of null check; any value, negatives included, ends in a dismiss.
     */
    public PopupDismissClickListener(PopupWindow popupWindow, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case (0): {
                kotlin.jvm.internal.Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                break;
            }

            default: {
                PopupWindow popupWindow = this.popupWindow;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                popupWindow.dismiss();
                break;
            }
        }
    }
}
