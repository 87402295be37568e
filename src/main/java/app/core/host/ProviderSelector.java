/*
 * Wraps an EngineProvider in a ProviderHolder whose kind records the runtime: 2 when
 * ProviderPolicy.restricted is set, otherwise 0 on the Android runtime, otherwise 1. The selector
 * built for EngineProvider(7) is the one kept, as DEFAULT.
 */
package app.core.host;

import config.ProviderPolicy;
import engine.EngineProvider;

public final class ProviderSelector
{
    public static final ProviderSelector DEFAULT;
    public final ProviderHolder provider;

    public ProviderSelector(EngineProvider engine)
    {
        // Policy wins over vendor: the restricted flag gives kind 2 even on Android.
        if(ProviderPolicy.restricted.get())
            provider = new ProviderHolder(engine, 2);
        else if("The Android Project".equals(System.getProperty("java.vendor")))
            provider = new ProviderHolder(engine, 0);
        else
            provider = new ProviderHolder(engine, 1);
    }
    static 
    {
        new ProviderSelector(new EngineProvider(2));
        new ProviderSelector(new EngineProvider(6));
        new ProviderSelector(new EngineProvider(8));
        DEFAULT = new ProviderSelector(new EngineProvider(7));
        new ProviderSelector(new EngineProvider(3));
        new ProviderSelector(new EngineProvider(5));
        new ProviderSelector(new EngineProvider(4));
    }
}
