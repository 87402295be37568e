/*
 * Receives the outcome of an ad load: the ad or an error.
 */
package ads.mediation3;

import com.dorvador.sdk.mediation.dorvador.Ad;

import ads.mediation2.AdError2;

public interface AdLoadListener {

  void onAdLoaded(Ad adLoad);

  void onAdError(AdError2 error2);
}
