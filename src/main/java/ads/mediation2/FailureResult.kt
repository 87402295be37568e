/*
 * An AdResult subtype that carries an AdError2.
 */
package ads.mediation2

internal class FailureResult(val error: AdError2) : AdResult()
