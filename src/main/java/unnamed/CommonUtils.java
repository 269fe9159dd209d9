/*
 * Collects unrelated static helpers: int codes mapped to and from fixed names, StringBuilder
 * concatenation, map and logging shortcuts, alongside implementations of the ExoPlayer, Guava and
 * Firebase interfaces the class declares. The name lookups use codes starting at 1. Some return
 * the literal string "null" for an unknown code, while others throw NullPointerException through
 * throw null, so a caller must know which kind it holds. The static helpers never touch eventTime
 * or time.
 */
package unnamed;

import android.media.UnsupportedSchemeException;

import com.applovin.mediation.adapters.ByteDanceMediationAdapter;
import com.google.android.gms.measurement.internal.zzfr;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.internal.MainDispatcherFactory;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Log;
import com.google.common.base.Function;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

/**
 * Small static helpers plus the single-method interface implementations listed. Only the
 * two-argument constructor's instances hold state, the event that invoke passes on.
 */
public final class CommonUtils implements Function, ListenerSet.Event, ExoMediaDrm.Provider, ComponentFactory {
    /**
     * Leaves eventTime null and time zero.
     */
    public CommonUtils() {}

    /**
     * Inverse of positionFromName: 3 gives "CENTER_MODAL", and positionFromName("CENTER_MODAL")
     * gives 3 again; codes outside 1 to 4 give the string "null".
     */
    public static String positionName(int i) {
        if (i == 1) {
            return "TOP_BANNER";
        }
        if (i == 2) {
            return "BOTTOM_BANNER";
        }
        if (i == 3) {
            return "CENTER_MODAL";
        }
        if (i != 4) {
            return "null";
        }
        return "FULL_SCREEN";
    }

    /**
     * Codes outside 1 to 3, such as 0, give the string "null" rather than a null reference;
     * stageName below works the same way.
     */
    public static String resultName(int i) {
        return i == 1 ? "OK" : i == 2 ? "BAD_CONFIG" : i == 3 ? "AUTH_ERROR" : "null";
    }

    public static String stageName(int i) {
        return i == 1 ? "INITIALIZE" : i == 2 ? "SWITCH_TO_SOURCE_SERVICE" : i == 3 ? "DECODE_DATA" : "null";
    }

