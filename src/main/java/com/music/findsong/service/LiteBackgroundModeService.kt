package com.music.findsong.service

import media.library.LiteMusicManager
import media.library.MusicManager

class LiteBackgroundModeService : BackgroundModeService() {

    /**
     * The queue is backed by the shared LiteMusicManager instance.
     */
    override fun getQueueManager(): MusicManager {
        return LiteMusicManager
    }

}
