// Smallest form of an unidentified library view whose click app.listeners.ClickDispatcher case 2 forwards (nothing in
// the app builds one): the click goes to the listener it holds.
package app.listeners;

import android.view.View;

public class ClickTarget {
    public View.OnClickListener listener;

    public static void handleClick(ClickTarget target, View view) {
        if (target.listener != null) {
            target.listener.onClick(view);
        }
    }
}
