/*
 * Replacement for the song recognition service (ShazamKit's catalogue on Apple's servers, ACRCloud, the own
 * server's /uploadaudio): a small audio fingerprint matcher over the stubs' catalogue.
 *
 * API:
 *   AudioMatcher m = AudioMatcher.fromCatalogue();   // indexes the "videos" of /catalogue/catalogue.json
 *                                                    // by their "audio" WAV in /catalogue/media/
 *   AudioMatcher.Match r = m.match(short[] pcm48kMono);  // best-aligned catalogue track, or null
 *   r.videoId, r.title (the song), r.artist, r.artwork (catalogue media file name, served by the backend
 *   replacement at /media/<artwork>), r.offsetSeconds (where the clip starts in the track), r.score
 *   m.match(AudioMatcher.fingerprint(pcm)) does the same in two steps (signature, then lookup).
 *   AudioMatcher.readWav(InputStream) / AudioMatcher.fromPcm16le(byte[], len) turn a WAV / raw PCM16LE into samples.
 *
 * How: 48 kHz mono PCM16 is brought down to 8 kHz; a short-time spectrum (1024 points, hop 256) gives the local
 * spectral peaks; each peak is paired with a few later peaks, and every pair (f1, f2, dt) is hashed and kept with
 * the anchor's time. The catalogue tracks are indexed the same way; a query votes for (track, time offset) per
 * shared hash, and the track whose best offset gathers at least MIN_VOTES votes is the answer.
 */
