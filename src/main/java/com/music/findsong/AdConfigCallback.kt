/*
 * Handles the Retrofit reply for the ad configuration list: a successful, non-empty-body response
 * is handed to AdManager on the main scope when Config.ENABLE_AD_CONFIG_UPDATE is on, and failures
 * are dropped.
 */
package com.music.findsong

import com.soldetec.libads.AdManager
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdConfigCallback : Callback<List<AdModel>> {
    override fun onResponse(
        call: Call<List<AdModel>>,
        response: Response<List<AdModel>>
    ) {
        if (response.isSuccessful() && response.body() != null) {
            // The body is read again inside the coroutine, and both checks must pass before
            // updateConfig runs on the main dispatcher.
            FindSongApplication.mainScope.launch {
                val body = response.body()
                if (body != null && Config.ENABLE_AD_CONFIG_UPDATE) {
                    AdManager.instance.updateConfig(body)
                }
            }
        }
    }

    /**
     * Errors are ignored, so a failed request makes no config update.
     */
    override fun onFailure(
        call: Call<List<AdModel>>,
        t: Throwable
    ) {
    }
}
