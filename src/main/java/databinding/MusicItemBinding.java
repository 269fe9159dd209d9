/*
 * Holds the views of one music list row as final fields. The constructor only stores the views it
 * is given and does no lookups of its own, so the fields never change after construction.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;

/** Views of item_music. */
public final class MusicItemBinding {
    public final ConstraintLayout root;
    public final TextView artist;
    public final LinearLayout containerAllView;
    public final RoundedImageView cover;
    public final AppCompatImageView ivMore;
    public final FrameLayout layoutAds;
    public final TextView number;
    public final TextView title;

    /**
     * Arguments are positional, and artist, number and title are all TextViews. Passing two of
     * them in swapped order still compiles but binds the wrong text.
     */
    public MusicItemBinding(ConstraintLayout root, TextView artist, LinearLayout containerAllView,
                            RoundedImageView cover, AppCompatImageView ivMore, FrameLayout layoutAds,
                            TextView number, TextView title) {
        this.root = root;
        this.artist = artist;
        this.containerAllView = containerAllView;
        this.cover = cover;
        this.ivMore = ivMore;
        this.layoutAds = layoutAds;
        this.number = number;
        this.title = title;
    }
}
