/*
 * Starts FindFloatService on every broadcast it receives, using the receiving context and ignoring
 * the intent's action and extras.
 */
package com.music.findsong.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.music.findsong.service.FindFloatService

class ServiceStarter : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val serviceIntent = Intent(context, FindFloatService::class.java)
        context.startService(serviceIntent)
    }
}
