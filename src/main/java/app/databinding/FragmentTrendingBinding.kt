/*
 * Inflates the Trending tab layout and resolves its views once, when the object is built. The
 * constructor is private, so inflate is the only way to create one.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.smart.music.tools.songfinder.R

/**
 * View binding of R.layout.fragment_trending (the Trending tab with its toolbar and search).
 */
class FragmentTrendingBinding private constructor(val root: View) {
    /**
     * Each lookup ends in !!, so a layout that lacks any of these ids throws NullPointerException
     * during construction rather than later, on first use.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)!!
    val fragment: FrameLayout = root.findViewById(R.id.fragment)!!
    val suggestionsRecycler: RecyclerView = root.findViewById(R.id.suggestions_recycler)!!
    val prLoading: ProgressBar = root.findViewById(R.id.pr_loading)!!
    val rcvTrending: RecyclerView = root.findViewById(R.id.rcv_trending)!!
    val containerNoResult: LinearLayout = root.findViewById(R.id.container_no_result)!!
    val tvTryAgain: TextView = root.findViewById(R.id.tv_try_again)!!

    companion object {
        /**
         * parent defaults to null and attachToParent to false, so a bare inflate(inflater) returns
         * a detached root. With attachToParent true, LayoutInflater returns parent instead, and
         * the lookups then search the parent's whole tree.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentTrendingBinding(inflater.inflate(R.layout.fragment_trending, parent, attachToParent))
    }
}
