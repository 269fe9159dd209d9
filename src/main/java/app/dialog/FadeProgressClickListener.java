/*
 * Saves the fade-in and fade-out lengths set on two FadeProgressBarView controls into
 * FloatSettings when clicked, then closes the popup that holds them. The values are read when the
 * click happens, not at construction, so the latest positions of the controls are stored.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.music.findsong.activity.CutAudioActivity;
import com.music.findsong.views.FadeProgressBarView;

import media.library.FloatSettings;

public final class FadeProgressClickListener implements View.OnClickListener {
    public final Activity activity;
    public final FadeProgressBarView fadeProgressBarViewIn;
    public final FadeProgressBarView fadeProgressBarViewOut;
    public final PopupWindow popupWindow;

    /**
     * Takes a CutAudioActivity but keeps it as a plain Activity, which is all that onClick passes
     * on to FloatSettings.
     */
    public FadeProgressClickListener(CutAudioActivity activity, FadeProgressBarView view, FadeProgressBarView viewOut, PopupWindow popupWindow) {
        this.activity = activity;
        this.fadeProgressBarViewIn = view;
        this.fadeProgressBarViewOut = viewOut;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // These Kotlin null checks throw NullPointerException before anything is saved if a
        // captured reference is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
        FadeProgressBarView fadeProgressBarViewIn = this.fadeProgressBarViewIn;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fadeProgressBarViewIn, "$fadeProgressBarViewIn");
        FadeProgressBarView fadeProgressBarViewOut = this.fadeProgressBarViewOut;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fadeProgressBarViewOut, "$fadeProgressBarViewOut");
        long fadeIn = fadeProgressBarViewIn.getValue();
        // The values are stored under the keys fave_in and fave_out, and a reader must use the
        // same keys to get them back.
        FloatSettings.putLong(fadeIn, activity, "fave_in");
        FloatSettings.putLong(fadeProgressBarViewOut.getValue(), activity, "fave_out");

        PopupWindow popupWindow = this.popupWindow;
        // A null popup is allowed: both values are still saved and only the dismiss is skipped.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
