/*
 * Drives CutAudioActivity on a 10-second MP3 tone whose first 4 seconds are quieter. A
 * FakeMediaStore receives the saved output, and ShadowMediaPlayer reports 10 000 ms for any
 * source. openCutter idles the main looper in a polling loop until the cutter view knows the
 * duration, the cached waveform file has bytes and the clip view has its bitmap; tests then set
 * the range through setMin and setMax. The tests cover a save with fades, checked by decoding the
 * stored bytes and comparing RMS windows, a save whose output folder is blocked, preview playback
 * within the range, and cancelling a save mid-command.
 */
package com.music.findsong.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import app.dialog.TaskResultDialogFragment
import com.coder.ffmpeg.Tone
import com.google.gson.Gson
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import cutter.PlayState
import kotlinx.coroutines.job
import media.library.FloatSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testutil.FakeMediaStore
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CutAudioActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: FakeMediaStore

    @Before
    fun setUp() {
        store = FakeMediaStore.install()
        // Every data source the MediaPlayer opens reports a 10 000 ms duration and no preparation
        // delay, matching the tone's length.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    /**
     * This fails with a message after 60 s of wall time. Each round idles the main looper so
     * results posted from background work run.
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The dialog is looked up with its class's simple name as the fragment tag, and this is null
     * until a save has finished.
     */
    private fun resultDialog(activity: CutAudioActivity) = activity.supportFragmentManager
        .findFragmentByTag(TaskResultDialogFragment::class.java.simpleName) as TaskResultDialogFragment?

    /** The cutter on a 10 s tone, quiet for its first 4 s, once the file and its waveform are loaded. */
    private fun openCutter(): CutAudioActivity {
        val src = Tone.mp3(File(app.cacheDir, "song.mp3"), 10) { if (it < 4) 0.2 else 0.8 }
        val item = MediaItem().apply { name = src.name; path = src.path }
        val intent = Intent(app, CutAudioActivity::class.java).putExtra("tag_media_item", Gson().toJson(item))
        val activity = Robolectric.buildActivity(CutAudioActivity::class.java, intent).setup().get()
        waitUntil("the loaded file") { activity.binding.newCutterView.totalDuration == 10_000L }
        waitUntil("the waveform picture") { activity.cacheWave.length() > 0 }
        waitUntil("the waveform") { activity.binding.newCutterView.cutterViewClip.bitmap != null }
        return activity
    }

    @Test
    fun loadsTrimsAndSavesTheRangeWithFades() {
        val activity = openCutter()
        val cutter = activity.binding.newCutterView
        assertEquals(0L, cutter.startTime)
        assertEquals(10_000L, cutter.endTime)
        assertEquals("00:10.0", cutter.tvTime!!.text)
        // The waveform bitmap is two pixels narrower than the clip view.
        assertEquals(cutter.cutterViewClip.width - 2, cutter.cutterViewClip.bitmap!!.width)

        // A range of 2 000 to 8 000 ms has a length of 6 000 ms, shown as 00:06.0.
        cutter.cutterViewClip.setMin(2_000)
        cutter.cutterViewClip.setMax(8_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:06.0", cutter.tvTime!!.text)
        // The fade lengths are stored before the tap: 1 000 ms in and 1 500 ms out.
        FloatSettings.putLong(1_000, activity, "fave_in")
        FloatSettings.putLong(1_500, activity, "fave_out")
        activity.binding.save.performClick()
        waitUntil("the saved file") { resultDialog(activity) != null }

        // The saved row is recognised by _find_song_ in its display name, and an is_pending of 0
        // means the MediaStore entry is published.
        val row = store.rows.single { it.getAsString("_display_name").contains("_find_song_") }
        assertEquals(0, row.getAsInteger("is_pending"))
        val saved = File(app.cacheDir, "saved.mp3").apply { writeBytes(store.bytes(row)) }
        val s = Tone.samples(saved)
        // The output is 8 000 − 2 000 = 6 000 ms, within 0.1 s.
        assertEquals(6.0, s.size / 44100.0, 0.1)
        // The output starts at source second 2, so the quiet part (level 0.2) runs to output 2.0 s
        // and the loud part (0.8) follows. 0.05–0.3 s lies inside the 1 s fade-in, 1.2–1.8 s is
        // quiet past the fade, 2.5–4.0 s is loud, and 5.6–5.9 s lies in the fade-out that begins
        // at 4.5 s.
        assertTrue(Tone.rms(s, 0.05, 0.3) < Tone.rms(s, 1.2, 1.8))
        assertTrue(Tone.rms(s, 1.2, 1.8) < Tone.rms(s, 2.5, 4.0))
        assertTrue(Tone.rms(s, 5.6, 5.9) < Tone.rms(s, 2.5, 4.0) / 3)

        // The dialog's action opens the saved-audio list.
        resultDialog(activity)!!.actionListener!!.onClick(activity.binding.save)
        assertEquals(AudioSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSaveThatCannotBeWrittenShowsTheErrorInsteadOfSuccess() {
        val activity = openCutter()
        // A file takes the output folder's name, so the copy to the output path fails.
        File(app.filesDir, "Music/Find Song").apply { deleteRecursively(); parentFile!!.mkdirs(); writeText("") }
        activity.binding.save.performClick()
        // A failed save shows the R.string.error toast, closes the progress dialog and adds no
        // result dialog.
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
        assertFalse(activity.progressDialog!!.dialog!!.isShowing)
        assertNull(resultDialog(activity))
    }

    @Test
    fun previewPlaysTheRange() {
        val activity = openCutter()
        val player = activity.mediaPlayer!!
        val bar = activity.binding.cutterPlayerBar
        // Setting the range seeks the preview player to its start, 2 000 ms.
        activity.binding.newCutterView.cutterViewClip.setMin(2_000)
        activity.binding.newCutterView.cutterViewClip.setMax(5_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2_000, player.currentPosition)

        bar.ivPlay.performClick()
        // After 1.5 s of looper time the seek bar is near 2 000 + 1 500 = 3 500 ms, within 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
        assertTrue(player.isPlaying)
        assertEquals(3_500.0, bar.seekBar.progress.toDouble(), 100.0)
        // Two more seconds pass the 5 000 ms end. Playback then pauses and the position returns to
        // the range start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000))
        assertFalse(player.isPlaying)
        assertEquals(PlayState.PAUSE, bar.playState)
        assertEquals(2_000, player.currentPosition)

        // Play resumes from the range start, 2 000 ms.
        bar.ivPlay.performClick()
        assertTrue(player.isPlaying)
        assertEquals(2_000, player.currentPosition)
    }

    @Test
    fun cancelStopsTheSave() {
        val activity = openCutter()
        // The cut's input becomes a pipe: the command waits on it until the dialog's cancel has been tapped.
        val input = activity.outputFile
        // The content is kept before the file is replaced by a named pipe at the same path, so the
        // cut blocks reading it until the bytes are written.
        val bytes = input.readBytes()
        input.delete()
        assertEquals(0, ProcessBuilder("mkfifo", input.path).start().waitFor())
        activity.binding.save.performClick()
        val dialog = activity.progressDialog!!
        FileOutputStream(input).use { pipe -> // opens once the running command reads its input
            dialog.dialog!!.findViewById<View>(R.id.cancel).performClick()
            pipe.write(bytes)
        }
        // The save has ended once the activity's ioScope job has no child coroutines.
        waitUntil("the save's end") { activity.ioScope.coroutineContext.job.children.none() }

        assertFalse(dialog.dialog!!.isShowing)
        assertNull(resultDialog(activity))
        // A cancelled save leaves no temp file and no MediaStore row.
        assertFalse(activity.tempFile.exists())
        assertTrue(store.rows.none { it.getAsString("_display_name").contains("_find_song_") })
    }
}
