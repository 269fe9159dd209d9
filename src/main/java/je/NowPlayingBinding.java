/*
 * Holds the now-playing screen's views in sixteen final fields, one per constructor argument,
 * assigned in the same order. It does no lookups and keeps no state beyond these references, so
 * whoever builds it decides which view each field gets.
 */
package je;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Views of activity_now_play that AudioPlayerActivity uses. */
public final class NowPlayingBinding {
    public final ImageView btnBack;
    public final ImageView btnNext;
    public final ImageView btnPrevious;
    public final ImageView btnRepeat;
    public final ImageView btnShuffle;
    public final ImageView btnTogglePlayPause;
    public final TextView duration;
    public final ShapeableImageView ivAlbum;
    public final FrameLayout layoutAds;
    /**
     * progress is a LinearProgressIndicator and seekBar is a separate AppCompatSeekBar, so
     * updating one does not move the other.
     */
    public final LinearProgressIndicator progress;
    public final TextView progressText;
    public final RelativeLayout rootLayout;
    public final AppCompatSeekBar seekBar;
    public final TextView songArtist;
    public final TextView songTitle;
    public final TextView toolbarTitle;

    /**
     * Arguments are positional: the first six are all ImageViews, and duration, progressText,
     * songArtist, songTitle and toolbarTitle are all TextViews. Two of the same type passed in
     * swapped order still compile but bind the wrong view, for example putting the play toggle on
     * the repeat button.
     */
    public NowPlayingBinding(ImageView btnBack, ImageView btnNext, ImageView btnPrevious, ImageView btnRepeat,
                             ImageView btnShuffle, ImageView btnTogglePlayPause, TextView duration,
                             ShapeableImageView ivAlbum, FrameLayout layoutAds, LinearProgressIndicator progress,
                             TextView progressText, RelativeLayout rootLayout, AppCompatSeekBar seekBar,
                             TextView songArtist, TextView songTitle, TextView toolbarTitle) {
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.btnRepeat = btnRepeat;
        this.btnShuffle = btnShuffle;
        this.btnTogglePlayPause = btnTogglePlayPause;
        this.duration = duration;
        this.ivAlbum = ivAlbum;
        this.layoutAds = layoutAds;
        this.progress = progress;
        this.progressText = progressText;
        this.rootLayout = rootLayout;
        this.seekBar = seekBar;
        this.songArtist = songArtist;
        this.songTitle = songTitle;
        this.toolbarTitle = toolbarTitle;
    }
}
