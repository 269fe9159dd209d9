package media.notification

import app.listeners.f

class EmptyNotificationListener : f.e_2 {
    /**
     * Passed where a listener is required; both callbacks do nothing.
     */
    override fun a() {
        // no-op
    }

    override fun b() {
        // no-op
    }
}
