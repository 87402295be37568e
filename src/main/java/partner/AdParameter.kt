package partner

/** The partner brand's server parameter; the interstitial renderer keeps none of it. */
class AdParameter
