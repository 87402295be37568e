/*
 * Callback pair for reporting an ad's clicks and impressions.
 */
package ads.mediation3;

public interface AdEventListener {
  void onAdClicked();

  void onAdImpression();
}
