/*
 * Stops the given Lottie animation when the dialog it belongs to is dismissed, so the animation
 * does not keep running after the dialog is gone.
 */
package app.dialog;

import android.content.DialogInterface;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieDismissListener implements DialogInterface.OnDismissListener {
    public final LottieAnimationView animationView;

    public LottieDismissListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LottieAnimationView view = this.animationView;
        view.cancelAnimation();
    }
}
