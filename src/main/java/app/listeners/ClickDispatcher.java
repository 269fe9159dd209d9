/*
 * Routes view clicks to one of twenty-one behaviours chosen by an integer fixed at construction,
 * so a single listener class can serve player settings popups, a password visibility toggle,
 * pause, mute and play buttons, sharing, feedback mail, opening another app, result dialogs,
 * popups and screen navigation. The constructor pairs a kind with the object that case needs, and
 * onClick casts target to the type that kind expects, so a mismatched pair fails with a
 * ClassCastException only when the view is clicked. Kinds 0 to 19 are matched explicitly, and
 * every other value falls to the default branch, which treats target as a CustomPlayerUi.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.RestoreFloatIconRunnable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.SettingsControlView;

import com.music.findsong.FindSongApplication;
import com.music.findsong.activity.AudioPlayerActivity;
import com.music.findsong.activity.ExoPlayerActivity;
import com.music.findsong.activity.FindSongActivity;
import com.music.findsong.activity.GuideOverlayActivity;
import com.music.findsong.activity.PlayListActivity;
import com.music.findsong.activity.SettingActivity;
import com.music.findsong.activity.TikTokActivity;
import com.smart.music.tools.songfinder.R;

import app.dialog.ConfirmDialog;
import app.dialog.AdResultDialog;
import app.dialog.TaskResultDialogFragment;
import app.dialog.TaskResultDialog;
import app.adapter.AddToPlaylistAdapter;
import app.fragment.LocalMusicFragment;
import app.fragment.ToolsFragment;
import app.heartbeat.FloatView;
import app.listeners2.DeleteDialogListener;
import app.listeners2.PlayerActivity;
import databinding.PlayerBinding;
import com.google.android.exoplayer2.Player;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import media.library.AnalyticsLogger;
import media.notification.PermissionUtils;
import password.PasswordToggle;
import pub.devrel.easypermissions.EasyPermissions;
import playerui.CustomPlayerUi;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.Arrays;

/**
 * Click listener that dispatches to one of several handlers, selected by {@code kind}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Receiver for the chosen case: a view, activity, fragment, dialog, adapter or popup, or for
     * kind 7 the text to share. Its runtime type must match what kind expects.
     */
    public final Object target;

    /**
     * Selects the branch in onClick and never changes after construction.
     */
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends in return or break, so no case falls through into another.
        switch (this.kind){
            case 0:
            {
                SettingsControlView.onSettingsButtonClick((SettingsControlView) this.target);
                return;
            }
            case 1:
            {
                // The listener sits on an adapter row, and the owning control view supplies both
                // the player and the popup.
                final SettingsControlView controlView = ((SettingsControlView.TextTrackSelectionAdapter) this.target).controlView;
                Player player = controlView.player;
                // With no player attached, the click does nothing and the popup stays open.
                if(player != null){
                    TrackSelectionParameters parameters = player.getTrackSelectionParameters();
                    // Clears the text track overrides, then every override, and closes
                    // the popup only after the new parameters are set.
                    controlView.player.setTrackSelectionParameters(parameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_TEXT).clearOverrides().build());
                    controlView.settingsWindow.dismiss();
                }
                return;
            }
            case 2:
            {
                ClickTarget.handleClick((ClickTarget)this.target, view);
                return;
            }
            case 3:
            {
                PasswordToggle toggle = (PasswordToggle)this.target;
                TextView textView = toggle.textView;
                // A null textView makes the click a no-op, and refreshState is skipped as well.
                if (null != textView) {
                    // The caret offset is read before the transformation method is swapped so it
                    // can be put back at the same place afterwards; a negative value means there
                    // is no selection, and it is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentTextView = toggle.textView;
                    boolean hidden = false;
                    if (currentTextView != null && currentTextView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        hidden = true;
                    }

                    // Masked text is revealed by removing the transformation, and visible text is
                    // masked with the shared PasswordTransformationMethod instance, so each click
                    // flips the state.
                    if (hidden) {
                        toggle.textView.setTransformationMethod(null);
                    } else {
                        toggle.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (selectionEnd >= 0) {
                        toggle.textView.setSelection(selectionEnd);
                    }

                    toggle.refreshState();
                    return;
                }

                return;
            }
            case 4:
            {
                PlayerActivity playerActivity = (PlayerActivity)this.target;
                // Each Kotlin check fails fast with an exception if target is null, naming the
                // captured variable.
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // This only pauses; a click while already paused does not resume playback.
                if (playerActivity.getPlayer().isPlaying()) {
                    playerActivity.getPlayer().pause();
                }
                return;
            }
            case 5:
            {
                ExoPlayerActivity activity = (ExoPlayerActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");

                // A volume of exactly 0 counts as muted. Muting first stores the current volume in
                // volumeLevel and unmuting restores it: for example, 0.6 is saved and 0 is set,
                // and the next click sets 0.6 again.
                if (activity.getPlayer().getVolume() == 0.0F) {
                    activity.getPlayer().setVolume(activity.volumeLevel);
                    PlayerBinding binding = activity.binding;
                    // binding is a late-initialised property, so reading it before it is set
                    // throws instead of going on with null.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    Drawable drawable = activity.getDrawable(R.drawable.ic_volume_off);
                    binding.volumeButton.setImageDrawable(drawable);
                } else {
                    activity.volumeLevel = activity.getPlayer().getVolume();
                    activity.getPlayer().setVolume(0.0F);
                    PlayerBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    Drawable drawable = activity.getDrawable(R.drawable.ic_volume_up);
                    binding.volumeButton.setImageDrawable(drawable);
                }
                return;
            }
            case 6:
            {
                FindSongActivity activity = (FindSongActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Kinds 6 and 8 do nothing but close their activity.
                activity.finish();
                return;
            }
            case 7:
            {
                String path = (String)this.target;
                Intrinsics.checkNotNullParameter(path, "$path");
                // Builds a plain-text SEND intent whose only payload is the path string, passed as
                // the extra text.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.TEXT", path);
                intent.setType("text/plain");
                FindSongApplication application = FindSongApplication.Companion.getInstance();
                // The share intent is started from the application context (hence NEW_TASK).
                ContextCompat.startActivity(application, intent, null);
                return;
            }
            case 8:
            {
                GuideOverlayActivity activity = (GuideOverlayActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 9:
            {
                PlayListActivity activity = (PlayListActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                (new ConfirmDialog(activity, new DeleteDialogListener(activity))).show();
                return;
            }
            case 10:
            {
                SettingActivity activity = (SettingActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The mail subject is the app name and the feedback label joined by a colon; for
                // example, a name "App" and a label "Feedback" give "App: Feedback".
                String appName = activity.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");

                try {
                    // A mailto SENDTO intent is wrapped in a chooser. Any exception while building
                    // or starting it is printed and swallowed, so it does not reach the caller.
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "feedback@mail.example", (String)null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("android.intent.extra.SUBJECT", appName + ": " + activity.getString(R.string.feedback));
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                return;
            }
            case 11:
            {
                TikTokActivity activity = (TikTokActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");

                try {
                    // A null launch intent means the package is not installed or has no launcher
                    // entry. It is turned into ActivityNotFoundException so both cases share the
                    // browser fallback below.
                    Intent launch = activity.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
                    if (launch == null) throw new ActivityNotFoundException();
                    activity.startActivity(launch);
                    return;
                } catch (ActivityNotFoundException notFound) {
                    // Fall back to the website when the app cannot be opened.
                    try {
                        Uri uri = Uri.parse("https://tiktok.com/");
                        Intrinsics.checkNotNullExpressionValue(uri, "parse(\"https://tiktok.com/\")");
                        activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
            case 12:
            {
                AddToPlaylistAdapter adapter = (AddToPlaylistAdapter)this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // The adapter only forwards the click. listener is dereferenced without a null
                // check, so it must be set before any row is clicked.
                adapter.listener.onAddClick();
                return;
            }
            case 13:
            {
                TaskResultDialog dialog = (TaskResultDialog)this.target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The dialog removes itself before the optional caller-supplied listener runs, and
                // the analytics event is logged whether or not a listener was set.
                dialog.removeSelf();
                View.OnClickListener clickListener = dialog.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

                AnalyticsLogger.logEvent("open_dialog_result_try", "open_dialog_result_try", "open_dialog_result_try");
                return;
            }
            case 14:
            {
                AdResultDialog dialog = (AdResultDialog)this.target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Same sequence as kind 13, applied to the ad result dialog.
                dialog.removeSelf();
                View.OnClickListener clickListener = dialog.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

                AnalyticsLogger.logEvent("open_dialog_result_try", "open_dialog_result_try", "open_dialog_result_try");
                return;
            }
            case 15:
            {
                PopupWindow popupWindow = (PopupWindow)this.target;
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                // The popup itself is the target, so any view inside it can be wired to close it.
                popupWindow.dismiss();
                return;
            }
            case 16:
            {
                TaskResultDialogFragment dialogFragment = (TaskResultDialogFragment)this.target;
                Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
                dialogFragment.dismissFragment();
                return;
            }
            case 17:
            {
                final LocalMusicFragment fragment = (LocalMusicFragment)this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A fragment with no context starts nothing, and break then leaves the switch just
                // as return would.
                if (null != fragment.getContext()) {
                    fragment.startActivity(new Intent(fragment.getContext(), AudioPlayerActivity.class));
                    return;
                }
                break;
            }
            case 18:
            {
                ToolsFragment fragment = (ToolsFragment)this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A fragment that has no activity ignores the click.
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    String rationale = "";
                    if (TextUtils.isEmpty("")) {
                        rationale = activity.getResources().getString(R.string.required_permissions_audio);
                    }

                    String[] audioPermissions = PermissionUtils.AUDIO_PERMISSIONS;
                    // Only the first entry of AUDIO_PERMISSIONS is checked and requested. When it
                    // is missing, a request is made with code 1235.
                    boolean granted = EasyPermissions.hasPermissions(activity, Arrays.copyOf(audioPermissions, 1));
                    if (!granted) {
                        Intrinsics.checkNotNull(rationale);
                        EasyPermissions.requestPermissions(activity, rationale, 1235, Arrays.copyOf(audioPermissions, 1));
                    }

                    // granted was computed before any request, so a grant given in answer to the
                    // request above does not open the search screen within this same click.
                    if (granted) {
                        AnalyticsLogger.logEvent("action_find_main", "action_find_main", "action_find_main");
                        activity = fragment.getActivity();
                        fragment.startActivity(new Intent(activity, FindSongActivity.class));
                    }
                }
                break;
            }
            case 19:
            {
                FloatView floatView = (FloatView)this.target;
                Intrinsics.checkNotNullParameter(floatView, "this$0");
                // The icon restore is posted to the view's message queue rather than run inline,
                // so it runs after the current click handling returns.
                floatView.post(new RestoreFloatIconRunnable(floatView, 19));
                return;
            }
            default:
            {
                // Any kind outside 0 to 19 lands here. It toggles playback from the UI's own
                // playing flag rather than by asking the player.
                CustomPlayerUi playerUi = (CustomPlayerUi)this.target;
                Intrinsics.checkNotNullParameter(playerUi, "this$0");
                if (playerUi.playing) {
                    playerUi.player.pause();
                } else {
                    playerUi.player.play();
                }
            }
        }
    }
}
