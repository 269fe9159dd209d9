package shazam.session

import loading.Loadable
import matching.Catalog
import matching.SearchResult
import matching.SignatureHolder
import matching.Session
import matching.ShazamKitResult

/**
 * [Session] implementation backed by a [Catalog] and a [MatcherProvider].
 *
 * Each match asks [matcherProvider] for a matcher for [catalog] and delegates
 * the signature to it.
 */
class MatchingRecognizer(
    val catalog: Catalog,
    val matcherProvider: MatcherProvider
) : Session {
    /**
     * A matcher is requested on every call, so whether one is reused across matches is up to the
     * provider.
     */
    override suspend fun match(signature: SignatureHolder): SearchResult {
        return matcherProvider.matcherFor(catalog).matchSignature(signature)
    }

    /** Factory that loads a [Catalog] and opens a [Session] for it. */
    companion object Factory {
        /**
         * Loads [catalog] if it is [Loadable], then returns a [ShazamKitResult.Success]
         * wrapping a [MatchingRecognizer] backed by [matcherProvider].
         */
        suspend fun create(
            catalog: Catalog,
            matcherProvider: MatcherProvider
        ): ShazamKitResult<MatchingRecognizer> {
            // The catalog is loaded before the session exists, so the first match sees it loaded.
            // A load that throws propagates out of create rather than becoming a Failure.
            if (catalog is Loadable) {
                catalog.load()
            }
            return ShazamKitResult.Success(MatchingRecognizer(catalog, matcherProvider))
        }
    }
}
