package ads.mediation2

import app.fetch.ConfigSource

/** Holds the store of the fetched remote config once the loader has opened it. */
class RemoteConfiguration {
    var configRef: ConfigSource? = null
}
