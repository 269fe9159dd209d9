package app.listeners2

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * An activity with a main and an IO coroutine scope, both cancelled in onDestroy. Java callers
 * read the scopes as fields.
 */
open class ScopedActivity : AppCompatActivity() {
    // Shared parent job so both scopes are cancelled together in onDestroy
    protected val job = Job()
    @JvmField
    val mainScope = CoroutineScope(Dispatchers.Main + job)
    @JvmField
    val ioScope = CoroutineScope(Dispatchers.IO + job)

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
