/*
 * Runs one audio recognition at a time through the shared Recognizer singleton and fans the
 * outcome out to FindSongCallback clients, which reach the instance through LocalBinder. findSong
 * adds a callback and starts a RecorderTask only when recognizer.matched is true; callers arriving
 * during a run just join the list. The listener installed in onCreate answers a failure, or a
 * result lacking title or artist, with onError to every callback and then clears the list. A full
 * result instead launches PlaylistSyncCoroutine on ioScope. mainScope and ioScope share one Job,
 * which onDestroy cancels after setting matched to true.
 */
package com.music.findsong.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import callback.FindSongCallback
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.Config
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import app.recognition.AudioRecognizer
import app.recognition.Recognizer
import app.recognition.RecognizerCallback
import app.recognition.RecorderCallback
import recognition.RecorderTask
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock

class FindSongService : Service() {

	/**
	 * Holds the process-wide Recognizer.instance, so its matched and recording flags outlive any
	 * one service instance.
	 */
	private var recognizer: Recognizer? = null
	private val binder = LocalBinder()

	/**
	 * Callbacks of the current run, kept in a plain ArrayList and emptied whenever a run fails.
	 */
	private val findSongListeners = ArrayList<FindSongCallback>()
	private val job = Job()
	val mainScope = CoroutineScope(Dispatchers.Main + job)
	val ioScope = CoroutineScope(Dispatchers.IO + job)
	val lock = ReentrantLock()
	val listeners get() = findSongListeners

	override fun onCreate() {
		super.onCreate()
		// An existing singleton is reused, so a recreated service inherits its current flags and
		// temp-file state.
		if (Recognizer.instance == null) {
			Recognizer.instance = Recognizer()
		}
		recognizer = Recognizer.instance

		// Assigning the listener replaces whatever an earlier service instance set on the shared
		// recognizer.
		recognizer?.listener = object : AudioRecognizer.RecognizerListener {
			override fun onFailure(errorCode: Int) {
				// If iterating throws, for example because a callback changes the list while it is
				// walked, an analytics event is logged and the list is cleared all the same.
				try {
					findSongListeners.forEach { listener ->
						listener.onError()
					}
				} catch (e: Exception) {
					AnalyticsLogger.logEvent("error_list_remove", "error_list_remove", "error_list_remove")
				}
				clearListeners()
			}

			override fun onResult(title: String?, url: URL?, artist: String?) {
				if (title != null && artist != null) {
					val playlistToAdd = Ref.ObjectRef<LocalPlaylist?>()
					// The query joins title and artist with a space: "Song A" by "Band B" gives
					// "Song A Band B". A null url becomes the string "null" here.
					playlistToAdd.element = LocalPlaylist(
						name = title,
						thumbnailUrl = url.toString(), artist = artist,
						query = "$title $artist"
					)
					// On this path callbacks are neither called nor cleared here; the coroutine
					// receives the service and through it listeners and both scopes.
					ioScope.launch { PlaylistSyncCoroutine(
						playlistRef = playlistToAdd as Ref.ObjectRef<LocalPlaylist>,
						title = title, artist = artist, this@FindSongService).run() }
				} else {
					findSongListeners.forEach { listener ->
						listener.onError()
					}
					clearListeners()
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()

		try {
			// Setting matched marks the shared recognizer idle, so a findSong on a later service
			// instance passes the check.
			recognizer?.also { audioRecognizer ->
				audioRecognizer.matched.set(true)
			}
		} catch (e: Exception){
			e.printStackTrace()
		}
		// Cancelling the shared Job stops coroutines in both scopes, including a
		// PlaylistSyncCoroutine still running on ioScope.
		job.cancel()
	}

	fun clearListeners() {
		findSongListeners.clear()
	}
	override fun onBind(intent: Intent): IBinder {
		return binder
	}

	inner class LocalBinder : Binder() {
		val service get() = this@FindSongService
	}

	override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
		return super.onStartCommand(intent, flags, startId)
	}

	/** Drops [callback] from the run in progress; it hears nothing more. */
	fun cancelFindSong(callback: FindSongCallback) {
		findSongListeners.remove(callback)
	}

	fun findSong(callback: FindSongCallback) {
		// The callback is added before the idle check, so a call made during a run joins it and
		// receives that run's outcome.
		findSongListeners.add(callback)

		recognizer?.also { audioRecognizer ->
			if (audioRecognizer.matched.get()) {
				// Clearing matched at once makes further calls skip this block until the run ends
				// or fails.
				audioRecognizer.matched.set(false)
				audioRecognizer.recording.set(false)
				audioRecognizer.audioData = null
				audioRecognizer.deleteTempFile()
				// A non-null value for this AudioManager property is taken to mean the device
				// offers the unprocessed audio source.
				val needUnprocessed = (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
					.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED") != null
				val recordTask = RecorderTask(Config.RECORD_SECONDS.toInt(), needUnprocessed)
				recordTask.callback = RecorderCallback(audioRecognizer)
				// The callback is set on AudioRecognizer.instance, not on audioRecognizer, and is
				// skipped when that instance is null.
				AudioRecognizer.instance?.callback = RecognizerCallback(audioRecognizer)
				try {
					Recognizer.executor.submit(recordTask)
				} catch (e: Exception) {
					// The state is reset as after a run (matched, so a later call can start a
					// recording again), then reported as error -3, which notifies and clears all
					// callbacks.
					audioRecognizer.matched.set(true)
					audioRecognizer.recording.set(false)
					audioRecognizer.audioData = null
					audioRecognizer.deleteTempFile()
					audioRecognizer.listener?.onFailure(-3)
				}
			}
		}
	}
}
