// Smallest form of an unidentified library internal (a dialog) that unnamed.DispatchClickListener case 4 names
// and calls u() on; nothing in the app builds one.
package ob;

public class HelpDialog {
    public void u() {
    }
}
