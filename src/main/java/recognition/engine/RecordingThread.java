/*
 * Records audio on a daemon thread and turns it into recognition results, either by fingerprinting
 * locally (recognizeMode 4) or by opening a session, fingerprinting buffered audio and posting it
 * to a recognition server. run initialises the recorder and calls prepareRequest to fill
 * requestParams, which holds the session's initial values, and sampleParams, which is adapted
 * after each reply. It then loops, reading chunks into audioBuffer until stopped is set. Every
 * outcome, match or error, goes through reportResult, which restarts the timing window and posts
 * the result to the owning client's handler. stopped is volatile, so a write from another thread
 * ends the loop.
 */
package recognition.engine;

import android.os.Message;

import com.acrcloud.rec.engine.ACRCloudUniversalEngine;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import client.EngineConfig;
import client.EngineResult;
import client.RecognitionClient;
import recorder.AudioRecorder;
import net.RequestBuilder;
import recognizer.EngineResponse;
import recognizer.HttpClient;
import recognizer.RequestClient;
import errors.ErrorCodes;
import enums.FingerprintTypes;

public final class RecordingThread extends Thread {

	/**
	 * Set from the constructor's HttpClient argument and cast back to HttpClient wherever it is
	 * used.
	 */
	public RequestClient client = null;
	public AudioRecorder audioRecorder = null;
	public EngineConfig config = null;

    /**
     * Must be a RecognitionClient: reportResult casts it to reach its config, stopRecording and
     * handler, so any other ResultListener fails there with ClassCastException.
     */
    public ResultListener callback = null;
	/**
	 * Accumulates raw PCM from the recorder. It is reset after each local cut, each finished
	 * server round and each final report, and closed and nulled when run ends.
	 */
	public ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();

	/**
	 * Checked at the top of each loop pass and again before matching or sending; volatile, so a
	 * write from another thread is seen by run.
	 */
	public volatile boolean stopped = false;

	/**
	 * requestParams keeps the values returned by the session request, and sampleParams starts with
	 * the same values. sampleParams is rewritten after every server reply and restored from
	 * requestParams when a round ends. requestParams stays null until a session succeeds, which
	 * keeps the server path closed.
	 */
	public HashMap requestParams = null;
	public HashMap sampleParams = null;
	/**
	 * Engine chosen by the server: 0 and 1 send an audio fingerprint, 2 a hum fingerprint and 3
	 * both. Any other value yields an error response without a request.
	 */
	public int engineType = 0;
	/**
	 * Buffered bytes needed before the next server request. Audio is 16-bit PCM, so one second is
	 * sampleRate × channels × 2 bytes.
	 */
	public int minSampleBytes = 0;

	/**
	 * Reported when the window or the buffer runs out without a result. Session failures set it,
	 * and otherwise it defaults to the 2005 description.
	 */
	public String errorMessage = "";
	/**
	 * Start of the current maxRecognizeMs window; run sets it, and every reportResult call moves
	 * it to now.
	 */
	public long startTimeMillis = 0;

    /**
     * Caller-supplied fields sent with the session request and merged into every recognition
     * request.
     */
    public Map<String, String> extraParams = null;
	
	public RecordingThread(HttpClient client, AudioRecorder audioRecorder, EngineConfig config, ResultListener callback, Map pExtraParams) {
		super();
		this.audioRecorder = audioRecorder;
		this.client = client;
		this.config = config;
		this.callback = callback;

		this.extraParams = pExtraParams;

		// Daemon, so an unfinished recording does not keep the JVM from exiting.
		this.setDaemon(true);
	}

