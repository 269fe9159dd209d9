// Stand-in: smallest forms of the OneSignal SDK's influence trackers and their store (the SDK isn't served),
// as DeviceConfiguration builds them; they hold what they are given.
package com.onesignal.influence.data

import com.onesignal.OSLogger
import com.onesignal.OSSharedPreferences
import com.onesignal.OSTime

class OSInfluenceDataRepository(val preferences: OSSharedPreferences)

abstract class OSChannelTracker(val dataRepository: OSInfluenceDataRepository, val timeProvider: OSTime, val logger: OSLogger)

class OSInAppMessageTracker(dataRepository: OSInfluenceDataRepository, timeProvider: OSTime, logger: OSLogger) :
    OSChannelTracker(dataRepository, timeProvider, logger)

class OSNotificationTracker(dataRepository: OSInfluenceDataRepository, timeProvider: OSTime, logger: OSLogger) :
    OSChannelTracker(dataRepository, timeProvider, logger)
