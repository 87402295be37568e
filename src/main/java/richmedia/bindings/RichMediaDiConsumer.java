/*
 * Consumer that runs a step on a DiRegistry for a stored module instance: variant 0 calls
 * RichMediaLightModuleInterface.o and any other variant calls l, both with the module.
 */
package richmedia.bindings;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class RichMediaDiConsumer implements Consumer {
    public final int variant;
    public final RichMediaLightModuleInterface module;

    public RichMediaDiConsumer(RichMediaLightModuleInterface richMediaLightModuleInterface, int i) {
        this.variant = i;
        this.module = richMediaLightModuleInterface;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0:
                // The cast fails with ClassCastException if the argument is not a DiRegistry.
                RichMediaLightModuleInterface.o(this.module, (DiRegistry) obj);
                return;
            default:
                RichMediaLightModuleInterface.l(this.module, (DiRegistry) obj);
                return;
        }
    }
}
