// Stand-in: the ACRCloud SDK's native fingerprint engine (the SDK and its native library aren't served).
// Its "fingerprint" is the 16-bit PCM itself, so a server stand-in can match the audio directly.
package com.acrcloud.rec.engine;

import java.util.Arrays;

public final class ACRCloudUniversalEngine {
    /** Engine status: 0 = ready. */
    public static int a = 0;

    private ACRCloudUniversalEngine() {}

    public static byte[] native_create_fingerprint(byte[] pcm, int len, int mode, String ekey, byte[] extra, boolean quick) {
        return Arrays.copyOf(pcm, len);
    }

    /** Fingerprint of audio that is not 8 kHz mono. */
    public static byte[] c(byte[] pcm, int len, int sampleRate, int channels, int type) {
        return Arrays.copyOf(pcm, len);
    }

    /** Fingerprint of a sample for the server. */
    public static byte[] a(byte[] pcm, int len, int sampleRate, int channels, String ekey, int options, int quality, int type, boolean quick) {
        return Arrays.copyOf(pcm, len);
    }

    /** Humming fingerprint of a sample for the server. */
    public static byte[] b(byte[] pcm, int len, int humType, int sampleRate, int channels, int type, boolean quick) {
        return Arrays.copyOf(pcm, len);
    }
}
