/*
 * Routes callbacks from many unrelated listener and function interfaces through one object that
 * holds a target and an int kind. Each override casts target to the type it needs and passes the
 * call on, so whoever builds the object must pair target with the interface it is registered
 * under, or the cast throws ClassCastException when the callback fires. Only invoke reads kind to
 * pick which listener call to make; every other method ignores it. No state is kept between calls
 * beyond the two constructor fields.
 */
package com.applovin.exoplayer2.a

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import player.Player
import player.PlayerInfo

import com.applovin.exoplayer2.c.DecoderOutputBuffer
import com.applovin.exoplayer2.i.SimpleSubtitleDecoder
import com.applovin.exoplayer2.i.SubtitleOutputBuffer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.music.findsong.FindSongApplication
import com.music.findsong.activity.SettingActivity
import com.music.findsong.activity.VipVersionActivity
import com.music.findsong.views.BaseCutView
import com.music.findsong.views.NewCutterView
import com.smart.music.tools.songfinder.R
import app.fragment.TrendingTabFragment
import cutter.ClipMode
import common.CrashlyticsLogger
import session.SearchCloseListener
import sync.ExecutionGuard
import persistence.EventStore
import persistence.StoreTask
import events.DropInfo
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.C
import extractor.BinarySeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import video.FrameReleaseHelper
import com.google.android.exoplayer2.video.VideoSize
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import analytics.AnalyticsProxy
import analytics.EventsListener
import connector.AnalyticsHub
import logging.EventLogger
import breadcrumbs.BreadcrumbHandler
import breadcrumbs.BreadcrumbSource
import topics.TopicsSyncer

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Single callback object that forwards each interface call to the captured [target];
 * [kind] selects which listener call [invoke] makes.
 */
class CallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    com.applovin.exoplayer2.l.ListenerSet.Event<Any>,
    ExecutionGuard.Block<Any?>,
    EventStore.Function<Any?, Any?>,
    ListenerSet.Event<Any>,
    BinarySeeker.TimeConverter,
    FrameReleaseHelper.DisplayHelper.Listener,
    Deferred.DeferredHandler<Any?>,
    OnSuccessListener<Any?>,
    OnCompleteListener<Any?>,
    Toolbar.OnMenuItemClickListener,
    BaseCutView.OnPositionChangedListener, DecoderOutputBuffer.Owner<DecoderOutputBuffer> {

    override fun onPositionChanged(position: Long) {

        val c = target as NewCutterView
        // Caps the left handle's maximum at the right handle's time before the length is
        // recomputed.
        c.leftCutView.setMax(c.rightCutView.time)
        when (c.cutMode) {
            ClipMode.INTERNAL -> {
                // Internal mode measures the selected span itself: with right at 30000 and
                // position 10000 the length is 20000.
                val time = c.rightCutView.time - position
                if (c.tvTime != null) {
                    c.tvTime!!.text = BaseCutView.formatTime(time.toInt())
                }

                c.time = time
            }
            ClipMode.EXTERNAL -> {
                // External mode measures what lies outside the span: total 60000, position 10000
                // and right 30000 give 40000.
                val time = c.totalDuration + position - c.rightCutView.time
                if (c.tvTime != null) {
                    c.tvTime!!.text = BaseCutView.formatTime(time.toInt())
                }

                c.time = time
            }
            else -> {}
        }
        // The clip view gets both ends plus the total so it can place the range within the whole
        // duration.
        c.cutterViewClip.setRange(position.toFloat(), c.rightCutView.time.toFloat(), c.totalDuration.toFloat())
        if (c.listener != null) {
            c.listener!!.onRangeChanged(position, c.rightCutView.time)
        }
    }

    override fun apply(value: Any?): Any? {
        val store = target as EventStore
        val cursor = value as Cursor
        // Reads column 0 as a count and column 1 as a name from each row; an empty cursor records
        // nothing.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val name = cursor.getString(1)
            store.recordDropped(count, DropInfo.Status.MAX_RETRIES_REACHED, name)
        }
        return null
    }

    override fun onDisplayChanged(display: Display?) {
        val target = target as FrameReleaseHelper
        if (display != null) {
            // A 60 Hz display gives 1e9 / 60 = 16666666 ns per frame, so the offset below becomes
            // 13333332 ns.
            target.vsyncDurationNs = (1E9 / display.refreshRate).toLong()
            // The offset is 80% of one frame's duration.
            target.vsyncOffsetNs = target.vsyncDurationNs * 80 / 100
        } else {
            com.google.android.exoplayer2.util.Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // With no display, both values are marked unset rather than left at a stale refresh
            // rate.
            target.vsyncDurationNs = C.TIME_UNSET
            target.vsyncOffsetNs = C.TIME_UNSET
        }
    }

    override fun handle(analyticsConnectorProvider: Provider<Any?>) {
        val proxy = target as AnalyticsProxy
        val tag = CrashlyticsLogger.DEFAULT
        tag.debug("AnalyticsConnector now available.")

        val mAnalyticsConnector = analyticsConnectorProvider.get() as AnalyticsHub


        val analyticsEventLogger = EventLogger(mAnalyticsConnector, 3)

        val firebaseEventsListener = EventsListener()

        // Register Firebase Analytics event handler for Crashlytics origin.
        var handler = mAnalyticsConnector.registerListener("clx", firebaseEventsListener)
        // A null handle means the "clx" origin was refused, so the "crash" origin is tried next
        // with the same listener.
        if (handler == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            handler = mAnalyticsConnector.registerListener("crash", firebaseEventsListener)
            if (handler != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved "
                            + "performance and compatibility with Crashlytics, please update to the latest "
                            + "version.",
                    null)
            }
        }

        // Breadcrumb wiring is only built once one of the two registrations has succeeded.
        if (handler != null) {
            tag.debug("Registered Firebase Analytics listener.")
            val breadcrumbSource = BreadcrumbSource()
            val breadcrumbHandler = BreadcrumbHandler(analyticsEventLogger, TimeUnit.MILLISECONDS)

            // Copying the existing listeners and swapping in the new source and handler happen
            // under the proxy's monitor, so they form one step against any other code that locks
            // the proxy.
            synchronized(proxy) {
                val previousSource = proxy.listeners
                // Listeners already held by the proxy are moved onto the new source so none are
                // lost in the switch.
                for (listener in previousSource) {
                    breadcrumbSource.register(listener)
                }
                firebaseEventsListener.breadcrumbSource = breadcrumbSource
                firebaseEventsListener.eventHandler = breadcrumbHandler
                proxy.breadcrumbSource = breadcrumbSource
                proxy.eventHandler = breadcrumbHandler
            }
        } else {
            tag.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    override fun execute(): Any? {
        val callback = target as StoreTask

        // Runs the stored task and returns whatever it produces unchanged.
        return callback.perform()
    }

    override fun invoke(value: Any) {
        // Kinds 0, 4 and 5 have their own branches; any other value, including 1 to 3, treats
        // target as a VideoSize.
        when (kind) {
            0 -> {
                val subscriber = target as AnalyticsEvent.Subscriber
                val message = value as AnalyticsEvent
                // Here target is the subscriber and value the event, the reverse of the
                // Player.Listener branches below, where value is the listener.
                AnalyticsEvents.deliver(subscriber, message)
            }

            4 -> {
                val state = target as PlayerInfo
                val listener = value as Player.Listener
                listener.onMetadataChanged(state.metadata)
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val items = target as List<Nothing>
                val listener = value as Player.Listener
                listener.onItemsChanged(items)
            }

            else -> {
                val videoSize = target as VideoSize
                val callback = value as Player.Listener
                callback.onVideoSizeChanged(videoSize)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<Any?>) {
        val callback = target as ScheduledFuture<*>
        // Passing false cancels the pending future without interrupting it if it is already
        // running; this happens whether the task succeeded or failed.
        callback.cancel(false)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as TrendingTabFragment
        when (item.itemId) {

            R.id.action_search -> {
                // Each click on search rewires the close, expand and query listeners onto the
                // fragment.
                val searchView = item.actionView as SearchView
                searchView.setOnCloseListener(SearchCloseListener(fragment, 15))
                item.setOnActionExpandListener(fragment.CollapseListener())
                searchView.setOnQueryTextListener(fragment.QueryTextListener())
            }

            R.id.action_settings -> {
                fragment.startActivity(Intent(fragment.getActivity(), SettingActivity::class.java))
            }

            R.id.action_help -> {
                // Non-pro users are sent to the VIP screen; pro users only see a notice.
                if (!FindSongApplication.isPro()) {
                    fragment.startActivity(Intent(fragment.getActivity() as Context?, VipVersionActivity::class.java))
                } else {
                    // The context check skips the toast when the fragment is no longer attached.
                    if (fragment.getContext() != null) {
                        Toast.makeText(
                            fragment.getContext() as Context?,
                            fragment.getString(R.string.already_pro_title),
                            1
                        )
                            .show()
                    }
                }
            }
        }
        // Returns true for every item, including ids none of the branches match.
        return true
    }

    override fun onSuccess(result: Any?) {
        val messaging = target as FirebaseMessaging
        val token = result as TopicsSyncer

        if (messaging.isAutoInitEnabled()) {
            // Syncing is considered only when auto-init is on and the store holds at least one
            // pending entry.
            if (token.store.peek() != null) {
                // The flag is read under the syncer's lock; a sync already scheduled is not
                // scheduled again.
                val scheduled = synchronized(token) { token.syncScheduled }
                if (!scheduled) {
                    // A delay of zero asks for the sync to run without waiting.
                    token.scheduleSync(0L)
                }
            }
        }
    }

    override fun releaseOutputBuffer(buffer: DecoderOutputBuffer) {
        val decoder = target as SimpleSubtitleDecoder
        // Returns the buffer to the subtitle decoder that owns it, so it must be a
        // SubtitleOutputBuffer.
        decoder.releaseOutputBuffer(buffer as SubtitleOutputBuffer)
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        val info = target as FlacStreamMetadata
        // Converts microseconds to a sample index: at 44100 Hz, 2000000 us gives 88200, then the
        // index is clamped to 0 through totalSamples - 1, so with 50000 samples the result is
        // 49999.
        return Util.constrainValue(timeUs * info.sampleRate / C.MICROS_PER_SECOND, 0L, info.totalSamples - 1L)
    }

}
