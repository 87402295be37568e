package adconfig

/** An ad unit's settings of the partner brand's server parameters; the banner renderer keeps none of it. */
class AdUnitConfig
