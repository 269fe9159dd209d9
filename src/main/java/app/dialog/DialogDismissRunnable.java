/*
 * Dismisses the shared loading dialog in LoadingDialog.dialog, but only when it is showing and its
 * owner activity is not finishing; with no stored dialog it does nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissRunnable implements Runnable {
    @Override
    public final void run() {
        Dialog dialog = LoadingDialog.dialog;
        if (dialog != null) {

            Activity activity = dialog.getOwnerActivity();
            // A dialog with no owner activity counts as not finishing, so it can still be
            // dismissed.
            boolean finishing = activity != null && activity.isFinishing();

            Dialog dialogSec = LoadingDialog.dialog;
            Intrinsics.checkNotNull(dialogSec);
            if (dialogSec.isShowing() && !finishing) {
                dialogSec = LoadingDialog.dialog;
                Intrinsics.checkNotNull(dialogSec);
                dialogSec.dismiss();
            }
        }
    }
}
