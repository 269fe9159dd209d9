/*
 * Wraps a cutter-screen view that is already inflated and looks up each child it uses once, so
 * callers read fields instead of repeating findViewById. The constructor is private, so bind is
 * the only way to get an instance, and getRoot hands back the same view that bind was given.
 */
package app.customtabs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.music.findsong.views.NewCutterPlayerBar;
import com.music.findsong.views.NewCutterView;
import com.smart.music.tools.songfinder.R;

/** The views of activity_cut_audio that the cutter screen uses. */
public final class ActivityCutAudioBinding {
    public final View root;
    public final NewCutterView newCutterView;
    public final NewCutterPlayerBar cutterPlayerBar;
    public final TextView tvTitle;
    public final View ivBack;
    public final View save;
    public final View fade;
    public final FrameLayout layoutAds;

    /**
     * Every lookup happens once, here. An id that the given view lacks leaves its field null,
     * because findViewById returns null and nothing checks the result.
     */
    private ActivityCutAudioBinding(View root) {
        this.root = root;
        newCutterView = root.findViewById(R.id.new_cutter_view);
        cutterPlayerBar = root.findViewById(R.id.cutter_player_bar);
        tvTitle = root.findViewById(R.id.tv_title);
        ivBack = root.findViewById(R.id.iv_back);
        save = root.findViewById(R.id.save);
        fade = root.findViewById(R.id.fade);
        layoutAds = root.findViewById(R.id.layout_ads);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Does not inflate anything: the caller must pass a view whose tree already holds these ids.
     */
    public static ActivityCutAudioBinding bind(View view) {
        return new ActivityCutAudioBinding(view);
    }
}
