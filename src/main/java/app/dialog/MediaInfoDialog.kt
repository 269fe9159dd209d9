/*
 * Fills an information layout with a media item's name, path, size and creation time and shows it
 * through BottomPopup, where the OK button dismisses the popup.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object MediaInfoDialog {
    @JvmStatic fun showInformation(activity: FragmentActivity, mediaItem: MediaItem) {
        val layoutToShow = LayoutInflater.from(activity).inflate(R.layout.dialog_information, null, false)
        val popup = BottomPopup.showBottomPopup(layoutToShow, activity)
        layoutToShow.findViewById<View>(R.id.btn_ok).setOnClickListener(PopupDismissClickListener(popup, 0))
        val songTitle = layoutToShow.findViewById<TextView>(R.id.tv_title)
        songTitle.text = mediaItem.name
        val tvPath = layoutToShow.findViewById<TextView>(R.id.tv_path)
        tvPath.text = mediaItem.path
        val tvSize = layoutToShow.findViewById<TextView>(R.id.tv_size)
        // Both size here and createTime below are force-unwrapped, so a null value throws.
        val size: Long = mediaItem.size!!
        val text: String
        // Picks the largest unit that holds at least one whole unit. For example, 1572864 bytes
        // gives 1.5MB with up to two decimals, while KB uses integer division, so 1536 bytes shows
        // 1KB.
        text =
            if (size / (1024 * 1024 * 1024) > 0) {
                DecimalFormat("#.##").format((size / (1024 * 1024 * 1024).toFloat()).toDouble()) + "GB"
            } else if (size / (1024 * 1024) > 0) {
                DecimalFormat("#.##").format((size / (1024 * 1024).toFloat()).toDouble()) + "MB"
            } else if (size / 1024 > 0) {
                "" + (size / 1024) + "KB"
            } else {
                "" + size + "B"
            }
        // After the size, the creation time, which is stored in seconds, is multiplied by 1000 for
        // Date and formatted in the default locale and time zone.
        tvSize.text = text
        (layoutToShow.findViewById<View>(R.id.tv_time) as TextView).text =
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(mediaItem.createTime!! * 1000))
    }
}
