/*
 * Registers recorded files with MediaStore, removes audio entries by path and lists stored MP3
 * audio as MediaItem objects. publishToMediaStore gets its column values from buildContentValues;
 * from Android Q it copies the bytes into a pending entry and deletes the source, while earlier
 * versions only insert a row pointing at the existing path. A type of 1 means video and any other
 * value means audio. Failures are printed or swallowed rather than thrown.
 */
package media.library

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.music.findsong.model.MediaItem
import java.io.File
import java.io.FileInputStream

object MediaStoreHelper {

    /**
     * Removes audio rows whose DATA column equals path exactly; any exception is ignored.
     */
    fun deleteMediaEntry(context: FragmentActivity, path: String) {
        try {
            context.contentResolver.delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?",
                arrayOf(path)
            )
        } catch (_: Exception) {}
    }

    fun buildContentValues(file: File, fileTime: Long, type: Int): ContentValues {
        val values = ContentValues()
        // From Q the target folder is given as a relative path, for example "Music/Find Song/" for
        // audio; earlier versions take the absolute file path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (type == 1) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + FilePaths.folder)
            } else {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + FilePaths.folder)
            }
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        if (type == 1) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
        }
        // fileTime is stored unchanged in all three date columns.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, fileTime)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, fileTime)
        values.put(MediaStore.MediaColumns.DATE_ADDED, fileTime)
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        return values
    }

    fun publishToMediaStore(context: Context, file: File?, type: Int) {
        if (file == null || !file.exists()) return
        try {
            val resolver = context.contentResolver
            val sdk = Build.VERSION.SDK_INT
            val now = System.currentTimeMillis()
            val values = buildContentValues(file, now, type)

            val collection = if (type == 1) {
                if (sdk >= Build.VERSION_CODES.Q) {
                    // A pending entry stays hidden from other apps until IS_PENDING is reset to 0
                    // below, so nothing sees a half-written file.
                    values.put(MediaStore.Video.Media.IS_PENDING, 1)
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Video.Media.getContentUri("external")
                }
            } else {
                if (sdk >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Audio.Media.IS_PENDING, 1)
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Audio.Media.getContentUri("external")
                }
            }

            // On Q and later, a null result here makes uri!! throw; the outer catch prints it, and
            // the source file is kept.
            val uri = resolver.insert(collection, values)

            if (sdk >= Build.VERSION_CODES.Q) {
                val out = resolver.openOutputStream(uri!!, "w")!!
                FileInputStream(file).use { fis ->
                    val buf = ByteArray(1024)
                    var n: Int
                    while (fis.read(buf).also { n = it } > 0) out.write(buf, 0, n)
                }
                out.close()
                // After the copy the MediaStore entry holds the data, so the source file is
                // deleted.
                if (!TextUtils.isEmpty(file.absolutePath)) {
                    try {
                        File(file.absolutePath).delete()
                    } catch (_: Exception) {}
                }
                // Clearing leaves only IS_PENDING in the update, so the other columns are not
                // rewritten.
                values.clear()
                if (type == 1) {
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                } else {
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0)
                }
                resolver.update(uri, values, null, null)
            }

            // This runs on every version; the scan broadcast carries the Uri returned by insert.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns rows whose MIME type matches the "mp3" extension, newest modification first. A null
     * cursor or a failure before the first row gives an empty list; a failure on a required field
     * gives the rows read so far; an Error gives an empty list. The cursor is closed on each of
     * these exits.
     */
    fun listAudioItems(context: Context): List<MediaItem> {
        val list = ArrayList<MediaItem>()
        var cursor: Cursor? = null
        try {
            val mimeTypes = arrayOf(
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3")
            )
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Audio.Media.getContentUri("external_primary")
            } else {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            cursor = context.contentResolver.query(
                uri,
                null,
                MediaStore.MediaColumns.MIME_TYPE + "=?",
                mimeTypes,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
            )!!

            // getColumnIndexOrThrow throws for an absent column, which the outer catch turns into
            // an empty result before any row is read.
            val colId = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val colName = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val colPath = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val colSize = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val colModified = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)

            while (cursor.moveToNext()) {
                val item = MediaItem()
                // Id, name and path are required: if any read fails, the loop stops and earlier
                // rows are still returned.
                try {
                    val id = cursor.getLong(colId)
                    val name = cursor.getString(colName)
                    val path = cursor.getString(colPath)
                    item.id = id
                    item.name = name
                    item.path = path
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }

                // Modified time, size and duration are optional; a failed read is printed and the
                // field is left unset by this method.
                try {
                    item.createTime = cursor.getLong(colModified)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    item.size = cursor.getLong(colSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
                    item.duration = duration
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Artist falls back to the album_artist column and then to the album name, taking
                // the first lookup that does not throw; a null value from an existing column still
                // ends the chain.
                try {
                    val artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"))
                    item.artist = artist
                } catch (_: Exception) {
                    try {
                        val artist = cursor.getString(cursor.getColumnIndexOrThrow("album_artist"))
                        item.artist = artist
                    } catch (_: Exception) {
                        try {
                            val album = cursor.getString(cursor.getColumnIndexOrThrow("album"))
                            item.artist = album
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    list.add(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (_: Throwable) {
            // Errors that are not Exceptions, such as OutOfMemoryError, discard any rows already
            // read.
            cursor?.close()
            return emptyList()
        }
        cursor?.close()
        return list
    }
}
