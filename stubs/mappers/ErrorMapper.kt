/* Stand-in for ShazamKit's recognition-error mapper (see stubs/matching/ShazamKit.kt). */
package mappers

import audio.recognition.RecognitionError
import matching.MatchError

object ErrorMapper : (RecognitionError) -> MatchError {
    override fun invoke(error: RecognitionError): MatchError =
        MatchError(error.matchError ?: media.MatchError.INTERNAL, error.cause)
}
