// Stand-in: smallest form of Firebase Crashlytics' file store (not served), whose files directory
// device.locale.DeviceConfiguration.createMarker writes its marker file into.
package com.google.firebase.crashlytics.internal.persistence

import java.io.File

class FileStore(val commonFilesDir: File)
