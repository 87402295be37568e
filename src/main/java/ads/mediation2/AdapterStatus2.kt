/*
 * Pairs an adapter name with a status flag; toString prints AdapterStatus.
 */
package ads.mediation2

data class AdapterStatus2(
    val adapterName: String,
    val status: Boolean
) {
    override fun toString(): String = "AdapterStatus(adapterName=$adapterName, status=$status)"
}
