/*
 * Shows a task result as a dialog fragment with a capitalised title, a button labelled with
 * message, and a Lottie animation chosen by resultType. The host sets hostActivity and these
 * fields, then calls showFragment, which adds and shows the fragment through the host's
 * supportFragmentManager. dismissFragment removes it again. Both do nothing while hostActivity is
 * null.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import app.listeners.ClickDispatcher
import unnamed.ActionClickListener2
import unnamed.TypedClickListener
import com.airbnb.lottie.LottieAnimationView
import com.smart.music.tools.songfinder.R
import java.util.Locale

class TaskResultDialogFragment() : DialogFragment() {

    var hostActivity: FragmentActivity? = null
    var resultType: Int = 1
    var title: String? = null
    var message: String? = null
    var actionListener: View.OnClickListener? = null
    fun dismissFragment() {
        hostActivity?.let { act ->
            act.supportFragmentManager.commit {
                remove(this@TaskResultDialogFragment)
            }
        }
    }

    fun showFragment() {
        hostActivity?.let { act ->
            act.supportFragmentManager.commit {
                // Container id 0 attaches no view container, so the fragment appears only as its
                // own dialog window, tagged with the class's simple name.
                this.add(0, this@TaskResultDialogFragment, TaskResultDialogFragment::class.java.simpleName)
                this.show(this@TaskResultDialogFragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the inflated layout's own shape show at the edges.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_task_result, null)
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        // Applied on each resume: the width is 90% of the screen, so 1080 px gives 972 px, and the
        // height wraps the content.
        layoutParams.width = (0.9 * width).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.let {
            val btnCancel = requireView().findViewById<TextView>(R.id.btn_dialog_cancel)
            val btnExit = requireView().findViewById<TextView>(R.id.btn_dialog_exit)

            val tvTitle = requireView().findViewById<TextView?>(R.id.text_title)
            val close = requireView().findViewById<ImageView>(R.id.iv_close)

            val iconResult = it.findViewById<LottieAnimationView>(R.id.iv_success)

            // Only the first character is upper-cased and the rest lower-cased in the default
            // locale, so 'DOWNLOAD done' becomes 'Download done'. An empty or null title keeps the
            // layout's text.
            tvTitle?.run {
                title?.also { title ->
                    if (title.isNotEmpty()) {
                        text = title.substring(0, 1).uppercase(Locale.getDefault()) + title.substring(1).lowercase(Locale.getDefault())
                    }
                }
            }
            btnExit?.run {
                message?.also { setText(it) }
            }
            btnCancel?.run {
                // The cancel button is always hidden, though it still gets a listener below.
                visibility = View.GONE
            }

            // A repeat count of 1 plays the animation once more after the first run.
            iconResult.setRepeatCount(1)
            // A resultType of 1 loads the error asset and 2 loads the success asset, while any
            // other value sets no animation.
            when (resultType - 1) {
                0 -> {
                    iconResult.setAnimation("download_file_error_green.json")
                }
                1 -> {
                    iconResult.setAnimation("download_file_success_green.json")
                }
            }
            btnCancel?.setOnClickListener(TypedClickListener(this, 11))

            btnExit?.setOnClickListener(ActionClickListener2(this, 18))

            val adsContainer = it.findViewById<FrameLayout>(R.id.layout_ads)

            it.isVisible = true

            // The close icon shares the cancel button's TypedClickListener with the same code.
            close?.setOnClickListener(TypedClickListener(this, 11))
        }
    }

    companion object {
        const val DEFAULT_RESULT = 0
    }
}
