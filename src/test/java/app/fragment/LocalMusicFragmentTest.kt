/*
 * Runs LocalMusicFragment in a themed activity over a FakeMediaStore holding a.mp3, b.mp3, c.mp3
 * and voice.wav, with BackgroundModeService created and bound. song writes real PCM WAV bytes
 * under those names so the player can decode them. allow() takes the fragment through the
 * permission request until the list shows. The first test plays through the now-playing screen and
 * the second uses a song's menu for info, share and delete. MusicManager is shared state, so setUp
 * clears its items and current item and sets single-song looping before every test.
 */
package app.fragment

import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import events.PermissionEvent
import media.library.MusicManager
import media.notification.PermissionUtils
import org.greenrobot.eventbus.EventBus
import player.LoopMode
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import testutil.FakeMediaStore
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date

/** The local-music tab on a MediaStore of three MP3 rows and a WAV, with the real background service bound. */
@RunWith(RobolectricTestRunner::class)
class LocalMusicFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: FakeMediaStore
    private lateinit var service: ServiceController<BackgroundModeService>
    private lateinit var fragment: LocalMusicFragment

    @Before
    fun setUp() {
        store = FakeMediaStore.install()
        MusicManager.items.clear()
        MusicManager.currentItem = null
        // Robolectric's audio track takes the sound as fast as it is fed: each song replays at its
        // end, so the song on screen stays the one the buttons chose.
        MusicManager.loopMode = LoopMode.SINGLE
        // a, b and c get modified times of 3,000,000, 2,000,000 and 1,000,000 s, and each gets a
        // duration of 180,000 ms.
        listOf("a", "b", "c").forEachIndexed { i, name -> store.addAudio(song("$name.mp3", 1_000_000L * (3 - i)), 180_000) }
        // A WAV with the latest date; the list leaves it out and shows only the three MP3s.
        store.addAudio(song("voice.wav", 4_000_000L), 180_000)
        // Created but not started; the play test sends it the start intent itself.
        service = Robolectric.buildService(BackgroundModeService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundModeService::class.java), service.get().onBind(Intent()))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.AppTheme)
        }.setup().get()
        fragment = LocalMusicFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() {
        // Destroyed so its player does not keep running into the next test.
        service.destroy()
    }

    /**
     * Passes 60 as the limit; the other awaits in this suite use the default.
     */
    private fun await(what: String, done: () -> Boolean) = testutil.await(what, 60, done)

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    private fun row(i: Int): View {
        val list = view(R.id.recycler_view) as RecyclerView
        await("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Walks the permission flow: the empty view shows, Allow asks with code 1255, and the grant
     * plus PermissionEvent make the list load.
     */
    private fun allow() {
        // laid out, the MotionLayout has applied its scene to the views
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals(View.VISIBLE, view(R.id.container_no_result).visibility)
        view(R.id.tv_allow).performClick()
        // 1255 is the request code the fragment passes when asking for the media permissions.
        assertEquals(1255, shadowOf(fragment.requireActivity()).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(*PermissionUtils.MEDIA_PERMISSIONS)
        // Posted after the grant, as the fragment's cue to load the list.
        EventBus.getDefault().post(PermissionEvent())
        await("the list") { fragment.adapter.musicList.size == 3 }
        // the resume's load and the permission's both swap the list on the main thread: both have landed
        await("the loads") { fragment.ioScope.coroutineContext[Job]!!.children.none { it.isActive } }
        assertEquals(View.GONE, view(R.id.container_no_result).visibility)
    }

    @Test
    fun listsTheMp3sOnceAllowedAndATapPlaysTheListOnTheNowPlayingScreen() {
        allow()
        // 3 songs, because voice.wav is not counted.
        await("the count") { (view(R.id.counter) as TextView).text == "3 " + app.getString(R.string.songs) }
        assertEquals("a.mp3", row(0).findViewById<TextView>(R.id.title).text)
        // The artist text is the artist followed by the 180,000 ms duration shown as 3:00.
        assertEquals("Test • 3:00", row(0).findViewById<TextView>(R.id.artist).text)

        // Before any song was played the play button starts the first one.
        view(R.id.fab).performClick()
        // last() keeps the newest started service after draining all of them.
        val first = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(File(app.cacheDir, "a.mp3").path, first.getStringExtra("videoId"))

        row(1).findViewById<View>(R.id.container_all_view).performClick()
        val start = generateSequence { shadowOf(app).nextStartedService }.last()
        // The start intent is fed to the service by hand; the audio player screen is then the next
        // started activity.
        service.withIntent(start).startCommand(0, 1)
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(AudioPlayerActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(AudioPlayerActivity::class.java, next).setup().get()
        // A lambda, so each read gets the service's current player.
        val player = { service.get().player }
        fun title() = screen.findViewById<TextView>(R.id.songTitle).text.toString()
        await("b playing") { player()?.isPlaying == true && title() == "b.mp3" }

        screen.findViewById<View>(R.id.btnTogglePlayPause).performClick()
        await("paused") { player()!!.isPlaying.not() }
        screen.findViewById<View>(R.id.btnTogglePlayPause).performClick()
        await("playing again") { player()!!.isPlaying }

        // the volume button mutes the music stream and a second tap unmutes it, the icon following
        val audio = app.getSystemService(AudioManager::class.java)
        // The id is btnShuffle, but this button acts as the volume toggle checked below.
        val volume = screen.findViewById<ImageView>(R.id.btnShuffle)
        volume.performClick()
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.ic_volume_off, shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.ic_volume_up, shadowOf(volume.drawable).createdFromResId)

        val seekBar = screen.findViewById<SeekBar>(R.id.seekBar)
        // 180,000 ms is the length the store reports, shown as 03:00.
        await("the duration") { seekBar.max == 180_000 }
        assertEquals("03:00", screen.findViewById<TextView>(R.id.duration).text)
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 12_000
        drag.onStopTrackingTouch(seekBar)
        // Ending the drag seeks the player; 500 ms of slack covers playback between the seek and
        // the read.
        assertEquals(12_000.0, player()!!.currentPosition.toDouble(), 500.0)

        screen.findViewById<View>(R.id.btnNext).performClick()
        await("c") { title() == "c.mp3" && player()!!.isPlaying }
        screen.findViewById<View>(R.id.btnPrevious).performClick()
        // Two Previous taps from c land on a, index 0 in the queue.
        screen.findViewById<View>(R.id.btnPrevious).performClick()
        await("a") { title() == "a.mp3" && MusicManager.currentIndex == 0 }
        // The player's media item may change after the title, so it is awaited separately.
        await("a playing") { player()!!.currentMediaItem?.localConfiguration?.uri?.path?.endsWith("a.mp3") == true }
    }

    @Test
    fun theSongMenuShowsInfoSharesAndDeletes() {
        allow()
        row(0).findViewById<View>(R.id.iv_more).performClick()
        fun popup() = shadowOf(app).latestPopupWindow.contentView
        // The menu's title is the song's name.
        assertEquals("a.mp3", popup().findViewById<TextView>(R.id.title).text)

        popup().findViewById<View>(R.id.file_loacation).performClick()
        // The expected time is a.mp3's date of 3,000,000 s, formatted here in the default locale
        // and time zone.
        assertEquals(SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(3_000_000_000L)),
            popup().findViewById<TextView>(R.id.tv_time).text)

        row(0).findViewById<View>(R.id.iv_more).performClick()
        popup().findViewById<View>(R.id.container_share).performClick()
        // Share starts a chooser whose EXTRA_INTENT is the send intent.
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("audio/*", send.type)

        row(0).findViewById<View>(R.id.iv_more).performClick()
        popup().findViewById<View>(R.id.container_delete).performClick()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.tv_dialog_right_actiton).performClick()
        await("a deleted") { fragment.adapter.musicList.map { it.name } == listOf("b.mp3", "c.mp3") }
        // The row stays in the store with is_trashed set to 1.
        assertEquals(1, store.rows.single { it.getAsString("_display_name") == "a.mp3" }.getAsInteger("is_trashed"))
    }

    /** 3 minutes of 8 kHz PCM in a file of that name (ExoPlayer reads the format from the bytes), dated [modified] s. */
    private fun song(name: String, modified: Long): File {
        // 8,000 samples a second for 180 seconds gives 1,440,000 samples.
        val n = 8000 * 180
        // 44 header bytes plus 2 bytes for each 16-bit sample, little-endian as WAV requires.
        val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size is the file length minus 8 (36 + data); the fmt chunk declares PCM, one
        // channel, 8,000 Hz, 16,000 bytes a second, 2-byte frames and 16 bits.
        b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        // A sawtooth repeating every 40 samples, from 0 up to 19,500, so the data is not silence.
        repeat(n) { b.putShort(((it % 40) * 500).toShort()) }
        // setLastModified takes milliseconds, so the seconds are multiplied by 1000.
        return File(app.cacheDir, name).apply { writeBytes(b.array()); setLastModified(modified * 1000) }
    }
}
