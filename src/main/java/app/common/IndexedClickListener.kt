package app.common

/**
 * HistoryAdapter's row listener under another name: unnamed.ActionClickListener, whose kind 6
 * reports the row's playlist to the adapter's listener.
 */
typealias IndexedClickListener = unnamed.ActionClickListener
