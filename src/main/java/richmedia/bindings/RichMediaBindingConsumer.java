/*
 * Consumer whose variant picks the target: variant 0 passes a DiRegistry to
 * RichMediaLightModuleInterface.i, and any other variant passes a BiConsumer to MraidJsMethods.f.
 */
package richmedia.bindings;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;

public final class RichMediaBindingConsumer implements Consumer {
    public final int variant;

    public RichMediaBindingConsumer(int i) {
        this.variant = i;
    }

    @Override
    public final void accept(Object obj) {
        // The argument is cast to the type its variant expects, so a mismatch throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                RichMediaLightModuleInterface.i((DiRegistry) obj);
                return;
            default:
                MraidJsMethods.f((BiConsumer) obj);
                return;
        }
    }
}
