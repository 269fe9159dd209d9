/*
 * Routes clicks from many unrelated screens through one listener class. The constructor stores a
 * target object and a kind number. onClick then casts the target to the type that kind expects and
 * runs that screen's action. Kinds 0 to 15 each have a case, and every other value treats the
 * target as a CustomPlayerUi. Pairing the right kind with the right target is up to the caller. A
 * mismatch surfaces as a ClassCastException only when the view is clicked, not when the listener
 * is built.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.RestoreFloatIconRunnable;

import bindings.ActivityTiktokBinding;
import app.dialog.LoadingDialog;
import app.dialog.TaskResultDialog;
import app.fragment.LocalMusicFragment;
import app.fragment.TrendingFragment;
import app.heartbeat.FloatView;
import app.listeners2.ToolbarActivity;
import playerui.CustomPlayerUi;
import com.github.appintro.AppIntroBase;
import com.music.findsong.FindSongApplication;
import com.music.findsong.activity.ExoPlayerActivity;
import com.music.findsong.activity.FetchTikTokInfoCoroutine;
import com.music.findsong.activity.FindSongFromVideoActivity;
import com.music.findsong.activity.LoadingActivity;
import com.music.findsong.activity.MainActivity;
import com.music.findsong.activity.PlayListActivity;
import com.music.findsong.activity.SettingActivity;
import com.music.findsong.activity.TikTokActivity;
import com.music.findsong.activity.VipVersionActivity;
import com.music.findsong.model.MediaItem;
import com.music.findsong.service.BackgroundModeService;
import com.smart.music.tools.songfinder.R;
import media.library.AnalyticsLogger;
import media.library.MusicManager;

import java.util.ArrayList;

public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Picks the switch case and must match the runtime type of target.
     */
    private final int kind;

    /**
     * Stored as Object and cast inside onClick according to kind.
     */
    private final Object target;

    public DispatchClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final Object target = this.target;

        switch (kind) {
            case 0: {
                final PlayerFragment fragment = (PlayerFragment) target;


                final androidx.fragment.app.FragmentActivity activity = fragment.getActivity();

                final MainActivity hostActivity;
                // The host is called only when the fragment sits in a MainActivity; otherwise the
                // click just logs analytics.
                if (activity instanceof MainActivity) {
                    hostActivity = (MainActivity) activity;
                } else {
                    hostActivity = null;
                }

                if (hostActivity != null) {
                    // The activity's leave hook is called directly from the click, while the user
                    // is still in the app.
                    hostActivity.onUserLeaveHint();
                }

                // Logged even when no MainActivity was found.
                AnalyticsLogger.logEvent("open_pop_up", "open_pop_up", "open_pop_up");
                break;
            }

            case 1: {
                final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer = (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) target;

                youTubePlayer.toggleFullscreen();
                break;
            }

            case 2: {
                final AppIntroBase introBase = (AppIntroBase) target;

                // Passes both the intro instance and the clicked view to the static skip handler.
                AppIntroBase.onSkipButtonClick(introBase, v);
                break;
            }

            case 3: {
                final aa.AboutDialog aboutDialog = (aa.AboutDialog) target;

                aa.AboutDialog.handleClick(aboutDialog, v);
                break;
            }

            case 4: {
                final ob.HelpDialog helpDialog = (ob.HelpDialog) target;

                helpDialog.u();
                break;
            }

            case 5: {
                final ToolbarActivity toolbarActivity = (ToolbarActivity) target;


                toolbarActivity.onBackPressed();
                break;
            }

            case 6: {
                final ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;


                // Same direct call of the leave hook as kind 0, without the analytics event.
                exoPlayerActivity.onUserLeaveHint();
                break;
            }

            case 7: {
                final FindSongFromVideoActivity findSongFromVideoActivity = (FindSongFromVideoActivity) target;


                findSongFromVideoActivity.handleActionClick();
                break;
            }

            case 8: {
                final MainActivity mainActivity = (MainActivity) target;


                final Intent intent = new Intent(mainActivity, VipVersionActivity.class);
                
                mainActivity.startActivity(intent);
                break;
            }

            case 9: {
                final PlayListActivity playListActivity = (PlayListActivity) target;


                playListActivity.openVideoPlayList();
                break;
            }

            case 10: {
                final SettingActivity settingActivity = (SettingActivity) target;


                final String packageName = settingActivity.getPackageName();

                // Any exception from building or starting the chooser is printed and swallowed, so
                // the click then has no visible effect.
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, packageName + ": https://play.google.com/store/apps/details?id=" + settingActivity.getPackageName());
                    intent.setType("text/plain");
                    // A chooser titled with the share string makes the user pick the target app on
                    // every click.
                    settingActivity.startActivity(Intent.createChooser(intent, settingActivity.getString(R.string.share)));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 11: {
                final TikTokActivity tikTokActivity = (TikTokActivity) target;


                final ActivityTiktokBinding binding = tikTokActivity.binding;

                if (binding == null) {
                    // This is the Kotlin lateinit check: if binding was never set it throws
                    // UninitializedPropertyAccessException naming binding. The following throw is
                    // never reached.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Example: "vm.tiktok.com/abc" gets fetched, while plain "tiktok.com" or an empty
                // box shows the toast.
                final String string = binding.editQuery.getText().toString();

                // Only non-empty input that contains tiktok.com/ is fetched;
                // anything else shows an error toast.
                if (!TextUtils.isEmpty(string) && string.contains("tiktok.com/")) {
                    // The loading dialog is shown before the fetch is launched in the activity's
                    // coroutine scope with the raw query text.
                    LoadingDialog.show(tikTokActivity, null);
                    kotlinx.coroutines.BuildersKt.launch(tikTokActivity.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FetchTikTokInfoCoroutine(string, tikTokActivity));
                } else {
                    FindSongApplication.Companion.showToast(tikTokActivity.getString(R.string.error));
                }

                break;
            }

            case 12: {
                final TaskResultDialog taskResultDialog = (TaskResultDialog) target;


                // The dialog removes itself first, then forwards the same clicked view to its
                // stored listener, if any.
                taskResultDialog.removeSelf();
                final View.OnClickListener clickListener = taskResultDialog.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                break;
            }

            case 13: {
                final LocalMusicFragment localMusicFragment = (LocalMusicFragment) target;


                // This is true only when a service is bound, it has a player, and that player
                // reports it is playing.
                boolean playing = false;

                final BackgroundModeService service = localMusicFragment.service;

                if (service != null) {
                    final ExoPlayer player = service.player;

                    if (player != null && player.isPlaying()) {
                        playing = true;
                    }
                }

                if (playing) {
                    // Pause path: the service and player are read again and each null check is
                    // repeated.
                    final BackgroundModeService backgroundModeService = localMusicFragment.service;

                    if (backgroundModeService != null) {
                        final ExoPlayer player = backgroundModeService.player;

                        if (player != null) {
                            player.pause();
                        }
                    }
                } else {
                    final MusicManager musicManager = MusicManager.INSTANCE;

                    // Start path: with no current item, no bound service or no player, the queue
                    // is prepared and the service is started; otherwise the existing player is
                    // resumed.
                    if (musicManager.currentItem == null || localMusicFragment.service == null || localMusicFragment.service.player == null) {
                        final ArrayList<MediaItem> arrayList = musicManager.items;

                        // An empty manager queue is filled from the adapter's list, with its first
                        // entry as current. If the adapter list is also empty, currentItem keeps
                        // whatever value it had.
                        if (arrayList.isEmpty()) {
                            if (!localMusicFragment.getAdapter().getMusicList().isEmpty()) {
                                musicManager.setPlaylist(localMusicFragment.getAdapter().getMusicList());
                                musicManager.setCurrentItem(localMusicFragment.getAdapter().getMusicList().get(0));
                            }
                        } else {
                            // Even if another item was current, a non-empty queue restarts from
                            // index 0. Example: queue [A, B, C] with C current but no service
                            // becomes A.
                            musicManager.setCurrentItem((MediaItem) kotlin.collections.CollectionsKt.toList(arrayList).get(0));
                        }

                        final MediaItem currentMediaItem = musicManager.currentItem;

                        // Nothing starts without a current item. The item's path goes under the
                        // videoId key, along with isRebind false, position 0 and keepQueue true.
                        if (currentMediaItem != null) {
                            final Intent intent = new Intent(localMusicFragment.getContext(), (Class<?>) BackgroundModeService.class);
                            intent.putExtra("isRebind", false);
                            intent.putExtra("videoId", currentMediaItem.getPath());
                            intent.putExtra("position", 0L);
                            intent.putExtra("keepQueue", true);
                            final Context context = localMusicFragment.getContext();

                            // A detached fragment has no context, so no service is started.
                            if (context != null) {
                                context.startService(intent);
                            }
                        }
                    } else {
                        final BackgroundModeService backgroundModeService = localMusicFragment.service;

                        final boolean mediaPlayerPlaying;
                        if (backgroundModeService == null) {
                            mediaPlayerPlaying = false;
                        } else {
                            final ExoPlayer mediaPlayerWrapper = backgroundModeService.player;

                            mediaPlayerPlaying = mediaPlayerWrapper != null && mediaPlayerWrapper.isPlaying();
                        }

                        // The player is checked again just before play(), so an already playing
                        // player is left alone.
                        if (!mediaPlayerPlaying) {
                            final BackgroundModeService backgroundModeService1 = localMusicFragment.service;

                            if (backgroundModeService1 != null) {
                                final ExoPlayer mediaPlayerWrapper = backgroundModeService1.player;

                                if (mediaPlayerWrapper != null) {
                                    mediaPlayerWrapper.play();
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 14: {
                final TrendingFragment trendingFragment = (TrendingFragment) target;


                trendingFragment.loadData();
                break;
            }

            case 15: {
                final FloatView floatView = (FloatView) target;


                // The runnable is posted to run on the view's thread after this click finishes;
                // the activity is launched right away.
                floatView.post(new RestoreFloatIconRunnable(floatView, 19));

                final Context context = floatView.getContext();
                final Intent intent = new Intent(floatView.getContext(), LoadingActivity.class);

                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                break;
            }

            default: {
                final CustomPlayerUi customPlayerUi = (CustomPlayerUi) target;

                // Any kind above 15 or below 0 ends up here. The UI's own listener receives its
                // root view, not the view that was clicked.
                final View.OnClickListener clickListener = customPlayerUi.clickListener;

                if (clickListener != null) {
                    clickListener.onClick(customPlayerUi.rootView);
                }
                break;
            }
        }
    }
}
