/*
 * Checks under Robolectric that the Application's onCreate takes MusicManager's loop mode from the
 * name saved through FloatSettings, by calling onCreate again by hand after each save.
 */
package com.music.findsong

import media.library.FloatSettings
import media.library.MusicManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.LoopMode

@RunWith(RobolectricTestRunner::class)
class FindSongApplicationTest {

    @Test
    fun theLoopModeStoredByThePlayerIsTheOneInForceAfterTheNextStart() {
        val app = RuntimeEnvironment.getApplication() as FindSongApplication
        // Starting from ALL means that reading SINGLE afterwards can only come from the stored
        // name, not from a value left over.
        MusicManager.loopMode = LoopMode.ALL
        FloatSettings.putLoopMode(app, LoopMode.SINGLE.name)
        app.onCreate()
        assertEquals(LoopMode.SINGLE, MusicManager.loopMode)
        // a name that is no mode falls back to ALL
        FloatSettings.putLoopMode(app, "REPEAT")
        app.onCreate()
        assertEquals(LoopMode.ALL, MusicManager.loopMode)
    }
}
