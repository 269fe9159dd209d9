package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import ec.c_2;
import ec.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Returns a new list in registrar order. Components without a name pass through unchanged.
 */
public final class TracingComponentInterceptor implements g_2 {
    @Override
    public final List<c_2<?>> a(ComponentRegistrar registrar) {
        List<c_2<?>> components = registrar.getComponents();
        ArrayList intercepted = new ArrayList();
        Iterator it = components.iterator();
        while (it.hasNext()) {
            c_2 component = (c_2) it.next();
            String name = component.a;
            // Named components get a factory that runs inside a trace section of that name
            if (name != null) {
                // Every field is copied except the factory slot. The traced provider keeps the
                // original component, whose factory it calls.
                component = new c_2(
                        name,
                        component.b,
                        component.c,
                        component.d,
                        component.e,
                        new TracedProvider(name, component),
                        component.g
                );
            }
            intercepted.add(component);
        }
        return intercepted;
    }
}
