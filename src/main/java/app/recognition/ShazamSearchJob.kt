/*
 * Matches raw audio against the Shazam catalog and reports the outcome to a RecognizerListener.
 * Only the signature generator, created for 48000 Hz audio, is built on Dispatchers.Default.
 * Appending audio, signing, creating the session and matching all run in the caller's context.
 * handleSearchResult turns a match into onResult calls, and turns no match or an error into
 * onFailure.
 */
package app.recognition

import matching.ShazamKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.Locale

suspend fun searchShazam(audio: ByteArray, token: String, listener: AudioRecognizer.RecognizerListener) {
    val generatorResult = withContext(Dispatchers.Default) { ShazamKit.createSignatureGenerator(48000) }
    // The cast assumes the Success result variant; any other variant throws ClassCastException.
    val generator = (generatorResult as matching.ShazamKitResult.Success<*>).value as matching.SignatureGenerator
    // The whole array is appended at once, stamped with the current wall-clock time.
    generator.append(audio, audio.size, System.currentTimeMillis())

    val signature = generator.generateSignature()
    val developerToken = matching.DeveloperToken(token)
    val catalog = matching.ShazamCatalog({ developerToken }, Locale.getDefault())
    val sessionResult = shazam.session.MatchingRecognizer.create(catalog, shazam.session.CatalogMatcherProvider())
    val session = (sessionResult as matching.ShazamKitResult.Success<*>).value as matching.Session
    val result = session.match(signature)

    handleSearchResult(result, listener)
}

private fun handleSearchResult(result: matching.SearchResult, listener: AudioRecognizer.RecognizerListener) {
    when (result) {
        is matching.SearchResult.Match -> {
            // Each match in the list produces its own onResult call, so one search can notify the
            // listener several times.
            for (match in result.list) {
                val metaData = match.metadata
                val title = metaData["sh_title"]?.toString()
                val artist = metaData["sh_artist"]?.toString()

                var albumArtUrl: URL? = null
                val albumArtUrlString = metaData["sh_artworkURL"]?.toString()

                if (albumArtUrlString != null) {
                    // A malformed artwork URL gives null artwork rather than a failure, and a
                    // missing title or artist is passed as null.
                    val result = runCatching { URL(albumArtUrlString) }
                    if (result.isSuccess)
                        albumArtUrl = result.getOrNull()
                }

                listener.onResult(
                    title,
                    albumArtUrl,
                    artist
                )
            }
        }

        is matching.SearchResult.NoMatch -> {
            // No match is reported as code -1; errors use the ordinal of descriptor.kind.
            listener.onFailure(-1)
        }

        is matching.SearchResult.Error -> {
            val descriptor = result.error

            listener.onFailure(descriptor.kind.ordinal)
        }
    }
}
