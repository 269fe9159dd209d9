/*
 * Holds the full-screen player's views as final fields filled by the constructor. The constructor
 * takes nine views but sets ten fields, because two of the fields share one view.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;

/** Views of activity_exo_player_full that ExoPlayerActivity uses. */
public final class PlayerBinding {
    public final ConstraintLayout root;
    public final StyledPlayerView exoplayer;
    public final ImageView ivBack;
    public final AppCompatImageView ivFullScreen;
    public final ImageView ivOnlyAudio;
    public final ImageView ivPip;
    public final AppCompatImageView ivVolume;
    /**
     * volumeButton is not a separate view: the constructor sets it to the same object as ivVolume.
     */
    public final AppCompatImageView volumeButton;
    public final LinearLayout toolbar;
    public final TextView tvTitle;

    /**
     * Arguments are positional: ivFullScreen and ivVolume share a type, as do ivBack, ivOnlyAudio
     * and ivPip, so a swapped order still compiles.
     */
    public PlayerBinding(ConstraintLayout root, StyledPlayerView exoplayer, ImageView ivBack,
                         AppCompatImageView ivFullScreen, ImageView ivOnlyAudio, ImageView ivPip,
                         AppCompatImageView ivVolume, LinearLayout toolbar, TextView tvTitle) {
        this.root = root;
        this.exoplayer = exoplayer;
        this.ivBack = ivBack;
        this.ivFullScreen = ivFullScreen;
        this.ivOnlyAudio = ivOnlyAudio;
        this.ivPip = ivPip;
        this.ivVolume = ivVolume;
        // Because both fields point at one view, a listener or state set through one name is seen
        // through the other.
        this.volumeButton = ivVolume;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }
}
