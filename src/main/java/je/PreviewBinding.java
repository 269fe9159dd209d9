/*
 * Holds the video preview screen's views as final fields set by the constructor. The constructor
 * takes twelve views but fills fourteen fields, because controls and favoriteButton are set to the
 * same PlayerLikeView as likeIconView.
 */
package je;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.music.findsong.views.PlayerLikeView;

/** Views of activity_preview_video that PreviewActivity uses (controls: the like view). */
public final class PreviewBinding {
    public final RelativeLayout root;
    public final ImageView closeIcon;
    public final ImageView playIcon;
    public final FrameLayout adLayout;
    public final LinearLayout likeLayout;
    public final PlayerLikeView likeIconView;
    /**
     * controls and favoriteButton are other names for likeIconView, not views of their own.
     */
    public final PlayerLikeView controls;
    public final PlayerLikeView favoriteButton;
    public final View line;
    public final RoundedImageView previewImage;
    public final TextView background;
    public final TextView countText;
    public final TextView shareText;
    public final TextView titleText;

    /**
     * Arguments are positional: background, countText, shareText and titleText are four TextViews
     * in a row, and closeIcon and playIcon are both ImageViews, so a swapped order compiles but
     * binds the wrong view.
     */
    public PreviewBinding(RelativeLayout root, ImageView closeIcon, ImageView playIcon, FrameLayout adLayout,
                          LinearLayout likeLayout, PlayerLikeView likeIconView, View line,
                          RoundedImageView previewImage, TextView background, TextView countText,
                          TextView shareText, TextView titleText) {
        this.root = root;
        this.closeIcon = closeIcon;
        this.playIcon = playIcon;
        this.adLayout = adLayout;
        this.likeLayout = likeLayout;
        this.likeIconView = likeIconView;
        // All three names reach one object, so a click listener set through favoriteButton
        // replaces one set through controls or likeIconView.
        this.controls = likeIconView;
        this.favoriteButton = likeIconView;
        this.line = line;
        this.previewImage = previewImage;
        this.background = background;
        this.countText = countText;
        this.shareText = shareText;
        this.titleText = titleText;
    }
}
