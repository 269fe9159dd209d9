/*
 * Holds the file name that AppDatabase's Room builder opens.
 */
package com.music.findsong.db

import androidx.annotation.Keep

@Keep
const val DATABASE_NAME="LibreTubeDatabase"
