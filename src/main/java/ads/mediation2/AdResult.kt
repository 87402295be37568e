package ads.mediation2

/**
 * What one network load hands back to the waterfall: a LoadSuccess with its cache entry, or a
 * FailureResult.
 */
sealed class AdResult

data class LoadSuccess<out T : CacheEntry>(val entry: T) : AdResult() {
    val data get() = entry
    val cacheEntry get() = entry
}

typealias LoadResult = AdResult

typealias PlacementMap = Map<String, List<com.dorvador.sdk.mediation.RequestConfiguration>>
