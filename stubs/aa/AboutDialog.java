// Smallest form of an unidentified library internal (a dialog with a button handler) that
// unnamed.DispatchClickListener case 3 names; nothing in the app builds one.
package aa;

import android.view.View;

public class AboutDialog {
    public static void handleClick(AboutDialog dialog, View view) {
    }
}
