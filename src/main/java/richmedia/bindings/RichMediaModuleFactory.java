/*
 * ClassFactory bound to one module instance that forwards the module and the DiConstructor to a
 * static RichMediaLightModuleInterface method chosen by variant.
 */
package richmedia.bindings;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class RichMediaModuleFactory implements ClassFactory {
    public final int variant;
    public final RichMediaLightModuleInterface module;

    public RichMediaModuleFactory(RichMediaLightModuleInterface richMediaLightModuleInterface, int i) {
        this.variant = i;
        this.module = richMediaLightModuleInterface;
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        // Variant 0 calls d and variant 1 calls s; every other value, negatives included, calls r.
        switch (this.variant) {
            case 0:
                return RichMediaLightModuleInterface.d(this.module, diConstructor);
            case 1:
                return RichMediaLightModuleInterface.s(this.module, diConstructor);
            default:
                return RichMediaLightModuleInterface.r(this.module, diConstructor);
        }
    }
}
