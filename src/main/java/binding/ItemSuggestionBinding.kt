package binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * View binding of R.layout.item_suggestion (one search suggestion row).
 */
class ItemSuggestionBinding(val root: LinearLayout, val ivArrow: ImageView, val tvSuggestion: TextView)
