/*
 * ClassFactory that builds objects for the DI container by forwarding the DiConstructor to one of
 * ten static RichMediaLightModuleInterface methods, chosen by the variant fixed at construction.
 */
package richmedia.bindings;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class RichMediaClassFactory implements ClassFactory {
    public final int variant;

    public RichMediaClassFactory(int i) {
        this.variant = i;
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        // Variants 0 to 8 each map to one method; for example, variant 4 calls h. Any other value,
        // negatives included, falls through to v.
        switch (this.variant) {
            case 0:
                return RichMediaLightModuleInterface.t(diConstructor);
            case 1:
                return RichMediaLightModuleInterface.b(diConstructor);
            case 2:
                return RichMediaLightModuleInterface.c(diConstructor);
            case 3:
                return RichMediaLightModuleInterface.k(diConstructor);
            case 4:
                return RichMediaLightModuleInterface.h(diConstructor);
            case 5:
                return RichMediaLightModuleInterface.a(diConstructor);
            case 6:
                return RichMediaLightModuleInterface.f(diConstructor);
            case 7:
                return RichMediaLightModuleInterface.q(diConstructor);
            case 8:
                return RichMediaLightModuleInterface.e(diConstructor);
            default:
                return RichMediaLightModuleInterface.v(diConstructor);
        }
    }
}
