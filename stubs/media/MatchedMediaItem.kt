/* Stand-ins for ShazamKit's matched media item and its error kinds (see stubs/matching/ShazamKit.kt). */
package media

class MatchedMediaItem(val title: String?, val artist: String?, val artworkUrl: String?)

enum class MatchError { INVALID_SIGNATURE, INTERNAL }