package matcher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioMatcher {

    /** A recognised catalogue track. */
    public static final class Match {
        public final String videoId;
        public final String title;
        public final String artist;
        public final String artwork;
        public final double offsetSeconds;
        public final int score;

        Match(Track t, double offsetSeconds, int score) {
            this.videoId = t.videoId;
            this.title = t.title;
            this.artist = t.artist;
            this.artwork = t.artwork;
            this.offsetSeconds = offsetSeconds;
            this.score = score;
        }
    }

    /** Hashes of a clip: parallel arrays of hash and anchor frame. */
    public static final class Fingerprint {
        final int[] hashes;
        final int[] times;
        public final long durationMs;

        Fingerprint(int[] hashes, int[] times, long durationMs) {
            this.hashes = hashes;
            this.times = times;
            this.durationMs = durationMs;
        }

        public boolean isEmpty() {
            return hashes.length == 0;
        }
    }

    private static final class Track {
        final String videoId, title, artist, artwork;

        Track(String videoId, String title, String artist, String artwork) {
            this.videoId = videoId;
            this.title = title;
            this.artist = artist;
            this.artwork = artwork;
        }
    }

    public static final int SAMPLE_RATE = 48000;
    private static final int DECIMATE = 6;                 // 48 kHz -> 8 kHz
    private static final int RATE = SAMPLE_RATE / DECIMATE;
    private static final int N = 1024;                     // FFT size at 8 kHz
    private static final int HOP = 256;                    // 32 ms
    private static final int BINS = N / 2;
    private static final int PEAK_FREQ = 12;               // neighbourhood of a peak (bins either side)
    private static final int PEAK_TIME = 3;                // neighbourhood of a peak (frames either side)
    private static final double MIN_MAGNITUDE = 2000.0;    // below this a bin is silence
    private static final double PEAK_OVER_MEAN = 10.0;     // a peak stands this far above its frame's mean
    private static final int FAN_OUT = 6;
    private static final int MAX_DT = 63;
    static final int MIN_VOTES = 25;

    private static AudioMatcher catalogueMatcher;

    private final List<Track> tracks = new ArrayList<>();
    /** hash -> packed (track index << 32 | anchor frame) entries. */
    private final Map<Integer, long[]> index = new HashMap<>();

    /** The matcher over the stubs' catalogue on the class path (built once). */
    public static synchronized AudioMatcher fromCatalogue() {
        if (catalogueMatcher == null) {
            AudioMatcher m = new AudioMatcher();
            try (InputStream in = AudioMatcher.class.getResourceAsStream("/catalogue/catalogue.json")) {
                if (in == null) throw new IllegalStateException("/catalogue/catalogue.json not on the class path");
                JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (JsonObject o : entries(root)) {
                    String id = string(o, "id"), audio = string(o, "audio");
                    if (id == null || audio == null || !audio.endsWith(".wav")) continue;
                    try (InputStream wav = AudioMatcher.class.getResourceAsStream("/catalogue/media/" + audio)) {
                        if (wav == null) continue;
                        m.add(new Track(id, string(o, "song", "title"), string(o, "artist"), string(o, "thumbnail")),
                                readWav(wav));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            catalogueMatcher = m;
        }
        return catalogueMatcher;
    }

    private static List<JsonObject> entries(JsonElement root) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = null;
        if (root.isJsonArray()) array = root.getAsJsonArray();
        else if (root.isJsonObject()) {
            JsonElement e = root.getAsJsonObject().get("videos");
            if (e != null && e.isJsonArray()) array = e.getAsJsonArray();
        }
        if (array != null) for (JsonElement e : array) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private static String string(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    void add(Track track, short[] pcm) {
        int t = tracks.size();
        tracks.add(track);
        Fingerprint fp = fingerprint(pcm);
        Map<Integer, List<Long>> add = new HashMap<>();
        for (int i = 0; i < fp.hashes.length; i++)
            add.computeIfAbsent(fp.hashes[i], k -> new ArrayList<>()).add(((long) t << 32) | fp.times[i]);
        for (Map.Entry<Integer, List<Long>> e : add.entrySet()) {
            long[] old = index.getOrDefault(e.getKey(), new long[0]);
            long[] joined = new long[old.length + e.getValue().size()];
            System.arraycopy(old, 0, joined, 0, old.length);
            for (int i = 0; i < e.getValue().size(); i++) joined[old.length + i] = e.getValue().get(i);
            index.put(e.getKey(), joined);
        }
    }

    public Match match(short[] pcm48kMono) {
        return match(fingerprint(pcm48kMono));
    }

    public Match match(Fingerprint fp) {
        Map<Long, Integer> votes = new HashMap<>();
        for (int i = 0; i < fp.hashes.length; i++) {
            long[] hits = index.get(fp.hashes[i]);
            if (hits == null) continue;
            for (long hit : hits) {
                long track = hit >>> 32;
                int offset = (int) hit - fp.times[i];
                votes.merge((track << 32) | (offset & 0xffffffffL), 1, Integer::sum);
            }
        }
        // A frame of jitter splits an alignment: score each offset with its neighbours.
        long best = 0;
        int bestScore = 0;
        for (long key : votes.keySet()) {
            int score = votes.get(key) + votes.getOrDefault(key - 1, 0) + votes.getOrDefault(key + 1, 0);
            if (score > bestScore) { bestScore = score; best = key; }
        }
        // The best alignment must stand clearly above any other (chance agreements are spread out).
        int runnerUp = 0;
        for (long key : votes.keySet()) {
            if (key >>> 32 == best >>> 32 && Math.abs((int) key - (int) best) <= 2) continue;
            runnerUp = Math.max(runnerUp, votes.get(key) + votes.getOrDefault(key - 1, 0) + votes.getOrDefault(key + 1, 0));
        }
        if (bestScore < MIN_VOTES || 2 * bestScore < 3 * runnerUp) return null;
        return new Match(tracks.get((int) (best >>> 32)), (int) best * (double) HOP / RATE, bestScore);
    }

    /** Spectral-peak pair hashes of 48 kHz mono PCM16. */
    public static Fingerprint fingerprint(short[] pcm) {
        float[] x = new float[pcm.length / DECIMATE];
        for (int i = 0; i < x.length; i++) {
            int s = 0;
            for (int k = 0; k < DECIMATE; k++) s += pcm[i * DECIMATE + k];
            x[i] = s / (float) DECIMATE;
        }
        int frames = x.length < N ? 0 : (x.length - N) / HOP + 1;
        float[][] mag = new float[frames][];
        double[] window = new double[N];
        for (int i = 0; i < N; i++) window[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (N - 1));
        double[] re = new double[N], im = new double[N];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < N; i++) { re[i] = x[f * HOP + i] * window[i]; im[i] = 0; }
            fft(re, im);
            mag[f] = new float[BINS];
            for (int b = 0; b < BINS; b++) mag[f][b] = (float) Math.hypot(re[b], im[b]);
        }
        // Peaks: the largest bin of their time-frequency neighbourhood, above silence.
        List<int[]> peaks = new ArrayList<>();
        for (int f = 0; f < frames; f++) {
            double mean = 0;
            for (float v : mag[f]) mean += v;
            double floor = Math.max(MIN_MAGNITUDE, PEAK_OVER_MEAN * mean / BINS);
            for (int b = 2; b < BINS - 1; b++) {
                float v = mag[f][b];
                if (v < floor) continue;
                boolean peak = true;
                for (int df = -PEAK_TIME; df <= PEAK_TIME && peak; df++) {
                    int g = f + df;
                    if (g < 0 || g >= frames) continue;
                    for (int db = -PEAK_FREQ; db <= PEAK_FREQ; db++) {
                        int c = b + db;
                        if (c < 0 || c >= BINS || (df == 0 && db == 0)) continue;
                        float w = mag[g][c];
                        // ties go to the earlier / lower cell
                        if (w > v || (w == v && (df < 0 || (df == 0 && db < 0)))) { peak = false; break; }
                    }
                }
                if (peak) peaks.add(new int[]{f, b});
            }
        }
        // Pairs: each anchor with the next FAN_OUT peaks within MAX_DT frames.
        int[] hashes = new int[peaks.size() * FAN_OUT];
        int[] times = new int[hashes.length];
        int n = 0;
        for (int i = 0; i < peaks.size(); i++) {
            int[] a = peaks.get(i);
            int taken = 0;
            for (int j = i + 1; j < peaks.size() && taken < FAN_OUT; j++) {
                int[] p = peaks.get(j);
                int dt = p[0] - a[0];
                if (dt == 0) continue;
                if (dt > MAX_DT) break;
                hashes[n] = (a[1] << 15) | (p[1] << 6) | dt;
                times[n++] = a[0];
                taken++;
            }
        }
        return new Fingerprint(java.util.Arrays.copyOf(hashes, n), java.util.Arrays.copyOf(times, n),
                pcm.length * 1000L / SAMPLE_RATE);
    }

    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            double wr = Math.cos(ang), wi = Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                double cr = 1, ci = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * cr - im[b] * ci, xi = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                    double t = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = t;
                }
            }
        }
    }

    /** Samples of raw little-endian PCM16. */
    public static short[] fromPcm16le(byte[] data, int length) {
        short[] out = new short[length / 2];
        ByteBuffer.wrap(data, 0, out.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    /** Samples of a PCM16 WAV file (first channel when there are several). */
    public static short[] readWav(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) bytes.write(buf, 0, r);
        ByteBuffer b = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (b.remaining() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157)
            throw new IOException("not a RIFF/WAVE file");
        int channels = 1, pos = 12;
        while (pos + 8 <= b.limit()) {
            int id = b.getInt(pos), size = b.getInt(pos + 4);
            if (id == 0x20746d66) channels = b.getShort(pos + 10);                 // "fmt "
            else if (id == 0x61746164) {                                           // "data"
                int len = Math.min(size, b.limit() - pos - 8) / 2 / channels;
                short[] out = new short[len];
                for (int i = 0; i < len; i++) out[i] = b.getShort(pos + 8 + i * 2 * channels);
                return out;
            }
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }
}
