package adapter

import com.dorvador.sdk.mediation.liftoff.LiftoffAdResponse
import ads.mediation2.AdError2
import ads.mediation2.AdHost
import ads.mediation2.AdLoadCallback

// Type 0 handles a failed bid request, any other type handles the bid response.
internal class BidResponseHandler(
  private val owner: LiftoffBidAd,
  private val type: Int
) : (Any?) -> Unit {

  override fun invoke(p1: Any?) {
    when (type) {
      0 -> {
        // Type 0 expects a Throwable. Any failure is mapped to code 204 with the error's message,
        // which may be null.
        val error = p1 as Throwable
        owner.loadCallback
          .onFailure(
            AdError2(
              204,
              error.message
                    )
                    )
      }
      else -> {
        // Only the first bid of the first seatbid is used. A null (no content) or empty response
        // is no bid: the load fails with code 204.
        val response = p1 as LiftoffAdResponse?
        response?.seatbid?.firstOrNull()?.bid?.firstOrNull()?.also { bid ->
          owner.ecpm = bid.price
          // The price is stored before the markup is loaded.
          owner.load(bid.adm)
        } ?: owner.loadCallback.onFailure(AdError2(204, "No bid"))
      }
    }
  }
}

/** A Liftoff ad that a won bid loads: its load's callback, its price and the load of the bid's markup. */
interface LiftoffBidAd : AdHost {
  val loadCallback: AdLoadCallback
  override var ecpm: Double?
  fun load(adm: String?)
}
