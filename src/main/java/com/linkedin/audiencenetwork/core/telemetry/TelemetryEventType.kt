/*
 * Lists the telemetry event kinds, grouped by area: network retries, bidder tokens, access tokens
 * and client info, candidates, model info and download, and model scoring.
 */
package com.linkedin.audiencenetwork.core.telemetry

/**
 * Enum class representing the types of telemetry events, including network and bidder token events.
 */
enum class TelemetryEventType {
    /**
     * These entries fill the type field of the serializable TelemetryEvent and are written out by
     * name, so renaming an entry changes its serialized form.
     */
    NETWORK_REQUEST_RETRY_LIMIT_REACHED,

    BIDDER_TOKEN_WRITE_TO_CACHE_FAILED,
    BIDDER_TOKEN_READ_FROM_CACHE_FAILED,
    BIDDER_TOKEN_READ_BY_INTEGRATOR,
    DEFAULT_BIDDER_TOKEN_CREATED,
    BIDDER_TOKEN_GENERATION_COMPLETE,
    BIDDER_TOKEN_GENERATION_FAILED,

    ACCESS_TOKEN_FETCH_FAILED,
    ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
    ACCESS_TOKEN_WRITE_TO_CACHE_FAILED,
    CLIENT_INFO_WRITE_TO_CACHE_FAILED,

    CANDIDATES_FETCH_FAILED,
    CANDIDATES_WRITE_TO_CACHE_FAILED,
    CANDIDATES_READ_FROM_CACHE_FAILED,
    CANDIDATES_FETCH_RESOLVED_TO_EMPTY_LIST,

    MODEL_DOWNLOAD_FROM_AMBRY_FAILED,
    MODEL_INFO_FETCH_FAILED,
    MODEL_INFO_WRITE_TO_CACHE_FAILED,
    MODEL_INFO_READ_FROM_CACHE_FAILED,
    MODEL_COMPILE_FAILED,

    GROUP_RANKER_SCORE_BELOW_THRESHOLD,
    MODEL_PREDICTION_FAILED,
    MODEL_INITIALIZATION_FAILED,
}
