package app.dialog

/**
 * VideoMoreDialog's "add to playlist" row listener under another name: kind 0 of
 * MediaItemClickListener, which starts AddToLibraryTask.
 */
typealias ConfirmDialogClickListener = MediaItemClickListener
