// Smallest form of an unidentified library internal that unnamed.DispatchClickListener case 4 names;
// nothing in the app builds one.
package ob;

public class l_2 {
    public void u() {
    }
}
