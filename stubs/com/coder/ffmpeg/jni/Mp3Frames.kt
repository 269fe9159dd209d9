// Part of the com.coder.ffmpeg replacement (native ffmpeg, not served): walks an MP3's MPEG audio frames so a
// range can be cut without re-encoding, as ffmpeg's `-acodec copy -ss -t` does.
package com.coder.ffmpeg.jni

internal class Mp3Frame(val offset: Int, val length: Int, val rate: Int, val samples: Int)

internal object Mp3Frames {
    private val bitratesV1 = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val bitratesV2 = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)
    private val rates = intArrayOf(44100, 48000, 32000)

    /** The Layer III frame whose header starts at [p], or null where there is none. */
    private fun frameAt(b: ByteArray, p: Int): Mp3Frame? {
        if (p + 4 > b.size || b[p].toInt() and 0xFF != 0xFF || b[p + 1].toInt() and 0xE0 != 0xE0) return null
        val version = (b[p + 1].toInt() shr 3) and 3 // 0: MPEG 2.5, 2: MPEG 2, 3: MPEG 1
        val layer = (b[p + 1].toInt() shr 1) and 3 // 1: Layer III
        val bitrateIndex = (b[p + 2].toInt() shr 4) and 15
        val rateIndex = (b[p + 2].toInt() shr 2) and 3
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return null
        val padding = (b[p + 2].toInt() shr 1) and 1
        val mpeg1 = version == 3
        val rate = rates[rateIndex] shr (if (mpeg1) 0 else if (version == 2) 1 else 2)
        val bitrate = (if (mpeg1) bitratesV1 else bitratesV2)[bitrateIndex] * 1000
        val length = (if (mpeg1) 144 else 72) * bitrate / rate + padding
        if (p + length > b.size) return null
        return Mp3Frame(p, length, rate, if (mpeg1) 1152 else 576)
    }

    /** The audio frames after any ID3v2 tag, without a leading Xing/Info frame; empty if it is no MP3. */
    fun frames(b: ByteArray): List<Mp3Frame> {
        var p = 0
        if (b.size > 10 && b[0] == 'I'.code.toByte() && b[1] == 'D'.code.toByte() && b[2] == '3'.code.toByte()) {
            p = 10 + ((b[6].toInt() and 0x7F) shl 21 or (b[7].toInt() and 0x7F shl 14) or
                (b[8].toInt() and 0x7F shl 7) or (b[9].toInt() and 0x7F)) + (if (b[5].toInt() and 0x10 != 0) 10 else 0)
        }
        // The first frame is one whose successor is a frame too (or the end), so stray sync bytes are passed over
        while (p < b.size) {
            val f = frameAt(b, p)
            if (f != null && (f.offset + f.length == b.size || frameAt(b, f.offset + f.length) != null)) break
            p++
        }
        val frames = ArrayList<Mp3Frame>()
        while (true) frames.add(frameAt(b, p)?.also { p += it.length } ?: break)
        if (frames.isNotEmpty() && isInfoFrame(b, frames[0])) frames.removeAt(0)
        return frames
    }

    private fun isInfoFrame(b: ByteArray, f: Mp3Frame): Boolean {
        val mono = (b[f.offset + 3].toInt() shr 6) and 3 == 3
        val sideInfo = if (f.samples == 1152) (if (mono) 17 else 32) else (if (mono) 9 else 17)
        val tag = String(b, f.offset + 4 + sideInfo, minOf(4, f.length - 4 - sideInfo).coerceAtLeast(0), Charsets.ISO_8859_1)
        return tag == "Xing" || tag == "Info"
    }

    /** The frames that start within [start, start + duration) seconds, copied as they are. */
    fun cut(b: ByteArray, start: Double, duration: Double?, job: Job): ByteArray {
        val frames = frames(b)
        require(frames.isNotEmpty()) { "Invalid audio stream. Exactly one MP3 audio stream is required." }
        val end = duration?.let { start + it } ?: Double.MAX_VALUE
        val out = java.io.ByteArrayOutputStream()
        var time = 0.0
        for ((i, f) in frames.withIndex()) {
            job.step(i.toLong(), frames.size.toLong(), 0, 100, (time * 1_000_000).toLong())
            if (time >= end) break
            if (time >= start - 1e-9) out.write(b, f.offset, f.length)
            time += f.samples.toDouble() / f.rate
        }
        return out.toByteArray()
    }
}
