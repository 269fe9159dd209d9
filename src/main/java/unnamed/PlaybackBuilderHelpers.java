/*
 * Static wrappers that each forward one value to an Android framework builder or service. They
 * cover collapsed big-picture notifications, picture-in-picture auto-enter, package checksum
 * requests, playback metrics and content-info flags and link URIs. The wrapped methods exist only
 * on newer Android releases, so any platform check is left to the caller.
 */
package unnamed;

import android.app.Notification;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.view.ContentInfo;


import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

/**
 * Utility methods to support Builder features without referencing the API with direct dependencies.
 */
public final class PlaybackBuilderHelpers {

    /**
     * When big is true, the big picture is also shown while the notification is collapsed.
     */
    public static void setBigPictureCollapsedVisible(
            Notification.BigPictureStyle builder, boolean big) {
        builder.showBigPictureWhenCollapsed(big);
    }

    /**
     * Unlike disableAutoEnter this returns nothing, so the call cannot be chained.
     */
    public static void enableAutoEnter(PictureInPictureParams.Builder builder) {
        builder.setAutoEnterEnabled(true);
    }

    /**
     * Only the base APK is covered because includeSplits is false, and the required value is fixed
     * at 8. Results arrive later through checksumConsumer rather than as a return value. An
     * unknown packageName throws NameNotFoundException.
     */
    public static void requestPackageChecksums(PackageManager pm, String packageName, ArrayList trustedInstallers, PackageManager.OnChecksumsReadyListener checksumConsumer)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        pm.requestChecksums(
                packageName,
                /* includeSplits= */ false,
                /* required= */ 8,
                trustedInstallers,
                checksumConsumer);
    }

    public static void setStreamType(PlaybackMetrics.Builder builder, int streamType) {
        builder.setStreamType(streamType);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setVideoFramesPlayed(
            PlaybackMetrics.Builder builder, int videoFramesPlayed) {
        builder.setVideoFramesPlayed(videoFramesPlayed);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int streamSource) {
        builder.setStreamSource(streamSource);
    }
}
