// Smallest form of Material's password end-icon toggle (a library internal that app.listeners.ClickDispatcher case 3 names;
// nothing in the app builds one): the field it shows or hides and the icon refresh.
package password;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordToggle {
    public EditText textView;

    /** Marks the toggle checked while the text is shown in the clear. */
    public boolean checked;

    public void refreshState() {
        checked = textView != null && !(textView.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
