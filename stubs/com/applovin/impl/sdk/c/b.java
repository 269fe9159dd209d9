// Stand-in: the AppLovin SDK's internal setting (a key with its default value; the SDK isn't served), as
// unnamed.CommonUtils.millisSetting builds one.
package com.applovin.impl.sdk.c;

public final class b<T> {
    public final String key;
    public final T defaultValue;

    private b(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static <T> b<T> a(String key, T defaultValue) {
        return new b<>(key, defaultValue);
    }
}
