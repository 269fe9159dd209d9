/*
 * Processes a Firebase ComponentRegistrar by building a new list from its components, in the same
 * order. Each named component is replaced by one whose factory is a TracedProvider, so creating it
 * is traced. Components with a null name pass through unchanged.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TracingComponentInterceptor implements ComponentRegistrarProcessor {
    @Override
    public final List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> components = registrar.getComponents();
        ArrayList intercepted = new ArrayList();
        Iterator it = components.iterator();
        while (it.hasNext()) {
            Component component = (Component) it.next();
            String name = component.getName();
            // Named components get a factory that runs inside a trace section of that name
            if (name != null) {
                // withFactory's result takes the component's place in the list, and the original
                // component stays as the TracedProvider delegate, whose factory still does the
                // actual creation.
                component = component.withFactory(new TracedProvider(name, component));
            }
            intercepted.add(component);
        }
        return intercepted;
    }
}
