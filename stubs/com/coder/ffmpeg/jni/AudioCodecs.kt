// Part of the com.coder.ffmpeg replacement (native ffmpeg, not served): reads MP3 (JLayer), MP4/M4A with AAC or
// MP3 sound (JCodec) and 16-bit WAV into PCM, and writes PCM as MP3 (jump3r, a LAME port) as libmp3lame would.
package com.coder.ffmpeg.jni

import de.sciss.jump3r.lowlevel.LameEncoder
import javazoom.jl.decoder.Bitstream
import javazoom.jl.decoder.Decoder
import javazoom.jl.decoder.SampleBuffer
import org.jcodec.codecs.aac.AACDecoder
import org.jcodec.common.Codec
import org.jcodec.common.io.ByteBufferSeekableByteChannel
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Interleaved 16-bit sound. */
internal class Pcm(val rate: Int, val channels: Int, val samples: ShortArray) {
    val frames get() = samples.size / channels
}

internal object AudioCodecs {
    private class Samples {
        var data = ShortArray(1 shl 16)
        var size = 0
        fun add(s: Short) {
            if (size == data.size) data = data.copyOf(size * 2)
            data[size++] = s
        }
    }

    /** Decodes a whole file; its first half of the job's progress. */
    fun decode(b: ByteArray, job: Job): Pcm {
        // Only WAV and MP4 are told apart, by their first 12 bytes, and anything else is read as
        // MP3; ffmpeg probes the input and decodes many more formats, such as FLAC or Ogg.
        val tag = String(b, 0, minOf(12, b.size), Charsets.ISO_8859_1)
        return when {
            tag.startsWith("RIFF") && tag.endsWith("WAVE") -> decodeWav(b)
            tag.length == 12 && tag.substring(4, 8) == "ftyp" -> decodeMp4(b, job)
            else -> decodeMp3(b, job)
        }
    }

    private fun decodeMp3(b: ByteArray, job: Job): Pcm {
        val frames = Mp3Frames.frames(b)
        require(frames.isNotEmpty()) { "Invalid data found when processing input" }
        val first = frames.first().offset
        val stream = Bitstream(ByteArrayInputStream(b, first, frames.last().offset + frames.last().length - first))
        val decoder = Decoder()
        val out = Samples()
        var channels = 1
        for ((i, f) in frames.withIndex()) {
            job.step(i.toLong(), frames.size.toLong(), 0, 50, i.toLong() * f.samples * 1_000_000 / f.rate)
            val header = stream.readFrame() ?: break
            val buffer = decoder.decodeFrame(header, stream) as SampleBuffer
            channels = buffer.channelCount
            for (k in 0 until buffer.bufferLength) out.add(buffer.buffer[k])
            stream.closeFrame()
        }
        return Pcm(frames.first().rate, channels, out.data.copyOf(out.size))
    }

    private fun decodeWav(b: ByteArray): Pcm {
        val buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
        var p = 12
        var channels = 0
        var rate = 0
        while (p + 8 <= b.size) {
            val id = String(b, p, 4, Charsets.ISO_8859_1)
            val size = buf.getInt(p + 4)
            if (id == "fmt ") {
                // Only 16-bit integer PCM WAV is accepted; ffmpeg also decodes 8-bit, 24-bit,
                // 32-bit and float WAV.
                require(buf.getShort(p + 8).toInt() == 1 && buf.getShort(p + 22).toInt() == 16) { "only 16-bit PCM WAV is read" }
                channels = buf.getShort(p + 10).toInt()
                rate = buf.getInt(p + 12)
            } else if (id == "data" && channels > 0) {
                val n = minOf(size, b.size - p - 8) / 2
                return Pcm(rate, channels, ShortArray(n) { buf.getShort(p + 8 + it * 2) })
            }
            p += 8 + size + (size and 1)
        }
        throw IllegalArgumentException("Invalid data found when processing input")
    }

    private fun decodeMp4(b: ByteArray, job: Job): Pcm {
        val demuxer = MP4Demuxer.createMP4Demuxer(ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(b)))
        val track = demuxer.audioTracks.firstOrNull()
            ?: throw IllegalArgumentException("Output file #0 does not contain any stream")
        val meta = track.meta
        val total = maxOf(meta.totalFrames, 1).toLong()
        if (meta.codec == Codec.MP3) {
            val mp3 = ByteArrayOutputStream()
            while (true) track.nextFrame()?.data?.let { mp3.write(it.array(), it.arrayOffset() + it.position(), it.remaining()) } ?: break
            return decodeMp3(mp3.toByteArray(), job)
        }
        // Only MP3 and AAC tracks are decoded here; ffmpeg also decodes other audio codecs held in
        // MP4, such as ALAC or Opus.
        require(meta.codec == Codec.AAC) { "unsupported audio codec ${meta.codec}" }
        val decoder = AACDecoder(meta.codecPrivate)
        val out = Samples()
        var rate = 0
        var channels = 1
        var i = 0L
        while (true) {
            val packet = track.nextFrame() ?: break
            job.step(i++, total, 0, 50, (packet.ptsD * 1_000_000).toLong())
            val audio = decoder.decodeFrame(packet.data, ByteBuffer.allocate(1 shl 16))
            rate = audio.format.sampleRate
            channels = audio.format.channels
            val data = audio.data.order(if (audio.format.isBigEndian) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN)
            while (data.remaining() >= 2) out.add(data.short)
        }
        return Pcm(rate, channels, out.data.copyOf(out.size))
    }

    /** Encodes at 128 kb/s with the input's rate and channels; the second half of the job's progress. */
    fun encodeMp3(pcm: Pcm, job: Job): ByteArray {
        val format = javax.sound.sampled.AudioFormat(pcm.rate.toFloat(), 16, pcm.channels, true, false)
        val encoder = LameEncoder(format, 128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false)
        val bytes = ByteBuffer.allocate(pcm.samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(pcm.samples)
        val input = bytes.array()
        val chunk = encoder.pcmBufferSize
        val mp3 = ByteArray(encoder.mP3BufferSize)
        val out = ByteArrayOutputStream()
        var p = 0
        while (p < input.size) {
            job.step(p.toLong(), input.size.toLong(), 50, 100, p.toLong() / 2 / pcm.channels * 1_000_000 / pcm.rate)
            val n = minOf(chunk, input.size - p)
            out.write(mp3, 0, encoder.encodeBuffer(input, p, n, mp3))
            p += n
        }
        out.write(mp3, 0, encoder.encodeFinish(mp3))
        encoder.close()
        return out.toByteArray()
    }
}
