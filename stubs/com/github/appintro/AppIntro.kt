// Stand-in for AppIntro (com.github.appintro, not served): an intro screen of fragment slides in a pager with
// Skip, Next and Done buttons, built in code; only the members the app calls.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class AppIntroBase : AppCompatActivity() {
    private val slides = ArrayList<Fragment>()
    lateinit var pager: ViewPager
    lateinit var skipButton: Button
    lateinit var nextButton: Button

    private val adapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = slides[position]
            override fun getCount() = slides.size
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager(this).apply { id = View.generateViewId() }
        skipButton = Button(this).apply { text = "Skip"; setOnClickListener { onSkipPressed(currentSlide()) } }
        nextButton = Button(this).apply { text = "Next"; setOnClickListener { goToNextSlide() } }
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(skipButton)
            addView(View(this@AppIntroBase), LinearLayout.LayoutParams(0, 1, 1f))
            addView(nextButton)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar)
        })
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateButtons()
        })
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        adapter.notifyDataSetChanged()
        updateButtons()
    }

    /** Next slide, or Done on the last one. */
    fun goToNextSlide() {
        if (pager.currentItem < slides.size - 1) pager.currentItem = pager.currentItem + 1
        else onDonePressed(currentSlide())
    }

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onSkipPressed(currentFragment: Fragment?) {}

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    companion object {
        /** The Skip button's click, as a static entry. */
        @JvmStatic
        fun onSkipButtonClick(base: AppIntroBase, v: View) = base.onSkipPressed(base.currentSlide())

        /** The Next/Done button's click, as a static entry. */
        @JvmStatic
        fun onNextButtonClick(base: AppIntroBase, v: View) = base.goToNextSlide()
    }

    private fun updateButtons() {
        // On the last slide this stub relabels the Next button as Done, whereas AppIntro hides
        // Next and shows a separate Done button in its place.
        nextButton.text = if (pager.currentItem >= slides.size - 1) "Done" else "Next"
    }
}

abstract class AppIntro : AppIntroBase()
