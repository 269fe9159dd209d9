/*
 * Looks up a playlist for a title and artist and reports the outcome to the listeners registered
 * on FindSongService. run either reads the stored playlist and notifies listeners on the main
 * scope, or starts a YoutubeClient search whose SearchCallback sends failures, unsuccessful
 * responses and results to the nested classes. Results go to the io scope, where ResponseCoroutine
 * waits for PlaylistResultCoroutine to update the database and then passes the reloaded playlist
 * to LocalPlaylistNotifyCoroutine on the main scope. Each notify class calls the listeners while
 * holding service.lock and then clears the listener list.
 */
package com.music.findsong.service

import media.library.AnalyticsLogger
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.model.VideoSearchResult
import unnamed.PlaylistItemUtils
import com.music.findsong.db.AppDatabase
import events.NewHistoryEvent as PlaylistChangedEvent
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.network.YoutubeClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * playlistRef is shared by reference, so when PlaylistResultCoroutine replaces its element, every
 * holder of the same Ref sees the new playlist.
 */
class PlaylistSyncCoroutine(
        private val playlistRef: Ref.ObjectRef<LocalPlaylist>,
        private val title: String,
        private val artist: String,
        private val service: FindSongService
) {

    suspend fun run() {
        // A null result means no playlist is stored for this query, so the search below runs with
        // the combined text, for example title "Hello" and artist "Adele" give "Hello Adele".
        val localPlaylist = AppDatabase.getInstance().localPlaylistsDao()
                .getPlaylistByName(playlistRef.element.query)
        if (localPlaylist == null) {
            YoutubeClient.searchAsync(
                    "$title $artist",
                    SearchCallback(service, playlistRef, title, artist)
            )
        } else {
            // first throws NoSuchElementException when no stored playlist has a query equal to
            // "$title $artist", so this branch depends on the lookup query above matching that
            // combined text.
            val videos = AppDatabase.getInstance()
                    .localPlaylistsDao()
                    .getAllPlaylistsWithVideos()
                    .first { it.playlist.query == "$title $artist" }
            // Listener callbacks are sent to the main scope, matching every other notify path in
            // this class.
            service.mainScope.launch {
                SuccessNotifyCoroutine(
                        service,
                        videos
                ).run()
            }
        }
    }

    /**
     * Runs when the search response is unsuccessful or has no body. Every listener gets onError;
     * if one throws, forEach stops, the remaining listeners are skipped, an analytics event is
     * logged, and the list is still cleared.
     */
    class NoResultCoroutine(
            private val service: FindSongService
    ) {
        suspend fun run() {
            service.lock.withLock {
                try {
                    service.lock.tryLock()
                    try {
                        service.listeners.forEach {
                            it.onError()
                        }
                    } catch (e: Exception) {
                        (AnalyticsLogger.logEvent(
                                "error_list_remove",
                                "error_list_remove",
                                "error_list_remove"
                        ))
                    }
                    service.clearListeners()
                } finally {
                    service.lock.unlock()
                }
            }
        }
    }

    /**
     * Runs when the search request itself fails. clearListeners is called after the finally block
     * but still inside withLock, so it happens even when a listener throws.
     */
    class ErrorNotifyCoroutine(
            private val service: FindSongService,
            private val error: Throwable
    ) {
        suspend fun run() {
            service.lock.withLock {
                try {
                    service.lock.tryLock()
                    service.listeners.forEach {
                        it.onError()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    (AnalyticsLogger.logEvent(
                            "error_list_remove",
                            "error_list_remove",
                            "error_list_remove"
                    ))
                } finally {
                    service.lock.unlock()
                }
                service.clearListeners()
            }
        }
    }

    /**
     * Delivers a stored playlist through onDone. Unlike the other notify classes, clearListeners
     * here runs after withLock has released the lock.
     */
    class SuccessNotifyCoroutine(
            private val service: FindSongService,
            private val videos: LocalPlaylistWithVideos
    ) {
        suspend fun run() {
            service.lock.withLock {
                try {
                    service.lock.tryLock()
                    service.listeners.forEach { it.onDone(videos) }
                } catch (e: Exception) {
                    (AnalyticsLogger.logEvent(
                            "error_list_remove",
                            "error_list_remove",
                            "error_list_remove"
                    ))
                } finally {
                    service.lock.unlock()
                }
            }
            service.clearListeners()
        }
    }

    /**
     * A null videos value means PlaylistResultCoroutine failed, so listeners get onError instead
     * of onDone.
     */
    class LocalPlaylistNotifyCoroutine(
            private val service: FindSongService,
            private val videos: LocalPlaylistWithVideos?
    ) {
        suspend fun run() {
            service.lock.withLock {
                try {
                    service.lock.tryLock()
                    if (videos != null) {
                        try {
                            service.listeners.forEach {
                                it.onDone(videos)
                                // The event is posted inside the loop, so it is posted once per
                                // listener: three listeners produce three PlaylistChangedEvent
                                // posts.
                                EventBus.getDefault().post(PlaylistChangedEvent())
                            }
                        } catch (e: Exception) {
                            (AnalyticsLogger.logEvent(
                                    "error_list_remove",
                                    "error_list_remove",
                                    "error_list_remove"
                            ))
                        }
                        service.clearListeners()
                    } else {
                        try {
                            service.listeners.forEach {
                                it.onError()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            (AnalyticsLogger.logEvent(
                                    "error_list_remove",
                                    "error_list_remove",
                                    "error_list_remove"
                            ))
                        }
                        service.clearListeners()
                    }
                } finally {
                    service.lock.unlock()
                }
            }
        }
    }

    /**
     * Updates the stored playlist from the search items and reloads it; any exception on the way
     * makes run return null.
     */
    class PlaylistResultCoroutine(
            private val playlistRef: Ref.ObjectRef<LocalPlaylist>,
            private val list: List<LocalPlaylistItem>?,
            private val title: String,
            private val artist: String
    ) {
        suspend fun run(): LocalPlaylistWithVideos? {
            try {
                // The fields are filled from the first item only when the thumbnail is the literal
                // text "null" and the list has at least one entry. Each field keeps its current
                // value when the item's value is null.
                if (playlistRef.element.thumbnailUrl == "null" &&
                        !list.isNullOrEmpty()
                ) {
                    playlistRef.element.thumbnailUrl = PlaylistItemUtils.thumbnailOf(list[0])
                            ?: playlistRef.element.thumbnailUrl
                    playlistRef.element.name = list[0].title ?: playlistRef.element.name
                    playlistRef.element.artist = list[0].uploader ?: playlistRef.element.artist
                }
                AppDatabase.getInstance().localPlaylistsDao()
                        .deletePlaylist(playlistRef.element)
                // The element is re-read by its query after the dao call; if no row is found, the
                // current object is kept.
                playlistRef.element =
                    AppDatabase.getInstance().localPlaylistsDao().getPlaylistByName(
                        playlistRef.element.query
                    ) ?: playlistRef.element

                list?.forEach {
                    // Each item takes the id of the element as it stands after the reload above,
                    // before it is passed to the dao.
                    it.playlistId = playlistRef.element.id
                    AppDatabase.getInstance().localPlaylistsDao().deletePlaylistItem(it)
                }
                // No playlist matching "$title $artist" makes first throw, which the catch turns
                // into null.
                return AppDatabase.getInstance()
                        .localPlaylistsDao()
                        .getAllPlaylistsWithVideos()
                        .first { it.playlist.query == "$title $artist" }
            } catch (e: Exception) {
                return null
            }
        }
    }

    class ResponseCoroutine(
            private val service: FindSongService,
            private val playlistRef: Ref.ObjectRef<LocalPlaylist>,
            private val list: List<LocalPlaylistItem>?,
            private val title: String,
            private val artist: String
    ) {
        /**
         * async followed by an immediate await makes run suspend until the database work in the
         * given scope has finished. Only after that is the notification launched on the main
         * scope.
         */
        suspend fun run(scope: CoroutineScope) {
            val result: LocalPlaylistWithVideos? = scope.async {
                PlaylistResultCoroutine(playlistRef, list, title, artist).run()
            }.await()
            service.mainScope.launch {
                LocalPlaylistNotifyCoroutine(service, result).run()
            }
        }
    }

    class SearchCallback(
            private val service: FindSongService,
            private val playlistRef: Ref.ObjectRef<LocalPlaylist>,
            private val title: String,
            private val artist: String
    ) : Callback<VideoSearchResult> {
        override fun onFailure(call: Call<VideoSearchResult>, t: Throwable) {
            // A network failure is handed to ErrorNotifyCoroutine on the main scope.
            service.mainScope.launch {
                ErrorNotifyCoroutine(service, t).run()
            }
        }

        override fun onResponse(
                call: Call<VideoSearchResult>,
                response: Response<VideoSearchResult>
        ) {
            // A successful response with a null body is treated the same way as an unsuccessful
            // one.
            if (response.isSuccessful() && response.body() != null) {
                service.ioScope.launch {
                    ResponseCoroutine(
                            service,
                            playlistRef,
                            response.body()?.items?.map {
                                it.convertToLocalItem()
                            },
                            title,
                            artist
                    ).run(this)
                }
            } else {
                service.mainScope.launch {
                    NoResultCoroutine(service).run()
                }
            }
        }
    }
}
