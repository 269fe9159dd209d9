/*
 * Static wrappers that each make one call on the Android framework object passed in. They cover
 * picture-in-picture auto-enter, notification big-picture descriptions, authentication on
 * notification actions, expedited jobs, playback metrics, content-info extras and a view's
 * receive-content listener. The wrapped framework methods exist only on newer Android releases.
 * Callers are therefore responsible for the platform check before calling.
 */
package unnamed;

import android.app.Notification;
import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.media.metrics.PlaybackMetrics;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

/**
 * Utility methods to support Builder features without referencing the API with direct dependencies.
 */
public final class ApiBuilderHelpers {

    /**
     * setAutoEnterEnabled returns the same builder, so the result can be chained.
     */
    public static PictureInPictureParams.Builder disableAutoEnter(PictureInPictureParams.Builder builder) {
        return builder.setAutoEnterEnabled(false);
    }

    public static void setBigPictureDescription(
            Notification.BigPictureStyle builder, CharSequence description) {
        builder.setContentDescription(description);
    }

    public static void setAuthenticationRequired(Notification.Action.Builder builder, boolean value) {
        builder.setAuthenticationRequired(value);
    }

    /**
     * This always sets the flag to true; nothing here clears it again.
     */
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int playbackType) {
        builder.setPlaybackType(playbackType);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long bytesRead) {
        builder.setNetworkBytesRead(bytesRead);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    /**
     * A null listener resets the view to its default handling of received content.
     */
    public static void setReceiveContentListener(View view, String[] mimeTypes) {
        view.setOnReceiveContentListener(mimeTypes, /* listener= */ null);
    }

    public static void setVideoFramesDropped(PlaybackMetrics.Builder builder, int videoFramesDropped) {
        builder.setVideoFramesDropped(videoFramesDropped);
    }
}
