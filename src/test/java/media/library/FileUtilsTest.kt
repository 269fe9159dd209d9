package media.library

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    private val dir: File = RuntimeEnvironment.getApplication().cacheDir

    @Test
    fun copyFileCopiesEveryByteAndOverwrites() {
        val bytes = ByteArray(5000) { (it * 7).toByte() }
        val src = File(dir, "src.mp3").apply { writeBytes(bytes) }
        val dst = File(dir, "dst.mp3").apply { writeText("old content that is longer than nothing") }

        assertTrue(FileUtils.copyFile(src, dst.path))
        assertArrayEquals(bytes, dst.readBytes())
    }

    @Test
    fun copyFileOfMissingSourceFails() {
        assertFalse(FileUtils.copyFile(File(dir, "missing.mp3"), File(dir, "out.mp3").path))
    }
}
