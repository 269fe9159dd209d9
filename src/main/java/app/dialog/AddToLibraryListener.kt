package app.dialog

import app.adapter.AddToPlaylistAdapter

/**
 * AddToPlaylistAdapter's constructor names its listener by this name: it is the adapter's own
 * AddToPlaylistListener, which AddToLibraryTask.AddToLibraryListener implements.
 */
typealias AddToLibraryListener = AddToPlaylistAdapter.AddToPlaylistListener
