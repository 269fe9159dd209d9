/*
 * Handles two player-screen options selected by kind. Kind 0 shares a YouTube watch link for the
 * fragment's current video through the system share sheet, started from the application context.
 * Any other kind flips the stored loop-mode preference and then refreshes the loop icon.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.download.AppPreferences;
import com.music.findsong.FindSongApplication;

public final class PlayerOptionsClickListener implements View.OnClickListener {

    private final int kind;

    private final PlayerFragment owner;

    public PlayerOptionsClickListener(final PlayerFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final PlayerFragment owner = this.owner;

        switch (kind) {
            case 0: {
                final String string = "https://www.youtube.com/watch?v=" +
                        (owner.localPlaylistItem != null ? owner.localPlaylistItem.getVideoId()
                                : owner.trendingVideo != null ? owner.trendingVideo.getVideoId() : null);

                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The intent is started from the application context rather than an activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_TEXT, string);
                shareIntent.setType("text/plain");

                                final FindSongApplication application = FindSongApplication.Companion.getInstance();
                androidx.core.content.ContextCompat.startActivity(application, shareIntent, null);
                break;
            }

            default: {
                final SharedPreferences settings = AppPreferences.settings;
                if (settings == null) {
                    // This is the Kotlin lateinit check, which throws with the property name if
                    // preferences were never set up; the throw null is not reached.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }

                // A missing key reads as false, so the first click ever turns looping on.
                final boolean newValue = !settings.getBoolean("mode_loop", false);

                final SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }

                // commit() writes synchronously, so the new value is stored before the icon
                // refresh runs.
                editor.putBoolean("mode_loop", newValue).commit();

                owner.updateLoopIcon();
                break;
            }
        }
    }
}