    /**
     * Moves startTimeMillis to now before the stopped check, so even a dropped result restarts the
     * time window. A null or empty result becomes the 1001 description. If the client's config
     * asks for it, recording is stopped first. Then a message with what 1001, carrying the result
     * and the configured listener, is posted to the client's handler, so the listener runs on that
     * handler's thread rather than this one.
     */
    public final void reportResult(EngineResult res) {

        this.startTimeMillis = System.currentTimeMillis();

		if (this.stopped) {
			return;
		}

		if (res.result == null || "".equals(res.result)) {
			res.result = ErrorCodes.describe(1001);
        }

        if (!this.stopped) {
            RecognitionClient recognitionClient = (RecognitionClient) this.callback;
            if (recognitionClient.config.stopRecordingOnResult) {
                recognitionClient.stopRecording();
            }
            // hand the result over to the client's handler thread
            RecognitionClient.ResultMessage resultMessage = new RecognitionClient.ResultMessage();
            resultMessage.result = res;
            resultMessage.listener = recognitionClient.config.listener;
            Message message = new Message();
            message.obj = resultMessage;
            message.what = 1001;
            recognitionClient.handler.sendMessage(message);
        }
    }
	
	/**
	 * Returns false only when the session request answers with a status other than 0 or 3000,
	 * after reporting that message; run then skips the loop. Local mode, a stopped thread, status
	 * 3000 (message kept in errorMessage) and an exception (2010 description kept) all return
	 * true. The last two leave the maps untouched, so on a first call they stay null and run only
	 * waits for the window or the buffer limit before reporting errorMessage.
	 */
	public final boolean prepareRequest() {

        try {
            if (this.config.recognizeMode == 4) {
                return true;
            }

            if (this.stopped) {
                return true;
            }

            EngineResponse rstRequest = ((HttpClient) client).requestSession(this.extraParams);
            if (rstRequest.status == 0) {
                this.requestParams = new HashMap();
                this.sampleParams = new HashMap();

                this.requestParams.put("ekey", rstRequest.ekey);
                this.sampleParams.put("ekey", rstRequest.ekey);

                this.requestParams.put("fp_time", rstRequest.fpTime);
                this.sampleParams.put("fp_time", rstRequest.fpTime);

                this.requestParams.put("service_type", rstRequest.serviceType);
                this.sampleParams.put("service_type", rstRequest.serviceType);

                this.requestParams.put("engine_type", rstRequest.engineType);
                this.sampleParams.put("engine_type", rstRequest.engineType);

                int hum_fp_t = rstRequest.humFpType;
                // A negative hum type from the server is replaced by the configured one.
                if (hum_fp_t < 0) {
                    hum_fp_t = FingerprintTypes.toCode(config.humFingerprintType);
                }
                this.requestParams.put("hum_fp_type", hum_fp_t);
                this.sampleParams.put("hum_fp_type", hum_fp_t);

                // auto_interval_ms is stored only when positive, and only in requestParams.
                if (rstRequest.autoIntervalMs > 0) {
                    this.requestParams.put("auto_interval_ms", rstRequest.autoIntervalMs);
                }

                this.engineType = rstRequest.engineType;
                // fp_time is in milliseconds of 16-bit PCM: 10000 ms at 44100 Hz mono gives 10000
                // × 44100 × 1 × 2 / 1000 = 882000 bytes.
                this.minSampleBytes = rstRequest.fpTime * this.config.audioConfig.sampleRate * this.config.audioConfig.channels * 2 / 1000;
                // the auto interval is read here but its value is not kept
                if (requestParams != null && requestParams.containsKey("auto_interval_ms")) {
                    ((Integer) requestParams.get("auto_interval_ms")).intValue();
                }
                return true;
            } else if (rstRequest.status == 3000) {
                this.errorMessage = rstRequest.message;
            } else {
                EngineResult res = new EngineResult();
                res.result = rstRequest.message;
                this.reportResult(res);
                return false;
            }

        } catch (Exception ex) {
            this.errorMessage = ErrorCodes.describeWithDetail(2010, ex.getMessage());
        }
        return true;
	}
	
