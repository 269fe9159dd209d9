/*
 * Builds test audio and measures it. wav writes a 16-bit mono 44.1 kHz PCM WAV of a 440 Hz sine
 * whose amplitude the level function sets for each whole second. mp3 encodes such a WAV with the
 * bundled FFmpeg command and deletes the intermediate file. samples decodes an MP3 frame by frame
 * with JLayer, and rms reads a time window of those samples so tests can compare loudness between
 * parts of a file.
 */
package com.coder.ffmpeg

import com.coder.ffmpeg.jni.FFmpegCommand
import javazoom.jl.decoder.Bitstream
import javazoom.jl.decoder.Decoder
import javazoom.jl.decoder.SampleBuffer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Test sounds: a 440 Hz tone (mono, 44.1 kHz) as WAV or MP3, and decoded MP3 samples. */
object Tone {
    /** [seconds] of tone whose loudness is [level] (0..1) at each second. */
    fun wav(file: File, seconds: Int, level: (Int) -> Double = { 0.5 }): File {
        val n = seconds * 44100
        // A 44-byte header plus two bytes per sample: 10 s is 441000 samples and 882044 bytes.
        val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The header holds the PCM format code 1, one channel, a 44100 rate, an 88200 byte rate
        // (44100 × 2), a 2-byte block and 16 bits.
        b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(44100).putInt(88200).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        // Because i / 44100 is integer division, level is asked once per whole second: sample
        // 88200 falls in second 2.
        for (i in 0 until n) b.putShort((Math.sin(i * 2 * Math.PI * 440 / 44100) * 32767 * level(i / 44100)).toInt().toShort())
        file.writeBytes(b.array())
        return file
    }

    fun mp3(file: File, seconds: Int, level: (Int) -> Double = { 0.5 }): File {
        val wav = wav(File(file.path + ".wav"), seconds, level)
        // A non-zero exit code fails the check.
        check(FFmpegCommand.runCmd(arrayOf("ffmpeg", "-y", "-i", wav.path, file.path), null) == 0)
        wav.delete()
        return file
    }

    /** The decoded samples of an MP3 (first channel). */
    fun samples(file: File): ShortArray {
        val stream = Bitstream(file.inputStream())
        val decoder = Decoder()
        val out = ArrayList<Short>()
        while (true) {
            val header = stream.readFrame() ?: break
            val buffer = decoder.decodeFrame(header, stream) as SampleBuffer
            // The samples are interleaved, so stepping by the channel count keeps only the first
            // channel.
            for (k in 0 until buffer.bufferLength step buffer.channelCount) out.add(buffer.buffer[k])
            stream.closeFrame()
        }
        return out.toShortArray()
    }

    fun rms(s: ShortArray, from: Double, to: Double): Double {
        // The window is indexed at 44100 samples per second, and the result is scaled by 32768 so
        // that full scale is near 1.
        val part = s.copyOfRange((from * 44100).toInt(), (to * 44100).toInt())
        return Math.sqrt(part.sumOf { it.toDouble() * it } / part.size) / 32768
    }
}
