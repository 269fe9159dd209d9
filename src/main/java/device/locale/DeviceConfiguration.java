/*
 * Holds two untyped objects whose meaning depends on the constructor used: a locale supplier and a
 * preset locale for country resolution, a bitmap pool and a delegate encoder for Glide, two
 * permission states for JSON output, a file name and a store for marker files, or a map of in-app
 * message and notification trackers. The methods that read the fields cast them to the types their
 * role needs, so each must be called only on an instance built for that role.
 */
package device.locale;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.onesignal.OSSharedPreferences;
import com.onesignal.OneSignal;
import com.onesignal.OSPermissionState;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import com.bumptech.glide.load.engine.Resource;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

import com.onesignal.OSLogger;
import com.onesignal.OSTime;
import com.onesignal.influence.OSInfluenceConstants;
import com.onesignal.influence.data.OSChannelTracker;
import com.onesignal.influence.data.OSInAppMessageTracker;
import com.onesignal.influence.data.OSInfluenceDataRepository;
import com.onesignal.influence.data.OSNotificationTracker;
import com.google.firebase.crashlytics.internal.persistence.FileStore;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class DeviceConfiguration implements ResourceEncoder {
  /**
   * Selects the toString output: 3 gives the permission-change JSON and other values the default
   * Object form; the locale constructor sets 0 and the tracker constructor sets 4.
   */
  public final int type;
  public final Object defaultLocaleProvider;
  public final Object presetLocale;

  /**
   * Locale role: both locale resolvers use presetLocale when it is non-null and otherwise invoke
   * the supplier, which must therefore return a Locale.
   */
  public DeviceConfiguration(Function0 getDefaultLocale, Locale presetLocale) {
    type = 0;
    Intrinsics.checkNotNullParameter(getDefaultLocale, "getDefaultLocale");
    defaultLocaleProvider = getDefaultLocale;
    this.presetLocale = presetLocale;
  }

  public DeviceConfiguration(int type, Object defaultLocaleProvider, Object presetLocale) {
    this.type = type;
    this.defaultLocaleProvider = defaultLocaleProvider;
    this.presetLocale = presetLocale;
  }

  @Override
  public boolean encode(Object resource, File file, Options options) {
    Resource resourceCast = (Resource) resource;
    Bitmap bitmap = ((BitmapDrawable) resourceCast.get()).getBitmap();
    return ((ResourceEncoder) presetLocale).encode(new BitmapResource(bitmap, (BitmapPool) defaultLocaleProvider), file, options);
  }

  @Override
  public EncodeStrategy getEncodeStrategy(Options options) {
    return ((ResourceEncoder) presetLocale).getEncodeStrategy(options);
  }

  @Override
  public String toString() {
    switch (type) {
      default: return super.toString();
      case 3: {
        JSONObject object = new JSONObject();
        try {
          object.put("from", ((OSPermissionState) defaultLocaleProvider).toJSONObject());
          object.put("to", ((OSPermissionState) presetLocale).toJSONObject());
        } catch (Throwable t) {
          t.printStackTrace();
        }
        return object.toString();
      }
    }
  }

  public void createMarker() {
    String path = (String) defaultLocaleProvider;
    try {
      FileStore persistedInstallation = (FileStore) presetLocale;
      // Throws NullPointerException when no store was supplied, which the IOException handler
      // below does not catch.
      persistedInstallation.getClass();
      // Creates an empty file, named by defaultLocaleProvider, in the store's common files
      // directory; createNewFile leaves an existing file unchanged.
      new File(persistedInstallation.getCommonFilesDir(), path).createNewFile();
    } catch (IOException ex) {
      Log.e("FirebaseCrashlytics", "Error creating marker: " + path, ex);
    }
  }

  /**
   * APP_CLOSE yields an empty list, APP_OPEN yields the notification tracker followed by the
   * in-app message tracker, and any other action yields only the in-app message tracker.
   */
  public ArrayList getEntries(OneSignal.AppEntryAction action) {

    Intrinsics.checkNotNullParameter(action, "entryAction");
    var entries = new ArrayList();
    if (action.equals(OneSignal.AppEntryAction.APP_CLOSE)) {
        return entries;
    }
    OSChannelTracker entry_open;
    if (action.equals(OneSignal.AppEntryAction.APP_OPEN)) {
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

  public OSChannelTracker getUpdateEntry() {
    Object entry = ((ConcurrentHashMap) defaultLocaleProvider).get(OSInfluenceConstants.IAM_TAG);
    // Throws if the map lacks this entry, which the tracker constructor puts in.
    Intrinsics.checkNotNull(entry);
    return (OSChannelTracker) entry;
  }

  public OSChannelTracker getAppOpenEntry() {
    Object entry = ((ConcurrentHashMap) defaultLocaleProvider).get(OSInfluenceConstants.NOTIFICATION_TAG);
    Intrinsics.checkNotNull(entry);
    return (OSChannelTracker) entry;
  }

  /**
   * Both trackers share one OSInfluenceDataRepository built from the preferences store, plus the
   * same time provider and logger.
   */
  public DeviceConfiguration(OSSharedPreferences oneSignalLimitStore, OSTime timeProvider, OSLogger oneSignalChannelTracker) {
    this.type = 4;
    defaultLocaleProvider = new ConcurrentHashMap();
    presetLocale = new OSInfluenceDataRepository(oneSignalLimitStore);
    ((ConcurrentHashMap) defaultLocaleProvider).put(OSInfluenceConstants.IAM_TAG, new OSInAppMessageTracker((OSInfluenceDataRepository) presetLocale, timeProvider, oneSignalChannelTracker));
    ((ConcurrentHashMap) defaultLocaleProvider).put(OSInfluenceConstants.NOTIFICATION_TAG, new OSNotificationTracker((OSInfluenceDataRepository) presetLocale, timeProvider, oneSignalChannelTracker));
  }
}
