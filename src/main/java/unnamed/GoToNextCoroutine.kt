package unnamed

class GoToNextCoroutine(val fragment: PlayerFragment) {
    /**
     * Does nothing but call the fragment's refreshMetadata.
     */
    fun run() {
        fragment.refreshMetadata()
    }
}
