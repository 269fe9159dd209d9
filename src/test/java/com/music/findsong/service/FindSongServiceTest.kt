/*
 * Drives FindSongService.findSong with audio played into Robolectric's ShadowAudioRecord and
 * checks the outcome each callback reports: a catalogue clip becomes a stored history playlist
 * with its videos, while an empty recording or a failing microphone read ends in onError. setUp
 * starts the backend and the database before the service is created, and tearDown clears the audio
 * source so no test hears another's clip. find() turns the callback into a plain value by polling
 * the main looper, so results posted there get delivered.
 */
package com.music.findsong.service

import testutil.Microphone
import android.media.AudioRecord
import android.os.Looper
import backend.BackendServer
import callback.FindSongCallback
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** Finding a song from the microphone through FindSongService, the clip played into ShadowAudioRecord. */
@RunWith(RobolectricTestRunner::class)
class FindSongServiceTest {
    /**
     * Replaced mid-test in silenceEndsInNoResultAndLaterSearchStillWorks after onDestroy, so each
     * find runs against whichever instance is current.
     */
    private lateinit var service: FindSongService

    @Before
    fun setUp() {
        // Another test run on this machine may already serve the catalogue on the port.
        try { BackendServer.start() } catch (e: java.net.BindException) { }
        // The database must be ready before the service is set up, since a successful find stores
        // its playlist there.
        AppDatabase.init(RuntimeEnvironment.getApplication())
        service = Robolectric.setupService(FindSongService::class.java)
    }

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** The microphone hears [seconds] s of the catalogue track from [offset] s, with noise. */
    private fun playTrack(videoId: String, offset: Double, seconds: Int = 10) =
        Microphone.hear(Microphone.clip(videoId, offset, 600.0, seconds))



    /** Runs one find and answers its playlist, or "error". */
    private fun find(): Any {
        // Stays null until a callback fires; onDone with a null playlist is recorded as "no
        // playlist" so it cannot be mistaken for a pending find.
        var outcome: Any? = null
        service.findSong(object : FindSongCallback {
            override fun onDone(videos: LocalPlaylistWithVideos?) { outcome = videos ?: "no playlist" }
            override fun onError() { outcome = "error" }
        })
        // About 60 s of polling; a find still unanswered returns "timeout", which then fails the
        // caller's cast or equality check.
        val deadline = System.currentTimeMillis() + 60_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper on each pass lets callbacks posted from the find's worker
            // reach the callback above.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return outcome ?: "timeout"
    }

    @Test
    fun clipOfCatalogueTrackBecomesHistoryEntryWithItsVideos() {
        playTrack("Hb4kT9qLm2A", offset = 1.3)
        // Throws ClassCastException if the find answered a string ("error", "no playlist" or
        // "timeout"), failing the test.
        val found = find() as LocalPlaylistWithVideos
        assertEquals("Silver Lanterns Nora Vale", found.playlist.query)
        assertEquals(0, found.playlist.type)
        assertTrue(found.videos.any { it.videoId == "Hb4kT9qLm2A" })
        // Looking the entry up by its name and comparing ids proves the found playlist was written
        // to the database, not only handed to the callback.
        val stored = runBlocking { AppDatabase.getInstance().localPlaylistsDao().getPlaylistByName("Silver Lanterns Nora Vale") }
        assertEquals(found.playlist.id, stored!!.id)
    }

    @Test
    fun silenceEndsInNoResultAndLaterSearchStillWorks() {
        Microphone.hear(ShortArray(0))
        assertEquals("error", find())
        // A destroyed service must not leave later finds without their recorder.
        service.onDestroy()
        service = Robolectric.setupService(FindSongService::class.java)
        playTrack("Dq1zW6yHs3K", offset = 0.4)
        assertEquals("Amber Highway", (find() as LocalPlaylistWithVideos).playlist.name)
    }

    @Test
    fun microphoneReadErrorEndsInError() {
        // Each read reports ERROR_DEAD_OBJECT, so the recording fails rather than merely returning
        // silence.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean) =
                AudioRecord.ERROR_DEAD_OBJECT
        })
        assertEquals("error", find())
    }
}
