/*
 * Binds to a browser's custom-tabs service and holds the bound service interface together with its
 * component name and context. bindService only starts the binding, and its outcome arrives through
 * the passed connection.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsService;

public class CustomTabsClient {
    public final ICustomTabsService connection;
    public final ComponentName componentName;
    public final Context context;

    public CustomTabsClient(ICustomTabsService connection, ComponentName componentName, Context context) {
        this.connection = connection;
        this.componentName = componentName;
        this.context = context;
    }

    /**
     * The application context is given to the connection before binding. An empty or null package
     * leaves the intent implicit, so any service for the action can match. BIND_AUTO_CREATE starts
     * the service if needed.
     */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection customTabsServiceConnection) {
        customTabsServiceConnection.setApplicationContext(context.getApplicationContext());
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, customTabsServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
