/*
 * Resolves the ad endpoint once, when the class loads, by walking AdManager.configProvider down to
 * its endpoint URL setting. A null at any step falls back to the built-in address.
 */
package ads.mediation3;

import com.dorvador.sdk.mediation.AdConfiguration;
import com.dorvador.sdk.mediation.Config;

import ads.mediation2.AdConfigurationProvider;
import ads.mediation2.AdManager;
import lazy.LazyValue;

public abstract class DorvaDorDefaults {
  public static final String endpointUrl;
  public static final LazyValue endpointLazy;

  static {
    AdConfigurationProvider provider = AdManager.configProvider;
    if (provider == null) {
      provider = null;
    }
    AdConfiguration configuration;
    Config config;
    String url;
    if (provider == null || (configuration = provider.getAdConfiguration()) == null
        || (config = configuration.getConfig()) == null || (url = config.getDorvaDorEndPointUrl()) == null) {
      url = "https://adreq.dorvador.tech/";
    }
    // Fixed from here on: a provider installed after this class loads does not change endpointUrl.
    endpointUrl = url;
    endpointLazy = com.bumptech.glide.c_2.E(AppOpenAdListener.defaultInitializer);
  }
}
