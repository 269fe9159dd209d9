/*
 * Shows a result dialog with a title, an action button, a close control and a native ad slot, and
 * logs an analytics event when its view is built. Callers fill title, message, clickListener and
 * host before showing it; onCreateView inflates the layout, onViewCreated wires the text and
 * clicks and requests the ad, and onResume sizes the window. Every close path removes the fragment
 * through host, so host must be set for the dialog to close or show an ad.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import media.library.AnalyticsLogger
import java.util.Locale

class AdResultDialog : DialogFragment() {
    var title: String? = null
    var message: String? = null
    @JvmField
    var clickListener: View.OnClickListener? = null
    var host: FragmentActivity? = null

    fun removeSelf() {
        // Does nothing when host is null, so the dialog then stays on screen.
        host?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout's own shape show at the corners.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflated with no parent, so the root's XML layout size is dropped and the width is set
        // in onResume instead.
        val view = inflater.inflate(R.layout.dialog_task_result, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        val params = window!!.attributes
        val dimension = resources.displayMetrics.widthPixels
        // Width is 90% of the screen width, truncated: for example, 1080 px gives 972 px. This
        // runs on every resume.
        params.width = (dimension * 0.9).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = getView() ?: return
        val cancel: TextView? = requireView().findViewById(R.id.btn_dialog_cancel)
        val exist: TextView? = requireView().findViewById(R.id.btn_dialog_exit)
        val titleTextView: TextView? = requireView().findViewById(R.id.text_title)
        val cancelIcon: View? = requireView().findViewById(R.id.iv_close)


        val iv_success =
            content.findViewById<LottieAnimationView>(R.id.iv_success)
        // Lets the Lottie animation repeat once after its first run.
        iv_success.repeatCount = 1

        // First letter upper-cased and the rest lower-cased in the default locale, so "hELLO
        // wORLD" becomes "Hello world"; a null or empty title keeps the layout's text.
        if (titleTextView != null && title?.isNotEmpty() == true) {
            titleTextView.text = title!!.substring(0, 1).uppercase(Locale.getDefault()) +
                title!!.substring(1).lowercase(Locale.getDefault())
        }
        if (exist != null && message != null) {
            // The message becomes the action button's label, not a body text.
            exist.text = message
        }
        cancel?.visibility = View.GONE
        cancelIcon?.setOnClickListener { removeSelf() }
        cancel?.setOnClickListener { removeSelf() }
        // The dialog removal is requested before the caller's listener runs, and the listener gets
        // the clicked button.
        exist?.setOnClickListener {
            removeSelf()
            clickListener?.onClick(it)
        }

        val layout_ads = content.findViewById<FrameLayout>(R.id.layout_ads)
        // The ad is requested only when host is set, into layout_ads at small native size.
        host?.run {
            AdManager.instance.show(
                this,
                "native_result_dialog",
                layout_ads,
                NativeSize.Small
            )
        }

        AnalyticsLogger.logEvent(
            "open_dialog_result_error",
            "open_dialog_result_error",
            "open_dialog_result_error"
        )
    }
}
