/* Stand-in for the ACRCloud SDK's recognizers (see com.acrcloud.rec.ACRCloudClient): they keep the audio handed in. */
package com.acrcloud.rec.recognizer;

public interface IACRCloudRecognizer {
    void recognize(byte[] audio);

    void clear();
}
