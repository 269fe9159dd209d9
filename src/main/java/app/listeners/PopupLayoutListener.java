/*
 * Keeps a control view's settings popup placed near the top-right of the anchor view when that
 * view is resized, and ignores layout changes that only move it without changing its size.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.google.android.exoplayer2.ui.SettingsControlView;

/**
 * Repositions the view's popup window when the view's size changes.
 */
public final class PopupLayoutListener implements View.OnLayoutChangeListener {
    public final SettingsControlView playerView;

    public PopupLayoutListener(SettingsControlView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SettingsControlView controlView = this.playerView;
        controlView.getClass();
        // Only width and height are compared; for example, bounds moving from 0..300 to 20..320
        // keep width 300 and trigger nothing.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            PopupWindow popupWindow = controlView.settingsWindow;
            if (popupWindow.isShowing()) {
                controlView.updateSettingsWindowSize();
                int width = controlView.getWidth();
                int popupWidth = popupWindow.getWidth();
                int margin = controlView.settingsWindowMargin;
                // Offsets are relative to the anchor. The x value puts the popup's right edge
                // margin pixels in from the control view's width: width 1000, popup 400 and margin
                // 16 give x 584. The y value lifts it a full popup height plus margin, and -1
                // keeps the current size.
                popupWindow.update(view, width - popupWidth - margin, -popupWindow.getHeight() - margin, -1, -1);
            }
        }
    }
}
