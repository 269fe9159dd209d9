package com.music.findsong.service

import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.j1_2
import c8.b1_2
import c8.c1_2
import c8.n_2
import c8.p0_2
import c8.p1_2
import c8.q0_2
import da.o_2
import p9.c_2
import z9.l_2

/**
 * Forwards only the flag from p0, the state from I, and errors from n0 to the service. All other
 * player events are ignored.
 */
class BackgroundPlayerListener(private val service: BackgroundModeService) : c1_2.c_2 {

    override fun u(value: c_2) {
    }

    override fun V(value: q0_2) {
    }

    override fun p0(flag: Boolean) {
        // The flag is passed unchanged as isPlaying to every queue listener.
        service.queue.forEach { listener ->
            listener.onPlaybackChanged(isPlaying = flag)
        }
    }

    override fun k(flag: Boolean) {
    }

    override fun W(list: MutableList<o_2>) {
    }

    override fun n0(error: c8.o_2) {
        // Posted to the main looper so the handler runs on the main thread, whatever thread
        // reported the error.
        Handler(Looper.getMainLooper()).post(j1_2(service, 18))
    }

    override fun d0(index: Int, flag: Boolean) {
    }

    override fun B(value: Int) {
    }

    override fun a0(value: c1_2.a_2) {
    }

    override fun M(flag: Boolean) {
    }

    override fun R(index: Int, flag: Boolean) {
    }

    override fun S(value: Int) {
    }

    override fun t() {
    }

    override fun U(value: l_2) {
    }

    override fun X(value: p1_2) {
    }

    override fun q(value: Int) {
    }

    override fun I(state: Int) {
        // Listeners see the state before the service acts on it.
        service.queue.forEach { listener ->
            listener.onProgressChanged(state)
        }
        // State 4 clears the current item and state 1 calls service.onDestroy(). Other states only
        // reach the listeners.
        when(state){
            4 -> {
				service.playItem(null)
            }
            1 -> {
                service.onDestroy()
            }
            else -> {}
        }
    }

    override fun j() {
    }

    override fun e0(value: Float) {
    }

    override fun O(value: p0_2, index: Int) {
    }

    override fun P(player: c1_2, events: c1_2.b_2) {
    }

    override fun h() {
    }

    override fun c0(flag: Boolean) {
    }

    override fun z() {
    }

    override fun b(value: o_2) {
    }

    override fun d(value: v8.a_2) {
    }

    override fun l0(index: Int, flag: Boolean) {
    }

    override fun j0(value: b1_2) {
    }

    override fun Z(first: Int, second: Int) {
    }

    override fun h0(value: n_2) {
    }

    override fun b0(value: c8.o_2) {
    }

    override fun E(reason: Int, oldPosition: c1_2.d_2, newPosition: c1_2.d_2) {
    }
}
