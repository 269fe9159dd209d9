// Stand-in for Firebase Cloud Messaging: the service needs the maker's Firebase project, which the code does not
// hold. No token is ever made, so automatic initialisation stays off.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    fun isAutoInitEnabled() = false

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
