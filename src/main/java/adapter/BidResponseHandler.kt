package adapter

import com.dorvador.sdk.mediation.liftoff.LiftoffAdResponse
import ads.mediation2.AdError2
import ads.mediation2.AdResponseHandler

// Type 0 handles a failed bid request, any other type handles the bid response.
internal class BidResponseHandler(
  private val owner: InterstitialListener,
  private val type: Int
) : (Any?) -> Unit {

  override fun invoke(p1: Any?) {
    when (type) {
      0 -> {
        // Type 0 expects a Throwable. Any failure is mapped to code 204 with the error's message,
        // which may be null.
        val error = p1 as Throwable
        (owner.listener as AdResponseHandler)
          .onFailure(
            AdError2(
              code = 204,
              message = error.message
                    )
                    )
      }
      else -> {
        // Only the first bid of the first seatbid is used. A null or empty response changes
        // nothing and reports no failure.
        val response = p1 as LiftoffAdResponse?
        response?.seatbid?.firstOrNull()?.bid?.firstOrNull()?.also { bid ->
          owner.price = bid.price
          // The price is stored before the markup is loaded.
          owner.ad?.load(bid.adm)
        }
      }
    }
  }
}
