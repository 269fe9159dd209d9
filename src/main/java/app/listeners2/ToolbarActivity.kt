package app.listeners2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.smart.music.tools.songfinder.R

/**
 * A screen under a toolbar with a back button and a title. createContent() builds the content
 * inside onCreate, so subclasses can use what it set up right after super.onCreate.
 */
abstract class ToolbarActivity : ScopedActivity() {
    /** The screen's main-thread scope. */
    @JvmField
    val scope = mainScope

    abstract fun createContent(): View

    abstract fun getTitleText(): String

    /** Whether back, on the last screen of the task, opens the main screen. */
    abstract fun shouldReturnToMain(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        findViewById<FrameLayout>(R.id.toolbar_content)!!.addView(createContent())
        findViewById<TextView>(R.id.toolbar_title)!!.text = getTitleText()
        findViewById<View>(R.id.toolbar_back)!!.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (shouldReturnToMain() && isTaskRoot) {
            startActivity(Intent().setClassName(this, "com.music.findsong.activity.MainActivity"))
        }
        super.onBackPressed()
    }
}
