// Stand-in: the OneSignal SDK's influence channel keys (the SDK isn't served), as DeviceConfiguration uses them.
package com.onesignal.influence

object OSInfluenceConstants {
    const val IAM_TAG = "iam"
    const val NOTIFICATION_TAG = "notification"
}
