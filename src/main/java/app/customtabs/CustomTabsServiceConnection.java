package app.customtabs;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * The connection CustomTabsClient binds with; it keeps the application context it is given.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public Context applicationContext;

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }
}