    /**
     * A null name throws NullPointerException, and an unknown name throws IllegalArgumentException
     * ending with that name.
     */
    public static int positionFromName(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("TOP_BANNER")) {
            return 1;
        } else {
            if (str.equals("BOTTOM_BANNER")) {
                return 2;
            }
            if (str.equals("CENTER_MODAL")) {
                return 3;
            }
            if (str.equals("FULL_SCREEN")) {
                return 4;
            }
            throw new IllegalArgumentException("No enum constant com.onesignal.WebViewManager.Position.".concat(str));
        }
    }

    /**
     * Bit 128 is always set and the 0 changes nothing; for example 1, 2 and 4 combine to 135.
     */
    public static int combineFlags(int first, int second, int third) {
        return first | second | third | 0 | 128;
    }

    /**
     * Codes other than 1 to 4 throw NullPointerException through throw null, unlike positionName.
     */
    public static String mimeType(int i) {
        if (i == 1) {
            return "text/html";
        }
        if (i == 2) {
            return "text/css";
        }
        if (i == 3) {
            return "application/x-javascript";
        }
        if (i != 4) {
            throw null;
        }
        return "image/*";
    }

    /**
     * Maps codes 1 to 5 onto 0 to 4, so the result is always i minus 1; other codes throw
     * NullPointerException.
     */
    public static long typeIndex(int i) {
        if (i == 1) {
            return 0L;
        }
        if (i == 2) {
            return 1L;
        }
        if (i == 3) {
            return 2L;
        }
        if (i == 4) {
            return 3L;
        }
        if (i != 5) {
            throw null;
        }
        return 4L;
    }

    /**
     * Lower-case counterpart of channelName, but code 0 or 3 throws NullPointerException instead
     * of returning "null".
     */
    public static String influenceChannel(int i) {
        if (i == 1) {
            return "iam";
        }
        if (i != 2) {
            throw null;
        }
        return "notification";
    }

    /**
     * Lower-case counterpart of triggerName for codes 1 to 4; any other code throws
     * NullPointerException.
     */
    public static String triggerKind(int i) {
        if (i == 1) {
            return "min_time_since";
        }
        if (i == 2) {
            return "session_time";
        }
        if (i == 3) {
            return "custom";
        }
        if (i != 4) {
            throw null;
        }
        return "unknown";
    }

    /**
     * Milliseconds since the epoch, the same value System.currentTimeMillis() gives.
     */
    public static long now() {
        return new Date().getTime();
    }

    /**
     * Converts the amount to milliseconds (3 with TimeUnit.SECONDS gives 3000) and passes the name
     * and that boxed Long to b.a, returning its result.
     */
    public static com.applovin.impl.sdk.c.b millisSetting(TimeUnit timeUnit, long j, String str) {
        return com.applovin.impl.sdk.c.b.a(str, Long.valueOf(timeUnit.toMillis(j)));
    }

    /**
     * A null str throws NullPointerException from the StringBuilder constructor; concatInt("id",
     * 7) gives "id7".
     */
    public static String concatInt(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concatLong(String str, long j) {
        return new StringBuilder(str).append(j).toString();
    }

    public static String concatString(String str, String suffix) {
        return new StringBuilder(str).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder, so the returned text includes anything already in it; the
     * two helpers below do the same.
     */
    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a string so the caller can keep appending; ("w=", 3, ", h=",
     * 4, "") yields "w=3, h=4".
     */
    public static StringBuilder buildWithInts(String prefix, int firstValue, String middle, int secondValue, String suffix) {
        return new StringBuilder(prefix).append(firstValue).append(middle).append(secondValue).append(suffix);
    }

    /**
     * Lists a single AndroidDispatcherFactory, and any failure while building it is rethrown as
     * ServiceConfigurationError, the error type ServiceLoader iterators use.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    /**
     * A zero i makes checkNotNullParameter throw NullPointerException naming str; any other value
     * returns quietly.
     */
    public static void requireNonNull(int i, String str) {
        if (i == 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, str);
        }
    }

    /**
     * Each value comes before its key except the first pair, whose key follows the map; repeated
     * keys keep the later value.
     */
    public static void putFourEntries(int firstValue, HashMap hashMap, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        hashMap.put(firstKey, Integer.valueOf(firstValue));
        hashMap.put(secondKey, Integer.valueOf(secondValue));
        hashMap.put(thirdKey, Integer.valueOf(thirdValue));
        hashMap.put(fourthKey, Integer.valueOf(fourthValue));
    }

    public static void logMessage(zzfr measurement, String str) {
        measurement.zzay().zzd().zza(str);
    }

    /**
     * Null passes; any other object throws ClassCastException.
     */
    public static void throwIfNotNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    /**
     * The whole builder is logged, not just str, and sb keeps the appended text afterwards.
     */
    public static void logToAdapter(StringBuilder sb, String str, ByteDanceMediationAdapter byteDanceMediationAdapter) {
        sb.append(str);
        byteDanceMediationAdapter.log(sb.toString());
    }

    /**
     * Returns nothing; the appended text lives only in the caller's builder.
     */
    public static void appendAll(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    /**
     * Codes outside 1 to 3 give the string "null"; modeName, channelName and triggerName below
     * follow the same pattern.
     */
    public static String impactName(int i) {
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "ADDING";
        }
        if (i == 3) {
            return "REMOVING";
        }
        return "null";
    }

    public static String modeName(int i) {
        if (i == 1) {
            return "AUTO";
        }
        if (i == 2) {
            return "BITMAP";
        }
        if (i == 3) {
            return "RAW";
        }
        return "null";
    }

    public static String channelName(int i) {
        if (i == 1) {
            return "IAM";
        }
        if (i == 2) {
            return "NOTIFICATION";
        }
        return "null";
    }

    public static String triggerName(int i) {
        if (i == 1) {
            return "TIME_SINCE_LAST_IN_APP";
        }
        if (i == 2) {
            return "SESSION_TIME";
        }
        if (i == 3) {
            return "CUSTOM";
        }
        if (i == 4) {
            return "UNKNOWN";
        }
        return "null";
    }

    /**
     * Only UnsupportedDrmException is caught; any other exception from
     * FrameworkMediaDrm.newInstance reaches the caller.
     */
    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        UnsupportedDrmException error;
        try {
            return FrameworkMediaDrm.newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            error = e;
        }
        // The framework DRM could not be created, so fall back to a placeholder one.
        Log.e("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
        return new DummyExoMediaDrm();
    }

    /**
     * Input that is not a Clock throws ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        return new DefaultAnalyticsCollector((Clock) obj);
    }

    /**
     * Delegates to the factory of DefaultUserAgentPublisher.component(), passing the same
     * container.
     */
    @Override
    public Object create(ComponentContainer container) {
        return DefaultUserAgentPublisher.component().getFactory().create(container);
    }

    /**
     * Casts the argument to AnalyticsListener and reports the stored event time and position to
     * it.
     */
    @Override
    public void invoke(Object obj) {
        ((AnalyticsListener) obj).onAudioPositionAdvancing(eventTime, time);
    }

    /**
     * Keeps the event time and position that invoke passes on to the listener.
     */
    public CommonUtils(AnalyticsListener.EventTime eventTime, long time) { this.eventTime = eventTime; this.time = time; }
    /**
     * Assigned only by the two-argument constructor and passed unchanged as the first argument of
     * onAudioPositionAdvancing.
     */
    private AnalyticsListener.EventTime eventTime;
    private long time;
}
