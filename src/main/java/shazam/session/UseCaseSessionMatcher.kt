package shazam.session

import audio.recognition.RecognitionError
import audio.recognition.RecognitionMatch
import mappers.ErrorMapper
import matching.MatchError
import matching.SearchRecord
import matching.SearchResult
import matching.SignatureHolder
import matching.ShazamKitResult
import usecase.RecognitionUseCase

/**
 * Runs a signature through a [RecognitionUseCase] and turns its outcome into a
 * [SearchResult].
 *
 * @param matcher     The use case to delegate recognition to.
 * @param itemMapper  Converts each [RecognitionMatch] into a [SearchRecord].
 *
 * A [ShazamKitResult.Failure] becomes [SearchResult.Error], a [ShazamKitResult.Success]
 * with an empty matches list becomes [SearchResult.NoMatch], and a non-empty list becomes
 * [SearchResult.Match] with one [SearchRecord] per [RecognitionMatch].
 */
class UseCaseSessionMatcher(
    private val matcher: RecognitionUseCase,
    private val itemMapper: (RecognitionMatch) -> SearchRecord,
) {
    /**
     * This is fixed to ErrorMapper rather than taken as a parameter, so every instance maps errors
     * the same way.
     */
    private val errorMapper: (RecognitionError) -> MatchError = ErrorMapper
    suspend fun matchSignature(signature: SignatureHolder): SearchResult {
        return when (val result = matcher.recognize(signature)) {
            is ShazamKitResult.Failure -> SearchResult.Error(errorMapper(result.value), signature)
            is ShazamKitResult.Success -> {
                // An empty list is a successful search that found nothing, so it becomes NoMatch
                // and not Error. Every outcome carries the signature that produced it.
                if (result.value.matches.isEmpty()) SearchResult.NoMatch(signature)
                else SearchResult.Match(result.value.matches.map(itemMapper), signature)
            }
        }
    }
}
