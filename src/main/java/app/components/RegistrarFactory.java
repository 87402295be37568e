/*
 * A single ComponentFactory class that serves ten component registrations. A fixed index picks
 * which Firebase registrar factory method create calls. Each call hands the container straight to
 * that method and returns its result.
 */
package app.components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Fixed at construction, so each instance always builds the same component.
     */
    public final int registrarIndex;

    public RegistrarFactory(int registrarIndex) {
        this.registrarIndex = registrarIndex;
    }

    @Override
    public Object create(ComponentContainer container) {
        // Dispatch to the registrar's component factory selected by registrarIndex
        switch (registrarIndex) {
            case 0: return AbtRegistrar.a(container);
            case 1: return ExecutorsRegistrar.g(container);
            case 2: return ExecutorsRegistrar.e(container);
            case 3: return ExecutorsRegistrar.a(container);
            case 4: return ExecutorsRegistrar.d(container);
            case 5: return FirebaseInstallationsRegistrar.a(container);
            case 6: return DefaultUserAgentPublisher.a(container);
            case 7: return TransportRegistrar.c(container);
            case 8: return TransportRegistrar.b(container);
            // Every index outside 0 to 8, including negatives, falls through to this case.
            default: return TransportRegistrar.a(container);
        }
    }
}
