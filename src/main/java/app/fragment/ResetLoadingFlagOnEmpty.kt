/*
 * A function object that clears the owning SearchFragment's loading flag when it is invoked.
 */
package app.fragment

class ResetLoadingFlagOnEmpty(private val owner: SearchFragment) : Function0<Unit> {
    override operator fun invoke() {
        owner.loading = false
    }
}
