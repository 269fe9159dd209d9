/*
 * An in-memory MediaStore provider for tests that keeps its rows in a list. install registers it
 * under the MediaStore authority, and insert and addAudio add rows with ids counted from 1. query
 * filters and sorts the rows into a MatrixCursor, while openFile and bytes reach each row's
 * contents in a cache file named by its id. Deleting only marks rows as trashed and never removes
 * them, so a row's id stays equal to its list index plus one, which update and addAudio rely on.
 */
package testutil

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** MediaStore for tests: rows kept in memory, each row's bytes in a file of its own. */
class FakeMediaStore : ContentProvider() {
    val rows = ArrayList<ContentValues>()

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null

    /**
     * Files live in the app's cache directory as media_<id>, so insert, openFile and bytes all
     * find the same file from an id.
     */
    private fun file(id: Long) = File(RuntimeEnvironment.getApplication().cacheDir, "media_$id")

    /** The bytes written through the row's Uri (or, before Q, its DATA path). */
    fun bytes(row: ContentValues): ByteArray =
        file(row.getAsLong("_id")).takeIf { it.exists() }?.readBytes() ?: File(row.getAsString("_data")).readBytes()

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        // Rows are never removed, so the id is the list size plus one. For example, the third
        // insert gets id 3 and sits at index 2.
        val id = rows.size + 1L
        row.put("_id", id)
        // Whether the Uri path contains "video" decides the type, and query uses the same test to
        // keep audio and video rows apart.
        row.put("media_type", if (uri.path!!.contains("video")) "video" else "audio")
        // A row inserted without a path gets its cache file as _data, which is the file openFile
        // writes to through the returned Uri.
        if (!row.containsKey("_data")) row.put("_data", file(id).path)
        rows.add(row)
        return ContentUris.withAppendedId(uri, id)
    }

    /** An audio row for a file, as the system's scanner would add it. */
    fun addAudio(file: File, durationMs: Long): ContentValues {
        val uri = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path)
            put("_display_name", file.name)
            put("title", file.nameWithoutExtension)
            put("mime_type", if (file.name.endsWith(".mp3")) "audio/mpeg" else "audio/x-wav")
            put("date_modified", file.lastModified() / 1000)
            put("_size", file.length())
            put("duration", durationMs)
            put("artist", "Test")
            putNull("album_artist")
            put("album", "Test album")
        })
        // The returned Uri's id minus one gives the list index, so the caller gets the stored row
        // with its _id and media_type filled in.
        return rows[ContentUris.parseId(uri).toInt() - 1]
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        // Without a projection, each key seen in any row becomes a column, and rows lacking a key
        // give null in that column.
        val columns = projection ?: rows.flatMap { it.keySet() }.distinct().toTypedArray()
        val cursor = MatrixCursor(columns)
        val wanted = args?.toSet()
        val video = uri.path!!.contains("video")
        // The mime filter applies only when there are args and the selection mentions mime_type.
        // For example, args {"audio/mpeg"} keep the .mp3 rows and drop the audio/x-wav ones, and
        // any other selection is ignored.
        rows.filter { (it.getAsString("media_type") == "video") == video && it.getAsInteger("is_trashed") == null }
            .filter { wanted == null || selection?.contains("mime_type") != true || it.getAsString("mime_type") in wanted }
            .sortedByDescending { it.getAsLong("date_modified") ?: 0 }
            .forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // An id outside the list updates nothing and returns 0.
        val row = rows.getOrNull(ContentUris.parseId(uri).toInt() - 1) ?: return 0
        // New values are merged into the stored row, so a key set to null stays present, with a
        // null value.
        row.putAll(values)
        return 1
    }

    /** Deleting by `_data=?` marks the rows trashed; queries leave them out. */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        // Only the exact selection "_data=?" matches, compared against the first arg. Any other
        // selection marks nothing and returns 0.
        val gone = rows.filter { selection == "_data=?" && it.getAsString("_data") == args?.get(0) }
        gone.forEach { it.put("is_trashed", 1) }
        return gone.size
    }

    /**
     * The file is chosen from the Uri's id alone, without checking that such a row exists.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode))

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
