/*
 * Mutable, nested model of a continuation request: a page token plus a context tree of client,
 * user, request and click-tracking data. Every field is private and has no accessors, so outside
 * this class the values can be reached only through reflection.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
class NextPage {
    private var nextPageToken: String? = null

    private var nextPageContext: NextPageContext? = null

    /**
     * Declared inner, so each instance holds a reference to its enclosing NextPage and cannot be
     * created without one; the nested types below follow the same rule.
     */
    @Keep
    inner class NextPageContext {
        private var context: Context? = null
        private var continuation: String? = null
    }

    @Keep
    inner class Context {
        private var client: Client? = null
        private var user: User? = null
        private var request: Request? = null
        private var clickTracking: ClickTracking? = null
    }

    @Keep
    inner class Client {
        private var hl: String? = null
        private var gl: String? = null
        private var remoteHost: String? = null
        private var deviceMake: String? = null
        private var deviceModel: String? = null
        private var visitorData: String? = null
        private var userAgent: String? = null
        private var clientName: String? = null
        private var clientVersion: String? = null
        private var osVersion: String? = null
        private var originalUrl: String? = null
        private var platform: String? = null
        private var clientFormFactor: String? = null
        /**
         * The only non-string field in Client, nesting one more inner object.
         */
        private var configInfo: ConfigInfo? = null
        private var acceptHeader: String? = null
        private var deviceExperimentId: String? = null
    }

    @Keep
    inner class User {
        /**
         * Defaults to false, as useSsl does in Request.
         */
        private var lockedSafetyMode = false
    }

    @Keep
    inner class Request {
        private var useSsl = false
    }

    @Keep
    inner class ClickTracking {
        private var clickTrackingParams: String? = null
    }

    @Keep
    inner class ConfigInfo {
        private var appInstallData: String? = null
    }
}
