/*
 * Fetches trending videos over the network and shows them in a vertical list, with a loading
 * spinner and a no-result view that offers a retry. onViewCreated wires up the list and the
 * try-again click, then calls loadData. loadData first switches the screen into its loading state,
 * then asks YoutubeClient.fetchTrending for the list through a Retrofit Callback. The callback
 * picks one of three visible states: the spinner, the filled list, or the no-result container.
 * Subclasses may override loadData, while onCreateView is final.
 */
package app.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TrendingVideoAdapter
import app.dialog.VideoMoreDialog
import app.network.YoutubeClient
import com.music.findsong.activity.MainActivity
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.smart.music.tools.songfinder.R
import databinding.FragmentTrendingBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActionClickListener
import unnamed.PlaylistItemUtils

open class TrendingFragment : BaseFragment(R.layout.fragment_music_trending) {
    /**
     * Filled in by the final onCreateView and read by every callback in loadData.
     */
    lateinit var binding: FragmentTrendingBinding

    private val trendingListener = object : TrendingVideoAdapter.TrendingVideoAdapterListener {

        override fun onVideoClick(youtube: VideoTrendingYoutube) {
            (activity as? MainActivity)?.let { 
                it.openTrending(youtube)
            }
        }

        override fun onMoreClick(youtube: VideoTrendingYoutube) {
            // The first argument selects which action the shared listener runs
            VideoMoreDialog.showVideoMenu(
                requireActivity(), PlaylistItemUtils.toLocalPlaylistItem(youtube), false,
                ActionClickListener(10, this@TrendingFragment, youtube),
                DismissClickListener())
        }

    }

    /**
     * Built on first access in onViewCreated and held by the fragment across view recreation.
     */
    private val adapter by lazy {
        TrendingVideoAdapter(trendingListener)
    }
    @SuppressLint("MissingInflatedId")
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent through the fragment's layoutInflater, so the inflater and
        // container arguments go unused.
        val view = layoutInflater.inflate(R.layout.fragment_music_trending, null, false)


        // Each lookup throws NullPointerException with the resource name when the id is absent
        // from the layout.
        val containerNoResult =
            view.findViewById<LinearLayout>(R.id.container_no_result) ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.container_no_result)}")
        val ivError = view.findViewById<ImageView>(R.id.iv_error) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.iv_error)}")
        val layoutAds = view.findViewById<FrameLayout>(R.id.layout_ads) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.layout_ads)}")
        val noContent = view.findViewById<TextView>(R.id.noContent) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.noContent)}")

        val progressBar = view.findViewById<ProgressBar>(R.id.pr_loading) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.pr_loading)}")

        val rcvTrending = view.findViewById<RecyclerView>(R.id.rcv_trending) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.rcv_trending)}")

        val tvTryAgain = view.findViewById<TextView>(R.id.tv_try_again) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.tv_try_again)}")

        // The cast requires a ConstraintLayout root.
        binding = FragmentTrendingBinding(view as ConstraintLayout,
            containerNoResult, layoutAds, noContent, progressBar,
            rcvTrending, tvTryAgain)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.prLoading.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(context)
        binding.rcvTrending.layoutManager = layoutManager
        binding.rcvTrending.adapter = adapter
        // A retry runs the same loadData, which resets the screen to the loading state first.
        binding.tvTryAgain.setOnClickListener { loadData() }
        loadData()


    }

    /**
     * The three states never show together: on entry only the spinner is visible, until one of the
     * callback methods replaces it.
     */
    open fun loadData() {
        binding.run {
            prLoading.visibility = View.VISIBLE
            rcvTrending.visibility = View.GONE
            containerNoResult.visibility = View.GONE
        }

        YoutubeClient.fetchTrending(object : Callback<List<VideoTrendingYoutube>> {
            override fun onFailure(call: Call<List<VideoTrendingYoutube>>, t: Throwable) {

                // The failure is only logged at debug level; the user sees the no-result
                // container.
                Log.d("XXXX", "onFailure : ${t.message}")
                binding.run {
                    prLoading.visibility = View.GONE
                    rcvTrending.visibility = View.GONE
                    containerNoResult.visibility = View.VISIBLE
                }

            }

            override fun onResponse(
                call: Call<List<VideoTrendingYoutube>>,
                response: Response<List<VideoTrendingYoutube>>,
            ) {
                Log.d("XXXX", "loadData")
                // An unsuccessful status or a null body is handled as a failure, so the try-again
                // view is shown.
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let { items ->
                        binding.apply {
                            prLoading.visibility = View.GONE
                            containerNoResult.visibility = View.GONE
                            rcvTrending.visibility = View.VISIBLE
                        }

                        // The body is copied into a fresh ArrayList before it replaces the
                        // adapter's items; an empty body still shows the list with no rows, not
                        // the no-result view.
                        val list = arrayListOf<VideoTrendingYoutube>()
                        list.addAll(items)
                        adapter.items = list
                        adapter.notifyDataSetChanged()

                    }
                } else {
                    // The status code becomes the throwable's message, so a 404 reply is logged as
                    // "onFailure : HTTP 404".
                    onFailure(call, Throwable("HTTP ${response.code()}"))
                }
            }
        }
        )


    }

    companion object {
        const val ARG_POSITION = 0
    }
}
