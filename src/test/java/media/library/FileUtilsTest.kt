/*
 * Robolectric tests of FileUtils.copyFile and MediaStoreHelper.listAudioItems. Copying must
 * replace an existing target byte for byte and must report false when the source is missing.
 * Listing audio must close the cursor that the MediaStore provider hands back.
 */
package media.library

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    private val dir: File = RuntimeEnvironment.getApplication().cacheDir

    @Test
    fun copyFileCopiesEveryByteAndOverwrites() {
        // Byte values come from (it * 7) and wrap modulo 256, so 5000 bytes give a repeating
        // pattern in which a shifted or truncated copy fails the array check.
        val bytes = ByteArray(5000) { (it * 7).toByte() }
        val src = File(dir, "src.mp3").apply { writeBytes(bytes) }
        // The target already has bytes, so a copy that appended instead of replacing would leave
        // them in front and fail the comparison.
        val dst = File(dir, "dst.mp3").apply { writeText("old content that is longer than nothing") }

        assertTrue(FileUtils.copyFile(src, dst.path))
        assertArrayEquals(bytes, dst.readBytes())
    }

    @Test
    fun copyFileOfMissingSourceFails() {
        assertFalse(FileUtils.copyFile(File(dir, "missing.mp3"), File(dir, "out.mp3").path))
    }

    @Test
    fun listingTheAudioClosesItsCursor() {
        val store = Robolectric.setupContentProvider(OneSongStore::class.java, MediaStore.AUTHORITY)
        // Values follow the column order of the cursor below: _id, _display_name, _data, _size and
        // date_modified.
        store.cursor.addRow(arrayOf(1L, "a.mp3", File(dir, "a.mp3").path, 3000L, 1L))

        assertEquals(listOf("a.mp3"), MediaStoreHelper.listAudioItems(RuntimeEnvironment.getApplication()).map { it.name })
        // The provider returns its own cursor instance, so the test can see whether the helper
        // closed it.
        assertTrue(store.cursor.isClosed)
    }
}

/** A MediaStore that answers every query with its one cursor. */
class OneSongStore : ContentProvider() {
    /**
     * Every query returns this same instance, so a second query in one test would get a cursor
     * that was already read or closed.
     */
    val cursor = MatrixCursor(arrayOf("_id", "_display_name", "_data", "_size", "date_modified"))
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) = cursor
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
