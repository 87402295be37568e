package monitoring

import ads.mediation2.Logger2

/** Notes in the debug log that a banner ad unit is being loaded. */
fun recordAdUnit(adUnitId: String) = Logger2.log("banner ad unit $adUnitId requested")
