/* Stand-in for the ACRCloud SDK's client configuration (see ACRCloudClient). */
package com.acrcloud.rec;

import android.content.Context;

public class ACRCloudConfig implements Cloneable {
    public static class RecorderConfig {
        public int channels = 1;
        public int rate = 8000;
        public int reservedRecordBufferMS;
    }

    public Context context;
    public String host;
    public String accessKey;
    public String accessSecret;
    public String hostAuto;
    public String accessKeyAuto;
    public String accessSecretAuto;
    public IACRCloudListener acrcloudListener;
    public RecorderConfig recorderConfig = new RecorderConfig();
    public int recognizerType = 1;
    public String dbPath;
    public String logDir;
    public boolean isDebug;

    @Override
    public ACRCloudConfig clone() {
        try {
            return (ACRCloudConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
