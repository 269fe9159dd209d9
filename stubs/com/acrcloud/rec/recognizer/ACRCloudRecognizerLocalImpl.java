/* Stand-in for the ACRCloud SDK's local recognizer (see com.acrcloud.rec.ACRCloudClient). */
package com.acrcloud.rec.recognizer;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;

public class ACRCloudRecognizerLocalImpl implements IACRCloudRecognizer {
    private byte[] audio;

    public ACRCloudRecognizerLocalImpl(ACRCloudConfig config, ACRCloudClient client) {
    }

    /**
     * Only keeps the latest audio; the SDK's local recognizer matches audio against the offline
     * database at the config's dbPath.
     */
    public void recognize(byte[] audio) {
        this.audio = audio;
    }

    public void clear() {
        audio = null;
    }
}
