// Stand-in: smallest forms of the OneSignal SDK types (the SDK isn't served) that device.locale.DeviceConfiguration
// names in its OneSignal branches; nothing in the app constructs those branches.
package com.onesignal

import org.json.JSONObject

class OneSignal {
    /** How the app was entered. */
    enum class AppEntryAction { NOTIFICATION_CLICK, APP_OPEN, APP_CLOSE }
}

/** The SDK's preferences store. */
interface OSSharedPreferences

/** The SDK's logger. */
interface OSLogger

/** The SDK's clock. */
interface OSTime

/** Whether notifications are enabled, as JSON. */
class OSPermissionState(val areNotificationsEnabled: Boolean) {
    fun toJSONObject(): JSONObject = JSONObject().put("areNotificationsEnabled", areNotificationsEnabled)
}
