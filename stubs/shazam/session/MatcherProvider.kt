/* Stand-in for ShazamKit's session matcher provider (see stubs/matching/ShazamKit.kt). */
package shazam.session

import matching.Catalog
import matching.SearchRecord
import matching.ShazamCatalog
import usecase.CatalogRecognitionUseCase

interface MatcherProvider {
    fun matcherFor(catalog: Catalog): UseCaseSessionMatcher
}

/** Matches against a loaded ShazamCatalog; each match becomes the metadata record the app reads. */
class CatalogMatcherProvider : MatcherProvider {
    override fun matcherFor(catalog: Catalog) = UseCaseSessionMatcher(CatalogRecognitionUseCase(catalog as ShazamCatalog)) {
        val item = it.mediaItem
        SearchRecord(mapOf("sh_title" to item?.title, "sh_artist" to item?.artist, "sh_artworkURL" to item?.artworkUrl))
    }
}