	@Override
	public final void run() {
		super.run();
		this.startTimeMillis = System.currentTimeMillis();

		boolean recorderReady = false;
		try {
			// Both a false result and an exception end the thread with a 2000 error report, before
			// any session is requested.
			recorderReady = audioRecorder.init();
		} catch (Exception e) {
			e.printStackTrace();
		}

        if (!recorderReady) {
            // callback record error ,exit this recording thread
            EngineResult res = new EngineResult();
            res.result = ErrorCodes.describe(2000);
            this.reportResult(res);
            return;
        }

        audioRecorder.setRecording(true);
        boolean prepared = this.prepareRequest();

        // A false result has already been reported inside prepareRequest, so the thread goes
        // straight to cleanup.
        if (prepared && this.config != null) {

            byte [] audioBytes = null;
            int errorCount = 0;
            // Up to maxReadErrors consecutive null reads are skipped, and a good read resets the
            // count. The next null, or any exception from read, is reported as error 2000 and ends
            // the loop.
            int errorMaxCount = this.config.maxReadErrors;

            // One buffer's worth of bytes. bufferDurationMs / 1000 is integer division, so 12500
            // ms counts as 12 s: 44100 × 1 × 2 × 12 = 1058400 bytes. It caps the audio sent per
            // request and triggers the final report.
            int secondLimitBytes = this.config.audioConfig.sampleRate * this.config.audioConfig.channels * 2 * (this.config.audioConfig.bufferDurationMs / 1000);

            while (!this.stopped) {
                audioBytes = null;
                try {
                    audioBytes = audioRecorder.read();
                    if (audioBytes == null && errorCount < errorMaxCount) {
                        errorCount++;
                        continue;
                    }
                    errorCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    audioBytes = null;
                }

                if (audioBytes == null) {
                    EngineResult res = new EngineResult();
                    res.result = ErrorCodes.describe(2000);
                    this.reportResult(res);
                    break;
                }

                boolean buffering = false;
                try {
                    // A failing write or isBuffering call is reported as error 2000 with its
                    // detail and ends the loop.
                    audioBuffer.write(audioBytes);
                    buffering = audioRecorder.isBuffering();
                } catch (Exception ex) {
                    EngineResult res = new EngineResult();
                    res.result = ErrorCodes.describeWithDetail(2000, ex.getMessage());
                    this.reportResult(res);
                    break;
                }

                // While the recorder reports buffering, chunks are only accumulated and nothing is
                // matched.
                if (buffering) {
                    continue;
                }

                if (this.stopped) {
                    break;
                }
                int pcmSampleRate = this.config.audioConfig.sampleRate;
                int pcmChannels = this.config.audioConfig.channels;
                int audioBufferLen = audioBuffer.size();

                // Local mode uses no network; the buffer is cut once it holds localCutMs worth of
                // audio.
                if (this.config.recognizeMode == 4) {

                    //pcmSampleRate * pcmChannels * 2  bytes in a sec.

                    double cutBytes = this.config.localCutMs / 1000 * pcmSampleRate * pcmChannels * 2.0;
                    if (audioBufferLen >= cutBytes) {

                        // create finger print
                        EngineResult returnResult = new EngineResult();

                        // The whole buffer is fingerprinted and then cleared, so each cut covers
                        // only the audio since the previous one.
                        byte[] quArray = audioBuffer.toByteArray();

                        boolean quick_match = this.config.fingerprintMode == 2;
                        int len = quArray.length;
                        int ft = FingerprintTypes.toCode(this.config.fingerprintType);
                        int engineStatus = ACRCloudUniversalEngine.a;
                        if(len > 0){
                            if(len > quArray.length){
                                len = quArray.length;
                            }
                            // 8000 Hz mono PCM goes to native_create_fingerprint unchanged. Other
                            // formats first pass through c with the fingerprint type code, and
                            // nothing is fingerprinted if c returns null.
                            if(pcmSampleRate==8000 && pcmChannels == 1){
                                ACRCloudUniversalEngine.native_create_fingerprint(quArray, len, 100, null, null, quick_match);

                            }else{
                                byte []f = ACRCloudUniversalEngine.c(quArray, len, pcmSampleRate, pcmChannels, ft);
                                if(f != null){
                                    int fl = f.length;
                                    ACRCloudUniversalEngine.native_create_fingerprint(f, fl, 100, null, null, quick_match);
                                }
                            }
                        }

                        this.reportResult(returnResult);
                        audioBuffer.reset();
                    }
                } else {
                    // Elapsed time since the thread started or since the last report.
                    long intervalMs = System.currentTimeMillis() - this.startTimeMillis;
                    long maxRecognizeMs = this.config.maxRecognizeMs;
                    // The server path runs only inside the window and only once a session has
                    // filled requestParams; otherwise the else-if below decides whether to give
                    // up.
                    if (intervalMs < maxRecognizeMs && this.requestParams != null) {
                        if (audioBufferLen >= this.minSampleBytes && !this.stopped) {

                            // Local Request

                            byte[] data = audioBuffer.toByteArray();
                            byte[] qdata = data;
                            int dl = qdata.length;
                            // Only the newest secondLimitBytes are sent: with 1200000 bytes
                            // buffered and a 1058400 limit, copying starts at offset 141600.
                            if (dl > secondLimitBytes) {
                                qdata = new byte[secondLimitBytes];
                                System.arraycopy(data, (data.length - secondLimitBytes), qdata, 0, secondLimitBytes);
                                dl = secondLimitBytes;
                            }

                            HttpClient httpClient = (HttpClient) client;
                            // Taken before fingerprinting, so costTime covers fingerprint
                            // generation as well as the HTTP round trip.
                            long requestStartMillis = System.currentTimeMillis();
                            EngineResponse engineRet0;
                            // Every path through this labelled block leaves engineRet0 set: a
                            // successful post breaks out early, and any failure builds an error
                            // response.
                            request:
                            {
                                if (this.engineType >= 0 && this.engineType <= 3) {
                                    String ekey = (String) this.sampleParams.get("ekey");
                                    int fpTime = (Integer) this.sampleParams.get("fp_time");
                                    int recType = (Integer) this.sampleParams.get("service_type");
                                    int humFpType = (Integer) this.sampleParams.get("hum_fp_type");
                                    HashMap params = httpClient.createParams();
                                    EngineConfig requestConfig = httpClient.config;
                                    boolean quickMatch = requestConfig.fingerprintMode == 2;
                                    int sampleRate = requestConfig.audioConfig.sampleRate;
                                    int channels = requestConfig.audioConfig.channels;
                                    fingerprint:
                                    {
                                        // Engines 0 and 1 send only the audio fingerprint, 3 sends
                                        // audio and hum, and 2 sends only hum, giving up as soon
                                        // as the hum fingerprint is null.
                                        if (this.engineType == 0 || this.engineType == 1) {
                                            byte[] sample = ACRCloudUniversalEngine.a(qdata, dl, sampleRate, channels, ekey,
                                                    requestConfig.fingerprintOptions, requestConfig.fingerprintQuality,
                                                    FingerprintTypes.toCode(requestConfig.fingerprintType), quickMatch);
                                            if (sample == null) {
                                                // short audio is sent with an empty fingerprint
                                                if (dl * 1000 / (sampleRate * channels * 2) > requestConfig.emptyFingerprintMaxSeconds) {
                                                    params = null;
                                                    break fingerprint;
                                                }
                                                sample = new byte[8];
                                            }
                                            params.put("sample", sample);
                                            params.put("sample_bytes", "" + sample.length);
                                        } else if (this.engineType != 2) {
                                            if (this.engineType != 3) {
                                                params = null;
                                                break fingerprint;
                                            }
                                            byte[] sample = ACRCloudUniversalEngine.a(qdata, dl, sampleRate, channels, ekey,
                                                    requestConfig.fingerprintOptions, requestConfig.fingerprintQuality,
                                                    FingerprintTypes.toCode(requestConfig.fingerprintType), quickMatch);
                                            byte[] humSample = ACRCloudUniversalEngine.b(qdata, dl, humFpType, sampleRate,
                                                    channels, FingerprintTypes.toCode(requestConfig.fingerprintType), quickMatch);
                                            if (sample == null && humSample == null) {
                                                // The same length test as for engines 0 and 1,
                                                // applied only when both fingerprints are null; a
                                                // single non-null fingerprint is sent alone.
                                                if (dl * 1000 / (sampleRate * channels * 2) > requestConfig.emptyFingerprintMaxSeconds) {
                                                    params = null;
                                                    break fingerprint;
                                                }
                                                sample = new byte[8];
                                            }
                                            if (sample != null) {
                                                params.put("sample", sample);
                                                params.put("sample_bytes", "" + sample.length);
                                            }
                                            if (humSample != null) {
                                                params.put("sample_hum", humSample);
                                                params.put("sample_hum_bytes", "" + humSample.length);
                                            }
                                        } else {
                                            byte[] humSample = ACRCloudUniversalEngine.b(qdata, dl, humFpType, sampleRate,
                                                    channels, FingerprintTypes.toCode(requestConfig.fingerprintType), quickMatch);
                                            if (humSample == null) {
                                                params = null;
                                                break fingerprint;
                                            }
                                            params.put("sample_hum", humSample);
                                            params.put("sample_hum_bytes", "" + humSample.length);
                                        }
                                        // Fields shared by every engine, with numbers sent as
                                        // strings.
                                        params.put("pcm_bytes", "" + dl);
                                        params.put("fp_time", "" + fpTime);
                                        params.put("rec_type", "" + recType);
                                        params.put("action", "rec");
                                        params.put("access_key", requestConfig.accessKey);
                                    }
                                    // params is null when no fingerprint could be sent, and that
                                    // case is answered with the 2004 description instead of a
                                    // request.
                                    if (params != null) {
                                        // Extra fields are added after the fixed ones, so they
                                        // replace same-named keys, and they are added before
                                        // signParams runs.
                                        if (this.extraParams != null) {
                                            for (String key : this.extraParams.keySet()) {
                                                params.put(key, (String) this.extraParams.get(key));
                                            }
                                        }
                                        httpClient.signParams(params);
                                        ErrorCodes lastError = null;
                                        int attempt = 0;
                                        // Only ErrorCodes failures are retried. Any other
                                        // exception leaves the loop and the thread. The request
                                        // is sent at least once, even with a retry count of 0.
                                        while (attempt == 0 || attempt < requestConfig.requestRetryCount) {
                                            try {
                                                String response = RequestBuilder.post(httpClient.getRequestUrl(), params,
                                                        requestConfig.requestTimeoutMs);
                                                long costTime = System.currentTimeMillis() - requestStartMillis;
                                                engineRet0 = new EngineResponse();
                                                engineRet0.costTime = costTime;
                                                engineRet0.parse(response);
                                                break request;
                                            } catch (ErrorCodes requestError) {
                                                lastError = requestError;
                                                attempt++;
                                            }
                                        }
                                        // Reached only when every attempt threw ErrorCodes; the
                                        // last error's code and text become the response.
                                        engineRet0 = new EngineResponse();
                                        engineRet0.status = lastError.code;
                                        engineRet0.message = lastError.toString();
                                    } else {
                                        engineRet0 = new EngineResponse();
                                        engineRet0.message = ErrorCodes.describe(2004);
                                    }
                                } else {
                                    // Engine types outside 0 to 3 get the 2006 description without
                                    // any request.
                                    engineRet0 = new EngineResponse();
                                    engineRet0.message = ErrorCodes.describe(2006);
                                }
                            }

                            // The reply sets the engine and fingerprint time for the next request
                            // in this round, and an fpTime of 0 ends the round below.
                            this.engineType = engineRet0.engineType;
                            int sampleTimeMs = engineRet0.fpTime;
                            this.sampleParams.put("fp_time", sampleTimeMs);
                            if (engineRet0.status == 0) {
                                // On a match, matchedServiceType is subtracted from the remaining
                                // service type, so 3 − 1 = 2. When nothing remains, the session's
                                // initial type is restored. The match is then reported.
                                int serviceType = ((Integer) this.sampleParams.get("service_type")).intValue() - engineRet0.matchedServiceType;
                                if (serviceType == 0) {
                                    serviceType = ((Integer) this.requestParams.get("service_type")).intValue();
                                }
                                this.sampleParams.put("service_type", serviceType);

                                EngineResult returnResult = new EngineResult();
                                returnResult.result = engineRet0.message;
                                this.reportResult(returnResult);
                            }
                            // A zero fp_time ends the round: after any error is reported, the
                            // state is restored from requestParams and the buffer cleared.
                            if (sampleTimeMs == 0) {
                                if (engineRet0.status == 3000
                                        || engineRet0.status == 2005) {
                                    // For status 3000 or 2005 on a sample shorter than the limit,
                                    // the next try waits for a full buffer with fp_time 12000. The
                                    // buffer is kept, and continue skips both the reset and the
                                    // minSampleBytes update below.
                                    if (dl < secondLimitBytes) {
                                        this.minSampleBytes = secondLimitBytes;

                                        sampleParams.put("fp_time", 12000);
                                        continue;
                                    } else {
                                        // callback error
                                        EngineResult returnResult = new EngineResult();
                                        returnResult.result = engineRet0.message;
                                        this.reportResult(returnResult);
                                    }

                                } else if (engineRet0.status != 0) {
                                    // callback error
                                    EngineResult returnResult = new EngineResult();
                                    returnResult.result = engineRet0.message;
                                    this.reportResult(returnResult);
                                }
                                sampleTimeMs = ((Integer) this.requestParams.get("fp_time")).intValue();
                                sampleParams.put("fp_time", sampleTimeMs);

                                sampleParams.put("service_type", this.requestParams.get("service_type"));
                                this.engineType = ((Integer) this.requestParams.get("engine_type")).intValue();
                                audioBuffer.reset();
                            }

                            Objects.toString(sampleParams.get("service_type"));

                            // sampleTimeMs / 1000 is integer division before the multiply, so 3500
                            // ms counts as 3 s: 3 × 44100 × 1 × 2 = 264600 bytes.
                            this.minSampleBytes = (int) (sampleTimeMs / 1000 * pcmSampleRate * pcmChannels * 2.0);
                        }
                    } else if (intervalMs > maxRecognizeMs || audioBufferLen >= secondLimitBytes) {
                        // callback Last Request(call onResult )
                        EngineResult returnResult = new EngineResult();
                        // errorMessage keeps the 2005 default once it is set, and reportResult
                        // restarts the window.
                        if (this.errorMessage == null || "".equals(this.errorMessage)) {
                            this.errorMessage = ErrorCodes.describe(2005);
                        }
                        returnResult.result = this.errorMessage;
                        audioBuffer.toByteArray();
                        this.reportResult(returnResult);
                        // Unless the thread was stopped, a new session is requested for the next
                        // window, and the buffer is then cleared for it.
                        if (!this.stopped) {
                            this.prepareRequest();
                        }
                        audioBuffer.reset();
                    }
                }

            }
        }

        // Reached after the loop ends or when prepareRequest fails; the early return for a failed
        // recorder skips it. stopped is cleared, the buffer is closed and dropped, and the maps
        // are released.
        try {
            this.stopped = false;
			if(audioBuffer != null){
				audioBuffer.close();
                audioBuffer = null;
			}
            requestParams = null;
            sampleParams = null;
            extraParams = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	
}
