package com.music.findsong.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.download.AppPreferences

/**
 * Routes the launch on from the loading screen: the intro slides on the first run, else the main
 * screen with the launch's action and extras; "play in background" launches also open the audio
 * player over it.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPreferences.init(this)
        if (AppPreferences.settings.getBoolean("tag_fist_open_app", true)) {
            startActivity(Intent(this, SliderActivity::class.java))
        } else {
            val main = Intent(this, MainActivity::class.java).setAction(intent.action)
            intent.extras?.let { main.putExtras(it) }
            if (intent.getBooleanExtra("openAudioPlayer", false)) {
                startActivities(arrayOf(main, Intent(this, AudioPlayerActivity::class.java)))
            } else {
                startActivity(main)
            }
        }
        finish()
    }
}
