/*
 * AdResult variant that carries only an AdError2, kept in request.
 */
package ads.mediation3;

import ads.mediation2.AdError2;

public final class AdRequestHolder extends AdResult {
  public final AdError2 request;

  public AdRequestHolder(AdError2 adRequest) {
    this.request = adRequest;
  }
}
