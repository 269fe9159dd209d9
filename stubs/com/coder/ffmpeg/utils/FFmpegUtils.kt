// Stands in for com.coder.ffmpeg's command builders (not served): the one the app calls.
package com.coder.ffmpeg.utils

object FFmpegUtils {
    /** Cuts [durationSec] seconds from [startSec] of an MP3 without re-encoding it. */
    @JvmStatic
    fun cutAudio(srcFile: String?, startSec: Int, durationSec: Int, targetFile: String?): Array<String?> =
        "ffmpeg -y -i $srcFile -vn -acodec copy -ss $startSec -t $durationSec $targetFile".split(" ").toTypedArray()
}
