/*
 * MediaListAdapter subclass that adds nothing and passes the click listener on.
 */
package com.music.findsong.activity

import app.adapter.MediaListAdapter

class MediaFileAdapter(listener: MediaListAdapter.OnItemClickListener) : MediaListAdapter(listener) {
}
