/*
 * Shows three intro slides from custom layouts using AppIntro. Done and skip both call
 * completeIntro, which clears the first-open preference, starts MainActivity with a marker action,
 * sets introFinished and finishes this activity.
 */
package com.music.findsong.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.smart.music.tools.songfinder.R
import app.fragment.NativeSliderFragment
import app.download.AppPreferences

class SliderActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addSlide(NativeSliderFragment.Factory.newInstance(R.layout.intro_custom_layout_one))

        addSlide(NativeSliderFragment.Factory.newInstance(R.layout.intro_custom_layout_two))

        addSlide(NativeSliderFragment.Factory.newInstance(R.layout.intro_custom_layout_three))
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        completeIntro()

    }
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        completeIntro()
    }
    fun completeIntro() {
        // commit() writes synchronously, so the flag is saved before MainActivity starts.
        AppPreferences.editor.putBoolean("tag_fist_open_app", false).commit()
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity receives the same string that is used as the preference key.
        intent.setAction("tag_fist_open_app")
        startActivity(intent)
        // introFinished is process-wide and is never set back to false in this code.
        introFinished = true
        finish()
    }
    companion object {
        @JvmField
        var introFinished = false
    }
}
