/*
 * Holds typed references to the player screen's views, each looked up once when the binding is
 * made. inflate inflates the layout, casts its root to MotionLayout and passes it to the private
 * constructor, which finds every child by id. Callers then read the public fields and add
 * getRoot() to the screen.
 */
package com.smart.music.tools.songfinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.music.findsong.views.PlayerLikeView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.smart.music.tools.songfinder.R;

/**
 * View binding of R.layout.fragment_player (the video player screen; its root is the MotionLayout).
 */
public final class FragmentPlayerBinding {
    private final MotionLayout rootView;
    /**
     * This field and rootView point at the same object, because the layout's root view is itself
     * the MotionLayout.
     */
    public final MotionLayout motionLayout;
    public final YouTubePlayerView youtubePlayerView;
    public final FrameLayout fullScreenViewContainer;
    public final View touchArea;
    public final TextView titleTextView;
    public final ImageView playImageView;
    public final ImageView closeImageView;
    public final TextView playerTitle;
    public final TextView playerViewsInfo;
    public final ImageView playerChannelImage;
    public final TextView playerChannelName;
    public final TextView playerChannelSubCount;
    public final View like;
    /**
     * PlayerLikeView is the app's own view type. If this id sits on a view of another type, the
     * assignment in the constructor throws ClassCastException.
     */
    public final PlayerLikeView likeIconView;
    public final View share;
    public final View addTo;
    public final View popUp;
    public final View background;
    public final TextView modeLoop;
    public final RecyclerView relatedRecView;

    private FragmentPlayerBinding(MotionLayout root) {
        rootView = root;
        motionLayout = root;
        // findViewById returns null for an id absent from the layout, so a missing id shows up
        // later as a null field, not as an error here.
        youtubePlayerView = root.findViewById(R.id.youtube_player_view);
        fullScreenViewContainer = root.findViewById(R.id.full_screen_view_container);
        touchArea = root.findViewById(R.id.touch_area);
        titleTextView = root.findViewById(R.id.title_text_view);
        playImageView = root.findViewById(R.id.play_image_view);
        closeImageView = root.findViewById(R.id.close_image_view);
        playerTitle = root.findViewById(R.id.player_title);
        playerViewsInfo = root.findViewById(R.id.player_views_info);
        playerChannelImage = root.findViewById(R.id.player_channel_image);
        playerChannelName = root.findViewById(R.id.player_channel_name);
        playerChannelSubCount = root.findViewById(R.id.player_channel_sub_count);
        like = root.findViewById(R.id.like);
        likeIconView = root.findViewById(R.id.likeIconView);
        share = root.findViewById(R.id.share);
        addTo = root.findViewById(R.id.add_to);
        popUp = root.findViewById(R.id.pop_up);
        background = root.findViewById(R.id.background);
        modeLoop = root.findViewById(R.id.mode_loop);
        relatedRecView = root.findViewById(R.id.related_rec_view);
    }

    public MotionLayout getRoot() {
        return rootView;
    }

    public static FragmentPlayerBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes get no LayoutParams until the caller
        // adds the view to a container.
        return inflate(inflater, null, false);
    }

    public static FragmentPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true and parent is non-null, inflate returns parent instead of
        // the inflated root, so the cast then needs parent itself to be a MotionLayout.
        return new FragmentPlayerBinding((MotionLayout) inflater.inflate(R.layout.fragment_player, parent, attachToParent));
    }
}
