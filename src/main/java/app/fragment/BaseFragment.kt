package app.fragment

import androidx.annotation.LayoutRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseFragment : androidx.fragment.app.Fragment {
    // Shared parent job so both scopes are cancelled together in onDestroy
    protected val job = Job()
    val uiScope = CoroutineScope(Dispatchers.Main + job)
    val ioScope = CoroutineScope(Dispatchers.IO + job)

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {}

    override fun onDestroy() {
        super.onDestroy()
        // Both scopes share this job, so cancelling it stops their coroutines, and anything
        // launched in them afterwards is cancelled at once.
        job.cancel()
    }
}
