/* Stand-in for ShazamKit's audio timestamp (see stubs/matching/ShazamKit.kt). */
package audio

class AudioTimestamp(val timestampMs: Long)
