// Stands in for com.coder.ffmpeg's FFmpegCommand (native ffmpeg, not served). It carries out, in JVM code, the
// command lines the app builds: an MP3 cut by its frames (-acodec copy -ss -t), audio filters (afade, anull) with
// an MP3 re-encode, the showwavespic waveform picture, and a video's or audio file's sound to MP3. Decoding hands
// on to JLayer (MP3) and JCodec (MP4/AAC), encoding to jump3r (LAME). Any other command shape ends in onError.
package com.coder.ffmpeg.jni

import com.coder.ffmpeg.call.IFFmpegCallBack
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

object FFmpegCommand {
    private val running = CopyOnWriteArraySet<Job>()
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /** Stops the commands running now; later ones run as usual. */
    @JvmStatic
    fun cancel() {
        running.forEach { it.cancelled = true }
    }

    /** Runs [cmd] on the calling thread, reports to [callBack] there, and returns ffmpeg's exit status. */
    @JvmStatic
    fun runCmd(cmd: Array<out String?>?, callBack: IFFmpegCallBack?): Int? {
        val job = Job(callBack)
        running.add(job)
        val error: Exception? = try {
            callBack?.onStart()
            job.run(Command.parse(cmd?.toList() ?: emptyList()))
            null
        } catch (e: Exception) {
            e
        } finally {
            running.remove(job)
        }
        return when (error) {
            null -> 0.also { callBack?.onComplete() }
            is Cancelled -> 255.also { callBack?.onCancel() }
            else -> 1.also {
                if (debug) System.err.println("ffmpeg: ${error.message}")
                callBack?.onError(1, error.message ?: error.toString())
            }
        }
    }
}

internal class Cancelled : Exception("cancelled")

internal class Command(
    val input: String, val output: String, val overwrite: Boolean, val codec: String?,
    val start: Double?, val duration: Double?, val filters: List<Filter>
) {
    companion object {
        fun parse(argv: List<String?>): Command {
            require(argv.firstOrNull() == "ffmpeg" && argv.size > 1) { "unsupported command: ${argv.joinToString(" ")}" }
            var input: String? = null
            var output: String? = null
            var overwrite = false
            var codec: String? = null
            var start: Double? = null
            var duration: Double? = null
            var filters = emptyList<Filter>()
            var i = 1
            fun value(): String = argv.getOrNull(++i) ?: throw IllegalArgumentException("missing value for ${argv[i - 1]}")
            while (i < argv.size) {
                when (val arg = argv[i] ?: "") {
                    "-y" -> overwrite = true
                    "-vn" -> {}
                    "-i" -> input = value()
                    "-acodec", "-c:a" -> codec = value()
                    "-ss" -> start = seconds(value())
                    "-t" -> duration = seconds(value())
                    "-lavfi", "-filter_complex", "-af" -> filters = Filter.parseGraph(value())
                    else -> if (arg.startsWith("-") || i != argv.size - 1) {
                        throw IllegalArgumentException("unsupported option $arg")
                    } else output = arg
                }
                i++
            }
            require(input != null && output != null) { "an input and an output file are needed" }
            return Command(input, output, overwrite, codec, start, duration, filters)
        }

        private fun seconds(s: String): Double =
            s.split(":").fold(0.0) { acc, part -> acc * 60 + part.toDouble() }
    }
}

/** One filter of a graph, e.g. `afade=t=in:ss=0:d=3`: its name and its key=value options. */
internal class Filter(val name: String, val options: Map<String, String>) {
    fun double(key: String, default: Double) = options[key]?.toDouble() ?: default

    companion object {
        fun parseGraph(graph: String): List<Filter> = graph.split(",").map { part ->
            val name = part.substringBefore("=")
            val options = part.substringAfter("=", "").split(":").filter { it.isNotEmpty() }.associate {
                require("=" in it) { "unsupported filter option $it" }
                it.substringBefore("=") to it.substringAfter("=")
            }
            require(name in setOf("afade", "anull", "showwavespic")) { "no such filter: $name" }
            Filter(name, options)
        }
    }
}

internal class Job(private val callBack: IFFmpegCallBack?) {
    @Volatile
    var cancelled = false
    private var lastPercent = -1

    /** Reports [done] of [total] within the share [from]..[to] of the whole job; throws once cancelled. */
    fun step(done: Long, total: Long, from: Int, to: Int, ptsUs: Long) {
        if (cancelled) throw Cancelled()
        val percent = from + ((to - from) * done / maxOf(total, 1)).toInt()
        if (percent != lastPercent) {
            lastPercent = percent
            callBack?.onProgress(percent, ptsUs)
        }
    }

    fun run(cmd: Command) {
        val out = File(cmd.output)
        require(cmd.overwrite || !out.exists()) { "File '${cmd.output}' already exists. Exiting." }
        val bytes = File(cmd.input).readBytes()
        val result: ByteArray = when {
            cmd.output.endsWith(".png", true) -> {
                val wave = cmd.filters.singleOrNull()?.takeIf { it.name == "showwavespic" }
                    ?: throw IllegalArgumentException("a picture output needs the showwavespic filter")
                Waveform.png(trim(AudioCodecs.decode(bytes, this), cmd), wave)
            }
            !cmd.output.endsWith(".mp3", true) -> throw IllegalArgumentException("unsupported output ${cmd.output}")
            cmd.codec == "copy" -> {
                require(cmd.filters.isEmpty()) { "Filtering and streamcopy cannot be used together." }
                Mp3Frames.cut(bytes, cmd.start ?: 0.0, cmd.duration, this)
            }
            cmd.codec == null || cmd.codec == "libmp3lame" -> {
                var pcm = AudioCodecs.decode(bytes, this)
                for (f in cmd.filters) pcm = AudioFilters.apply(f, pcm)
                AudioCodecs.encodeMp3(trim(pcm, cmd), this)
            }
            else -> throw IllegalArgumentException("unsupported codec ${cmd.codec}")
        }
        if (cancelled) throw Cancelled()
        out.writeBytes(result)
    }

    /** Applies the output's -ss and -t to decoded sound. */
    private fun trim(pcm: Pcm, cmd: Command): Pcm {
        val from = ((cmd.start ?: 0.0) * pcm.rate).toLong().coerceIn(0, pcm.frames.toLong()).toInt()
        val to = cmd.duration?.let { (from + it * pcm.rate).toLong().coerceAtMost(pcm.frames.toLong()).toInt() } ?: pcm.frames
        return if (from == 0 && to == pcm.frames) pcm
        else Pcm(pcm.rate, pcm.channels, pcm.samples.copyOfRange(from * pcm.channels, maxOf(from, to) * pcm.channels))
    }
}
