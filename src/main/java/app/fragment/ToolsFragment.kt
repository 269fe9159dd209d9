/*
 * Home tools screen with five buttons, each wired to its own click listener and code. The fragment
 * is registered on EventBus from onCreate to onDestroy. A PermissionEvent with a known request
 * code replays the matching button's click and logs an analytics event. A FindStateEvent updates
 * the status text and, on no result, taps find again after 200 ms. A PurchaseSuccessEvent hides
 * the ad container that onViewCreated filled with a banner.
 */
package app.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import app.listeners.ClickDispatcher
import je.FragmentToolsBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import media.library.AnalyticsLogger
import events.FindStateEvent
import events.PermissionEvent
import events.PurchaseSuccessEvent
import unnamed.ActionClickListener2
import unnamed.ClickHandler
import unnamed.TypedClickListener

class ToolsFragment : BaseFragment(R.layout.fragment_tools) {
    /**
     * Assigned in onCreateView. Every event handler reads it, and reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentToolsBinding

    /**
     * The index passed to ToolsClickListener for the TikTok button.
     */
    companion object { @JvmField val defaultIndex = 0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the fragment's whole life rather than just its view's, and
        // unregister in onDestroy ends it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentToolsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(eventPermission: PermissionEvent) {
        // Each handled code replays one button's click, which re-runs the listener set in
        // onViewCreated, and logs that button's event. Other codes are ignored.
        when (eventPermission.requestCode) {
            1205 -> {
                binding.btnFindTiktok.performClick()
                AnalyticsLogger.logEvent(
                    "action_tt_main",
                    "action_tt_main",
                    "action_tt_main"
                )
            }

            1215 -> {
                AnalyticsLogger.logEvent(
                    "action_cut_main",
                    "action_cut_main",
                    "action_cut_main"
                )
                binding.btnCut.performClick()
            }

            1225 -> {
                AnalyticsLogger.logEvent(
                    "action_video_main",
                    "action_video_main",
                    "action_video_main"
                )
                binding.btnFindVideo.performClick()
            }

            1245 -> {
                binding.btnSave.performClick()
                AnalyticsLogger.logEvent(
                    "action_local_main",
                    "action_local_main",
                    "action_local_main"
                )
            }

            1235 -> {
                AnalyticsLogger.logEvent(
                    "action_find_main",
                    "action_find_main",
                    "action_find_main"
                )
                binding.findButton.performClick()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These listeners are the ones the PermissionEvent handler triggers through performClick.
        binding.btnFindTiktok.setOnClickListener(
            ToolsClickListener(
                this,
                defaultIndex
            )
        )
        binding.btnCut.setOnClickListener(ClickHandler(this, 10))
        binding.btnFindVideo.setOnClickListener(
            TypedClickListener(this, 12));
        binding.btnSave.setOnClickListener(
            ActionClickListener2(this, 19))
        binding.findButton.setOnClickListener(ClickDispatcher(this, 18))
        // The banner is shown only while the fragment is attached to an activity. A
        // PurchaseSuccessEvent later hides this container.
        if (activity != null) {
            binding.layoutAds.let {
                AdManager.getInstance().show(requireActivity(), "banner_home",
                    it
                )
            }
        }
    }

    @Subscribe
    fun onEvent(eventWhenFind: FindStateEvent) {
        // Each no-result event shows the retry text and schedules another tap on find on the main
        // looper, so find repeats until an event reports a result.
        if (eventWhenFind.isNoResult) {
            if (activity != null) {
                binding.tvStatus.text = getString(R.string.no_result_find_again)
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        binding.findButton.performClick()
                    }, 200
                )
            }
        } else {
            if (activity != null) {
                // The status text changes only while the fragment is attached, because getString
                // needs a context.
                binding.tvStatus.text = getString(R.string.tap_to_find_song)
            }
        }
    }

    @Subscribe
    fun onEvent(eventPurchaseSuccess: PurchaseSuccessEvent) {
        // This hides only the current view's container. A view created later shows the banner
        // again in onViewCreated.
        binding.layoutAds.visibility = View.GONE
    }
}
