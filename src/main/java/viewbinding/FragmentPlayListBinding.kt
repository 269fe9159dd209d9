package viewbinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ldt.springback.view.SpringBackLayout
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

/**
 * Views of fragment_play_list.
 */
class FragmentPlayListBinding(
    val root: ConstraintLayout,
    val noContent: TextView,
    val recyclerView: FastScrollRecyclerView,
    val springBackLayout: SpringBackLayout
)
