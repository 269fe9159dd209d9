// Stand-in for AppLovin SDK internals (its shaded ExoPlayer, not served) named by com.applovin.exoplayer2.a.CallbackDispatcher:
// a decoder output buffer and the owner it is released to.
package com.applovin.exoplayer2.c

open class DecoderOutputBuffer {
    fun interface Owner<T> {
        fun releaseOutputBuffer(buffer: T)
    }
}
