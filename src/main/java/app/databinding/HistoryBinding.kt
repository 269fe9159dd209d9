package app.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ldt.springback.view.SpringBackLayout
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

/**
 * Views of fragmet_history.
 */
class HistoryBinding(
    val root: ConstraintLayout,
    val noContent: TextView,
    val recyclerView: FastScrollRecyclerView,
    val springBackLayout: SpringBackLayout
)
