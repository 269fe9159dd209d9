/*
 * Its run calls the fragment's refreshMetadata directly, without suspending.
 */
package unnamed

class RefreshMetadataCoroutine(val fragment: PlayerFragment) {
    fun run() {
        fragment.refreshMetadata()
    }
}
