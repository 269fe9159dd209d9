/* Stand-in for ShazamKit's loadable-catalogue interface (see stubs/matching/ShazamKit.kt). */
package loading

interface Loadable {
    suspend fun load()
}
