/*
 * Holds the tools screen's views. The private constructor looks each view up by id under the root,
 * so inflate is the only way to get a binding.
 */
package je;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.music.tools.songfinder.R;

/** Views of fragment_tools that ToolsFragment uses. */
public final class FragmentToolsBinding {
    public final LinearLayout root;
    public final View btnFindTiktok;
    public final View btnCut;
    public final View btnFindVideo;
    public final View btnSave;
    public final View findButton;
    public final View containerBtnFind;
    public final FrameLayout layoutAds;
    public final TextView tvStatus;

    /**
     * findViewById returns null for an absent id. Unlike requireViewById, a missing view leaves
     * its field null here, and the failure comes only when that field is used.
     */
    private FragmentToolsBinding(LinearLayout root) {
        this.root = root;
        btnFindTiktok = root.findViewById(R.id.btn_find_tiktok);
        btnCut = root.findViewById(R.id.btn_cut);
        btnFindVideo = root.findViewById(R.id.btn_find_video);
        btnSave = root.findViewById(R.id.btn_save);
        findButton = root.findViewById(R.id.find_button);
        containerBtnFind = root.findViewById(R.id.container_btn_find);
        layoutAds = root.findViewById(R.id.layout_ads);
        tvStatus = root.findViewById(R.id.tv_status);
    }

    public static FragmentToolsBinding inflate(LayoutInflater inflater) {
        // The root is inflated with no parent. The cast throws ClassCastException if
        // fragment_tools' root is not a LinearLayout.
        return new FragmentToolsBinding((LinearLayout) inflater.inflate(R.layout.fragment_tools, null, false));
    }
}
