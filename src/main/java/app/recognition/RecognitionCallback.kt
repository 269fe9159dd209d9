/*
 * Reports a recognized song's title and artist, or a failure.
 */
package app.recognition

interface RecognitionCallback {
    fun onResult(title: String, artist: String)
    fun onError()
}
