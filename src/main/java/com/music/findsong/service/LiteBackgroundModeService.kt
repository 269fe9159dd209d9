package com.music.findsong.service

import media.library.DefaultMediaAction
import media.library.MusicManager

class LiteBackgroundModeService : BackgroundModeService() {

    /**
     * The queue is backed by the shared DefaultMediaAction instance.
     */
    override fun getQueueManager(): MusicManager {
        return DefaultMediaAction
    }

}
