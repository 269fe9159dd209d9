package app.tracing;

import android.os.Trace;

import ec.c_2;
import ec.f;
import ec.v_2;

/**
 * Wraps a component's factory so every instance it creates is timed in a systrace section named
 * after the component.
 */
public final class TracedProvider implements f {
    public final String traceName;
    public final c_2 delegate;

    public TracedProvider(String traceName, c_2 delegate) {
        this.traceName = traceName;
        this.delegate = delegate;
    }

    @Override
    public final Object e(v_2 container) {
        String traceName = this.traceName;
        c_2 delegate = this.delegate;
        try {
            // endSection sits in finally so the section closes even when the factory throws. Begin
            // and end must run on the same thread.
            Trace.beginSection(traceName);
            return delegate.f.e(container);
        } finally {
            Trace.endSection();
        }
    }
}
