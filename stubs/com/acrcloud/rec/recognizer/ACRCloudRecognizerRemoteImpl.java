/* Stand-in for the ACRCloud SDK's remote recognizer (see com.acrcloud.rec.ACRCloudClient): the same as the local one. */
package com.acrcloud.rec.recognizer;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;

public class ACRCloudRecognizerRemoteImpl extends ACRCloudRecognizerLocalImpl {
    public ACRCloudRecognizerRemoteImpl(ACRCloudConfig config, ACRCloudClient client) {
        super(config, client);
    }
}
