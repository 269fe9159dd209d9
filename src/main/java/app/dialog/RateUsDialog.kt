/*
 * Shows a rating dialog with five star buttons and a close button. Any star tap saves "Rate_us" as
 * true and dismisses; stars three to five call onPositive, while stars one and two show a feedback
 * toast and call onNegative. Closing saves nothing and calls neither callback.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.databinding.RateUsBinding
import app.download.AppPreferences

/**
 * listener may be null, in which case star taps only save the flag and close.
 */
class RateUsDialog(@JvmField val listener: RateUsListener? = null) : DialogFragment() {
    private lateinit var binding : RateUsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // binding is only set here, so it is not available before onCreateView.
        binding = RateUsBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        val params = window!!.attributes
        val dimension = resources.displayMetrics.widthPixels
        // Width is 90% of the screen width, for example 972 px on a 1080 px screen, set again on
        // every resume.
        params.width = (dimension * 0.9).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener{
            dismiss()
        }
        binding.starFive.setOnClickListener{
            // commit writes the preference at once, before the callback and dismiss.
            AppPreferences.editor.putBoolean("Rate_us", true).commit()
            listener?.onPositive()
            dismiss()
        }
        binding.starFour.setOnClickListener{
            AppPreferences.editor.putBoolean("Rate_us", true).commit()
            listener?.onPositive()
            dismiss()
        }
        binding.starOne.setOnClickListener{
            AppPreferences.editor.putBoolean("Rate_us", true).commit()
            Toast.makeText(requireContext(),"Feedback Send",Toast.LENGTH_SHORT).show()
            listener?.onNegative()
            dismiss()
        }
        binding.starThree.setOnClickListener{
            AppPreferences.editor.putBoolean("Rate_us", true).commit()
            listener?.onPositive()
            dismiss()
        }
        binding.starTwp.setOnClickListener{
            AppPreferences.editor.putBoolean("Rate_us", true).commit()
            Toast.makeText(requireContext(),"Feedback Send",Toast.LENGTH_SHORT).show()
            listener?.onNegative()
            dismiss()
        }
    }

    /**
     * Receives the rating result: onPositive for three or more stars, onNegative for one or two.
     */
    interface RateUsListener {
        fun onPositive()
        fun onNegative()
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
