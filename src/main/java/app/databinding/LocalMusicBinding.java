/*
 * Holds the local-music screen's views after the caller has found them and passed them in. Unlike
 * the bindings that inflate their own layout, this class does no lookup and no null check, so any
 * argument may be null and its field keeps that null. Every field is final and public, so the set
 * of views is fixed when the object is built.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.findsong.views.CustomRecyclerView;

/** Views of frgment_music that LocalMusicFragment uses. */
public final class LocalMusicBinding {
    public final LinearLayout noResultContainer;
    public final TextView counter;
    public final TextView duration;
    public final FloatingActionButton fab;
    public final View pane;
    public final LinearLayout paneAnchor;
    public final ProgressBar progress;
    public final CustomRecyclerView recyclerView;
    /**
     * root is the MotionLayout passed in by the caller, not derived from the other views.
     */
    public final MotionLayout root;
    public final TextView time;
    public final TextView title;
    public final TextView allowButton;

    /**
     * The twelve arguments are assigned by position, and many share a type. Swapping two
     * TextViews, such as counter and duration, still compiles and silently binds the wrong view.
     */
    public LocalMusicBinding(LinearLayout noResultContainer, TextView counter, TextView duration,
                             FloatingActionButton fab, View pane, LinearLayout paneAnchor, ProgressBar progress,
                             CustomRecyclerView recyclerView, MotionLayout root, TextView time, TextView title,
                             TextView allowButton) {
        this.noResultContainer = noResultContainer;
        this.counter = counter;
        this.duration = duration;
        this.fab = fab;
        this.pane = pane;
        this.paneAnchor = paneAnchor;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.root = root;
        this.time = time;
        this.title = title;
        this.allowButton = allowButton;
    }
}
