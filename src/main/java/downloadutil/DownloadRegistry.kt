package downloadutil

/**
 * The download threads that are running, each at the same index as its task id.
 */
object DownloadRegistry {
    val ids: MutableList<String> = ArrayList()
    val threads: MutableList<Thread> = ArrayList()

    /** Forgets the task with this id; does nothing when it is not registered. */
    @Synchronized
    fun remove(id: String?) {
        val index = ids.indexOf(id)
        if (index >= 0) {
            ids.removeAt(index)
            threads.removeAt(index)
        }
    }
}
