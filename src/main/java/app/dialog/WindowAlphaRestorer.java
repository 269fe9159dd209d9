/*
 * Acts as a popup's dismiss listener: it sets the activity window's alpha back to 1.0 and applies
 * the given layout params to the window. Both kind values run exactly the same steps.
 */
package app.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class WindowAlphaRestorer implements PopupWindow.OnDismissListener {
    public final int kind;
    public final WindowManager.LayoutParams layoutParams;
    public final Activity activity;

    /**
     * The layoutParams object passed in is changed and then applied as the window's attributes, so
     * any other change already made in it also takes effect.
     */
    public WindowAlphaRestorer(WindowManager.LayoutParams layoutParams, Activity activity, int kind) {
        this.kind = kind;
        this.layoutParams = layoutParams;
        this.activity = activity;
    }

    // Restores the activity window to full opacity once the popup is gone
    @Override
    public final void onDismiss() {
        switch (kind) {
            case (0): {
                Activity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                // Alpha 1.0 is fully opaque, and changing the params object alone has no visible
                // effect until setAttributes applies it below.
                layoutParams.alpha = 1.0f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(layoutParams);
                break;
            }

            default: {
                Activity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                layoutParams.alpha = 1.0f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(layoutParams);
                break;
            }
        }
    }


}
