package com.coder.ffmpeg

import com.coder.ffmpeg.call.IFFmpegCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import javax.imageio.ImageIO

class FFmpegCommandTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private class Calls : IFFmpegCallBack {
        val seen = ArrayList<String>()
        override fun onStart() { seen.add("start") }
        override fun onProgress(progress: Int, pts: Long) { if ("progress" !in seen) seen.add("progress") }
        override fun onCancel() { seen.add("cancel") }
        override fun onComplete() { seen.add("complete") }
        override fun onError(errorCode: Int, errorMsg: String?) { seen.add("error") }
    }

    @Test
    fun cutCopiesTheFramesOfTheRange() {
        val src = Tone.mp3(tmp.newFile("src.mp3"), 10) { if (it in 3..6) 0.8 else 0.05 }
        val dst = tmp.root.resolve("cut.mp3")
        val calls = Calls()
        assertEquals(0, FFmpegCommand.runCmd(FFmpegUtils.cutAudio(src.path, 3, 4, dst.path), calls))
        assertEquals(listOf("start", "progress", "complete"), calls.seen)
        val cut = Tone.samples(dst)
        assertEquals(4.0, cut.size / 44100.0, 0.06)
        assertTrue(Tone.rms(cut, 0.5, 3.5) > 0.4)
    }

    @Test
    fun afadeRampsInAndOutAndIsSilentAfter() {
        val src = Tone.mp3(tmp.newFile("src.mp3"), 6) { 0.8 }
        val dst = tmp.root.resolve("fade.mp3")
        val fade = "afade=t=in:ss=0:d=2,afade=t=out:st=3:d=1.5"
        assertEquals(0, FFmpegCommand.runCmd(arrayOf("ffmpeg", "-y", "-i", src.path, "-filter_complex", fade, dst.path), null))
        val s = Tone.samples(dst)
        assertTrue(Tone.rms(s, 0.1, 0.3) < Tone.rms(s, 1.5, 1.7))
        assertTrue(Tone.rms(s, 1.5, 1.7) < Tone.rms(s, 2.3, 2.9))
        assertTrue(Tone.rms(s, 3.1, 3.3) > Tone.rms(s, 4.1, 4.3))
        assertTrue(Tone.rms(s, 4.7, 5.5) < 0.01)
    }

    @Test
    fun waveformPictureFollowsTheLoudness() {
        val src = Tone.mp3(tmp.newFile("src.mp3"), 4) { if (it < 2) 0.9 else 0.1 }
        val png = tmp.root.resolve("wave.png")
        val cmd = arrayOf("ffmpeg", "-i", src.path, "-lavfi", "showwavespic=split_channels=0:colors=0x94D7FB:s=200x100", png.path)
        assertEquals(0, FFmpegCommand.runCmd(cmd, null))
        val image = ImageIO.read(png)
        assertEquals(200, image.width)
        assertEquals(100, image.height)
        assertEquals(0xFF94D7FB.toInt(), image.getRGB(50, 10))
        assertEquals(0, image.getRGB(150, 10))
        assertEquals(0xFF94D7FB.toInt(), image.getRGB(150, 50))
    }

    @Test
    fun unknownShapesAndBadFadesEndInError() {
        val src = Tone.mp3(tmp.newFile("src.mp3"), 2)
        for (cmd in listOf(
            arrayOf("ffmpeg -i ${src.path} ${tmp.root}/one.mp3"),
            arrayOf("ffmpeg", "-y", "-i", src.path, "-filter_complex", "afade=t=out:st=-2:d=3", "${tmp.root}/neg.mp3"),
            arrayOf("ffmpeg", "-y", "-i", src.path, "-vcodec", "h264", "${tmp.root}/v.mp4"),
        )) {
            val calls = Calls()
            assertEquals(1, FFmpegCommand.runCmd(cmd, calls))
            assertEquals("error", calls.seen.last())
        }
    }

    @Test
    fun cancelStopsTheRunningCommand() {
        val src = Tone.mp3(tmp.newFile("src.mp3"), 5)
        val dst = tmp.root.resolve("out.mp3")
        val calls = object : IFFmpegCallBack by Calls() {
            var cancelled = false
            override fun onProgress(progress: Int, pts: Long) { if (progress > 10) FFmpegCommand.cancel() }
            override fun onCancel() { cancelled = true }
        }
        assertEquals(255, FFmpegCommand.runCmd(arrayOf("ffmpeg", "-y", "-i", src.path, "-af", "anull", dst.path), calls))
        assertTrue(calls.cancelled)
        assertFalse(dst.exists())
    }
}
