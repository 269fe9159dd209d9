/*
 * Wraps a Firebase component's factory so that each create call runs inside an android.os.Trace
 * section named traceName, which makes the creation visible in system traces.
 */
package app.tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracedProvider implements ComponentFactory {
    public final String traceName;
    public final Component delegate;

    public TracedProvider(String traceName, Component delegate) {
        this.traceName = traceName;
        this.delegate = delegate;
    }

    @Override
    public final Object create(ComponentContainer container) {
        try {
            Trace.beginSection(traceName);
            return delegate.getFactory().create(container);
        } finally {
            // finally ends the section even when the delegate factory throws, which keeps begin
            // and end paired on this thread.
            Trace.endSection();
        }
    }
}
