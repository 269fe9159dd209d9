/*
 * Shows search suggestion strings as rows with a text and an arrow icon, and passes the tapped
 * string to SuggestionAdapterListener. onCreateViewHolder assembles the row binding by hand and
 * throws if either child view is absent. onBindViewHolder reads the string at the row's position
 * from suggestions.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.smart.music.tools.songfinder.R

import binding.ItemSuggestionBinding
import viewholder.SuggestionViewHolder

import unnamed.PlaylistItemUtils as ViewUtils

class SuggestionAdapter(@JvmField val listener: SuggestionAdapterListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list object itself never changes, but its contents are edited from outside; the adapter
     * sends no change notifications of its own.
     */
    val suggestions: ArrayList<String> = ArrayList()

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SuggestionViewHolder
        val item = suggestions.get(position)
        viewHolder.binding?.tvSuggestion?.text = item
        // The listener captures this row's string, so recycled rows report the text they now show.
        viewHolder.itemView.setOnClickListener {
            listener.onSuggestionClick(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_suggestion, parent, false)
        // Looks up every required child; the id of the first missing one is reported
        var missingId = R.id.iv_arrow
        // The arrow must exist, but it is not touched during binding.
        val ivArrow = ViewUtils.findChildViewById(R.id.iv_arrow, view) as ImageView?
        if (ivArrow != null) {
            missingId = R.id.tv_suggestion
            val tvSuggestion = ViewUtils.findChildViewById(R.id.tv_suggestion, view) as TextView?
            if (tvSuggestion != null) {
                // The root view must be a LinearLayout, or the cast throws.
                val binding = ItemSuggestionBinding(view as LinearLayout, ivArrow, tvSuggestion)
                return SuggestionViewHolder(binding)
            }
        }
        // The message names iv_arrow when the arrow is absent, and tv_suggestion otherwise.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    interface SuggestionAdapterListener {
        fun onSuggestionClick(string: String)
    }
}
