/*
 * Shows the task result dialog with a looping Lottie loading animation, a title, an action button
 * and a close icon. Callers set title, message, clickListener and host before showing;
 * onCreateView inflates the layout, onViewCreated wires the text, animation and clicks, and
 * onResume sizes the window. Each close path removes the fragment through host, so without host
 * the dialog stays open.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.smart.music.tools.songfinder.R
import java.util.Locale

class TaskResultDialog : DialogFragment() {
    var title: String? = null
    var message: String? = null
    @JvmField
    var clickListener: View.OnClickListener? = null
    var host: FragmentActivity? = null

    companion object {
        @JvmField
        var shown = false
    }

    fun removeSelf() {
        // Does nothing when host is null.
        host?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflated with no parent, so the width comes from onResume rather than the XML root.
        val view = inflater.inflate(R.layout.dialog_task_result, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        val params = window!!.attributes
        val dimension = resources.displayMetrics.widthPixels
        // Width is 90% of the screen width: for example, 720 px gives 648 px.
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
        val cancelIcon: ImageView? = requireView().findViewById(R.id.iv_close)

        val iv_success =
            content.findViewById<LottieAnimationView>(R.id.iv_success)
        // The animation loops endlessly over frames 0 to 80 of the asset.
        iv_success.repeatCount = LottieDrawable.INFINITE
        iv_success.setAnimation("pro_loading.json")
        iv_success.setMinAndMaxFrame(0, 80)
        iv_success.playAnimation()

        // "rESULT" becomes "Result"; a null or empty title keeps the layout's text.
        if (titleTextView != null && title?.isNotEmpty() == true) {
            titleTextView.text = title!!.substring(0, 1).uppercase(Locale.getDefault()) +
                title!!.substring(1).lowercase(Locale.getDefault())
        }
        if (exist != null && message != null) {
            // The action button shows the message as its label.
            exist.text = message
        }
        // The cancel button is hidden, so the close icon and the action button are the visible
        // ways out.
        cancel?.visibility = View.GONE
        cancelIcon?.setOnClickListener { removeSelf() }
        cancel?.setOnClickListener { removeSelf() }
        // Removal is requested first, then the caller's listener gets the clicked view.
        exist?.setOnClickListener {
            removeSelf()
            clickListener?.onClick(it)
        }
    }
}
