/*
 * Immutable pairing of an EngineProvider with the integer kind that ProviderSelector chooses for
 * it.
 */
package app.core.host;

import engine.EngineProvider;

public final class ProviderHolder
{
    public final int kind;
    public final EngineProvider provider;

    public ProviderHolder(EngineProvider provider, int kind)
    {
        this.kind = kind;
        this.provider = provider;
    }
}
