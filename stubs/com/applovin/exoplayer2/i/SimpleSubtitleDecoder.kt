// Stand-in for AppLovin SDK internals (shaded ExoPlayer subtitle decoder, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: the decoder takes released output buffers back into its free list.
package com.applovin.exoplayer2.i

import com.applovin.exoplayer2.c.DecoderOutputBuffer

open class SubtitleOutputBuffer : DecoderOutputBuffer()

open class SimpleSubtitleDecoder {
    private val free = ArrayDeque<SubtitleOutputBuffer>()

    fun releaseOutputBuffer(buffer: SubtitleOutputBuffer) {
        free.addLast(buffer)
    }
}
