/*
 * Stand-in for ShazamKit's recognition use case (see stubs/matching/ShazamKit.kt): instead of asking the Shazam
 * service, a signature is looked up in the locally loaded catalogue with matcher.AudioMatcher.
 */
package usecase

import audio.AudioTimestamp
import audio.recognition.RecognitionError
import audio.recognition.RecognitionMatch
import audio.recognition.RecognitionResult
import matching.ShazamCatalog
import matching.ShazamKitResult
import matching.SignatureHolder
import media.MatchedMediaItem

interface RecognitionUseCase {
    suspend fun recognize(signature: SignatureHolder): ShazamKitResult<RecognitionResult>
}

class CatalogRecognitionUseCase(private val catalog: ShazamCatalog) : RecognitionUseCase {
    override suspend fun recognize(signature: SignatureHolder): ShazamKitResult<RecognitionResult> {
        // Silence or too little audio gives no fingerprint at all.
        if (signature.fingerprint.isEmpty)
            return ShazamKitResult.Failure(RecognitionError(media.MatchError.INVALID_SIGNATURE, null, true))
        val match = catalog.matcher.match(signature.fingerprint)
            ?: return ShazamKitResult.Success(RecognitionResult(emptyList(), null, 0))
        val artwork = match.artwork?.let { "${com.music.findsong.Config.SERVER_URL}:${com.music.findsong.Config.SERVER_PORT}/media/$it" }
        val item = MatchedMediaItem(match.title, match.artist, artwork)
        return ShazamKitResult.Success(RecognitionResult(listOf(RecognitionMatch(
            AudioTimestamp(System.currentTimeMillis()), item, match.offsetSeconds.toFloat(), null, null)), null, 0))
    }
}
