// Stand-in for AppLovin SDK internals (shaded ExoPlayer subtitle decoder, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: the decoder takes released output buffers back into its free list.
package com.applovin.exoplayer2.i

import com.applovin.exoplayer2.c.i_2

open class k_2 : i_2()

open class d_2 {
    private val free = ArrayDeque<k_2>()

    fun a(buffer: k_2) {
        free.addLast(buffer)
    }
}
