/*
 * Carries an ad error code and optional message, which code and message simply return.
 */
package ads.mediation2

data class AdError2(val errorCode: Int, val errorMessage: String?) {
    val code get() = errorCode
    val message get() = errorMessage

    override fun toString(): String = "AdError(errorCode=$errorCode, errorMessage=$errorMessage)"
}
