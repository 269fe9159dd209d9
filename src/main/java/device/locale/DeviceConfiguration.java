package device.locale;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.onesignal.b0_2;
import com.onesignal.h3_2;
import com.onesignal.o2_2;

import app.util.kotlin.g_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import l4.w_2;

import org.json.JSONObject;

import v2.DefaultLocaleProvider;

/**
 * Field meanings depend on the constructor. Type 0 holds a locale provider and a preset locale,
 * type 4 holds an entry map, and other callers pass their own pair.
 */
public final class DeviceConfiguration implements j4.j_2 {
  public final int type;
  public final Object defaultLocaleProvider;
  public final Object presetLocale;

  /**
   * Type 0: presetLocale may be null, in which case the resolvers fall back to getDefaultLocale.
   */
  public DeviceConfiguration(DefaultLocaleProvider getDefaultLocale, Locale presetLocale) {
    type = 0;
    g_2.g(getDefaultLocale, "getDefaultLocale");
    defaultLocaleProvider = getDefaultLocale;
    this.presetLocale = presetLocale;
  }

  public DeviceConfiguration(int type, Object defaultLocaleProvider, Object presetLocale) {
    this.type = type;
    this.defaultLocaleProvider = defaultLocaleProvider;
    this.presetLocale = presetLocale;
  }

  @Override
  public boolean a(Object resource, File file, j4.g_2 options) {
    w_2 resourceCast = (w_2) resource;
    Bitmap bitmap = ((BitmapDrawable) resourceCast.get()).getBitmap();
    // Valid only when presetLocale is a j4.j_2 and defaultLocaleProvider is an m4.c_2. Other types
    // throw ClassCastException.
    return ((j4.j_2) presetLocale).a(new s4.d_2(bitmap, (m4.c_2) defaultLocaleProvider), file, options);
  }

  @Override
  public j4.c_2 b(j4.g_2 options) {
    return ((j4.j_2) presetLocale).b(options);
  }

  @Override
  public String toString() {
    // Only type 3 gets a custom form, a JSON object with "from" and "to". On failure the trace is
    // printed and the fields already put are returned.
    switch (type) {
      default: return super.toString();
      case 3: {
        JSONObject object = new JSONObject();
        try {
          object.put("from", ((o2_2) defaultLocaleProvider).a());
          object.put("to", ((o2_2) presetLocale).a());
        } catch (Throwable t) {
          t.printStackTrace();
        }
        return object.toString();
      }
    }
  }

  /**
   * Expects defaultLocaleProvider to be a file name and presetLocale to supply the directory. If
   * the file already exists, createNewFile returns false and this is ignored. Only an IOException
   * is logged.
   */
  public void createMarker() {
    String path = (String) defaultLocaleProvider;
    try {
      oc.d_2 persistedInstallation = (oc.d_2) presetLocale;
      // Throws NullPointerException when presetLocale is null, before the File is built.
      persistedInstallation.getClass();
      new File(persistedInstallation.b, path).createNewFile();
    } catch (IOException ex) {
      Log.e("FirebaseCrashlytics", "Error creating marker: " + path, ex);
    }
  }

  public ArrayList getEntries(h3_2.m_2 action) {

    g_2.g(action, "entryAction");
    var entries = new ArrayList();
    // APP_CLOSE yields an empty list, APP_OPEN adds the open entry first, and every other action
    // gets only the update entry.
    if (action.equals(h3_2.m_2.APP_CLOSE)) {
        return entries;
    }
    bf.a_2 entry_open;
    if (action.equals(h3_2.m_2.APP_OPEN)) {
        entry_open = getAppOpenEntry();
    } else {
        entry_open = null;
    }
    if (entry_open != null) {
        entries.add(entry_open);
    }
    entries.add(getUpdateEntry());
    return entries;
  }

  public bf.a_2 getUpdateEntry() {
    // Both keys are stored by the type 4 constructor, so the lookup depends on that constructor
    // having run.
    Object entry = ((ConcurrentHashMap) defaultLocaleProvider).get(af.a_2.a);
    g_2.d(entry);
    return (bf.a_2) entry;
  }

  public bf.a_2 getAppOpenEntry() {
    Object entry = ((ConcurrentHashMap) defaultLocaleProvider).get(af.a_2.b);
    g_2.d(entry);
    return (bf.a_2) entry;
  }

  /**
   * Both entries share the one bf.c_2 built here from the store.
   */
  public DeviceConfiguration(b0_2 oneSignalLimitStore, a1.d_2 timeProvider, qi.d_2 oneSignalChannelTracker) {
    this.type = 4;
    defaultLocaleProvider = new ConcurrentHashMap();
    presetLocale = new bf.c_2(oneSignalLimitStore);
    ((ConcurrentHashMap) defaultLocaleProvider).put(af.a_2.a, new bf.b_2((bf.c_2) presetLocale, timeProvider, oneSignalChannelTracker));
    ((ConcurrentHashMap) defaultLocaleProvider).put(af.a_2.b, new bf.d_2((bf.c_2) presetLocale, timeProvider, oneSignalChannelTracker));
  }
}
