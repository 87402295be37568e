package ads.mediation2

/** Which of the two rewarded formats an impression belongs to. */
enum class MediationType {
    REWARDED,
    REWARDED_INTERSTITIAL
}
