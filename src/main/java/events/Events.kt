package events

/*
 * The app's EventBus events. EventBus delivers by class, so each event is one class here and every
 * poster and subscriber imports it from this package (some under the other name they were given).
 */

/** A VIP purchase went through. */
class PurchaseSuccessEvent

/** A runtime permission request ended granted; requestCode says which one. */
class PermissionEvent {
    var requestCode: Int = 0
}

/** The Favourite playlist (or another user playlist) changed. */
class FavoriteChangedEvent

/** The background player's loop mode changed. */
class ChangeLoopModeEvent

/** A find ended; isNoResult when nothing matched. */
class FindStateEvent(var isNoResult: Boolean = false)

/** The find screen closed on an error. */
class FindSongErrorEvent {
    var isError: Boolean = false
}

/** The YouTube player entered or left fullscreen. */
class FullscreenEvent(val isFullscreen: Boolean)

/** The local music on the device changed. */
class NewMusicEvent

/** A history entry was added or changed (also imported as PlaylistChangedEvent and HistoryChangedEvent). */
class NewHistoryEvent

/** The user came back from the overlay permission settings (also imported as FinishEvent by the guide). */
class OverlayPermissionEvent

/** The bubble opens a found playlist over the app (also imported as OpenPlaylistEvent by the poster). */
class FinishMainEvent
