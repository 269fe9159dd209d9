// Part of the com.coder.ffmpeg replacement (native ffmpeg, not served): ffmpeg's afade and anull audio filters,
// and the showwavespic picture of a sound (written as PNG with javax.imageio).
package com.coder.ffmpeg.jni

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

internal object AudioFilters {
    /** afade as ffmpeg does it: linear gain over d seconds (44100 samples when d is 0), silence outside. */
    fun apply(f: Filter, pcm: Pcm): Pcm {
        if (f.name == "anull") return pcm
        require(f.name == "afade") { "${f.name} is no audio filter" }
        val fadeIn = (f.options["t"] ?: f.options["type"] ?: "in") == "in"
        val st = f.double("st", 0.0)
        val d = f.double("d", 0.0)
        require(st >= 0) { "Value $st for parameter 'st' out of range" }
        require(d >= 0) { "Value $d for parameter 'd' out of range" }
        val start = if (f.options.containsKey("st")) (st * pcm.rate).toLong() else f.double("ss", 0.0).toLong()
        val length = if (d > 0) (d * pcm.rate).toLong() else f.double("ns", 44100.0).toLong()
        val out = pcm.samples.copyOf()
        for (i in 0 until pcm.frames) {
            val t = ((i - start).toDouble() / length).coerceIn(0.0, 1.0)
            val gain = if (fadeIn) t else 1 - t
            for (c in 0 until pcm.channels) {
                val k = i * pcm.channels + c
                out[k] = (out[k] * gain).toInt().toShort()
            }
        }
        return Pcm(pcm.rate, pcm.channels, out)
    }
}

internal object Waveform {
    /** All channels overlaid, one vertical line a column from the centre to the column's extremes. */
    fun png(pcm: Pcm, f: Filter): ByteArray {
        val size = (f.options["s"] ?: f.options["size"] ?: "600x240").split("x")
        val w = size[0].toInt()
        val h = size[1].toInt()
        require(w > 0 && h > 0) { "Invalid size ${f.options["s"]}" }
        val colour = (f.options["colors"] ?: "0xFF0000").substringBefore("|").removePrefix("0x").removePrefix("#")
        val argb = (0xFF shl 24) or colour.toInt(16)
        val high = IntArray(w)
        val low = IntArray(w)
        for (i in 0 until pcm.frames) {
            val x = (i.toLong() * w / pcm.frames).toInt()
            for (c in 0 until pcm.channels) {
                val s = pcm.samples[i * pcm.channels + c].toInt()
                if (s > high[x]) high[x] = s
                if (s < low[x]) low[x] = s
            }
        }
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until w) {
            val top = h / 2 - high[x] * h / 2 / 32768
            val bottom = h / 2 - low[x] * h / 2 / 32768
            for (y in top.coerceIn(0, h - 1)..bottom.coerceIn(0, h - 1)) image.setRGB(x, y, argb)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }
}
