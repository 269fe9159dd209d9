/*
 * Stand-in for ShazamKit's public API (signature generator, developer token, Shazam catalogue, session and
 * results), under the names the app's session code gives them. Signatures are matcher.AudioMatcher
 * fingerprints; the "Shazam catalogue" is the stubs' catalogue, matched locally instead of on Apple's servers.
 */
package matching

import loading.Loadable
import matcher.AudioMatcher
import java.io.ByteArrayOutputStream
import java.util.Locale

sealed class ShazamKitResult<out T> {
    class Success<out T>(val value: T) : ShazamKitResult<T>()
    class Failure(val value: audio.recognition.RecognitionError) : ShazamKitResult<Nothing>()
}

class SignatureHolder(val fingerprint: AudioMatcher.Fingerprint, val durationMs: Long)

class SearchRecord(val metadata: Map<String, Any?>)

class MatchError(val kind: media.MatchError, val cause: Throwable?)

sealed class SearchResult {
    class Match(val list: List<SearchRecord>, val signature: SignatureHolder) : SearchResult()
    class NoMatch(val signature: SignatureHolder) : SearchResult()
    class Error(val error: MatchError, val signature: SignatureHolder) : SearchResult()
}

interface Catalog

interface Session {
    suspend fun match(signature: SignatureHolder): SearchResult
}

class DeveloperToken(val token: String)

/** The catalogue a session matches against; loading indexes the stubs' catalogue. */
class ShazamCatalog(val developerTokenProvider: () -> DeveloperToken, val locale: Locale) : Catalog, Loadable {
    lateinit var matcher: AudioMatcher

    override suspend fun load() {
        matcher = AudioMatcher.fromCatalogue()
    }
}

/** Collects 48 kHz mono PCM16 (little-endian) and turns it into a signature. */
class SignatureGenerator {
    private val audio = ByteArrayOutputStream()

    fun append(data: ByteArray, meaningfulLengthInBytes: Int, timestampInMs: Long) {
        audio.write(data, 0, meaningfulLengthInBytes)
    }

    fun generateSignature(): SignatureHolder {
        val pcm = AudioMatcher.fromPcm16le(audio.toByteArray(), audio.size())
        return SignatureHolder(AudioMatcher.fingerprint(pcm), pcm.size * 1000L / AudioMatcher.SAMPLE_RATE)
    }
}

object ShazamKit {
    fun createSignatureGenerator(sampleRateInHz: Int): ShazamKitResult<SignatureGenerator> =
        ShazamKitResult.Success(SignatureGenerator())
}
