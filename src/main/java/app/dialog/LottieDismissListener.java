package app.dialog;

import android.content.DialogInterface;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Runs when the dialog hosting the animation is dismissed.
 */
public final class LottieDismissListener implements DialogInterface.OnDismissListener {
    public final LottieAnimationView animationView;

    public LottieDismissListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LottieAnimationView view = this.animationView;
        gh.g_2.g(view, "$animationView");
        view.n = false;
        r3.a0_2 drawable = view.j;
        drawable.h();
        view.p.add(LottieAnimationView.c_2.PLAY_OPTION);
        drawable.i.clear();
        drawable.d.cancel();
        // h is set to 1 only while the drawable is not visible.
        if (!drawable.isVisible()) {
            drawable.h = 1;
        }
    }
}
