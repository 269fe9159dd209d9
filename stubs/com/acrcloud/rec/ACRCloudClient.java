/*
 * Stand-in for the ACRCloud Android SDK client (com.acrcloud.rec.ACRCloudClient): no ACRCloud service can be
 * reached, so a recognition answers "no result" to the config's listener.
 */
package com.acrcloud.rec;

import com.acrcloud.rec.recognizer.IACRCloudRecognizer;

public class ACRCloudClient {
    public ACRCloudConfig mConfig;
    public ACRCloudConfig mConfigCopy;
    public IACRCloudRecognizer mRecognizer;
    public String mUserId;
    public boolean mIsInit;

    public void cancel() {
    }

    public void release() {
        mIsInit = false;
        mRecognizer = null;
    }

    public String getDeviceId() {
        return "";
    }

    public void enableDebugLog() {
    }

    public void startPreRecord() {
    }

    public void startRecognize() {
        if (mConfig != null && mConfig.acrcloudListener != null)
            mConfig.acrcloudListener.onResult(new ACRCloudResult("{\"status\":{\"code\":1001,\"msg\":\"No result\"}}"));
    }
}
