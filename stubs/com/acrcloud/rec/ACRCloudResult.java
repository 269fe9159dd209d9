/* Stand-in for the ACRCloud SDK's recognition result (see ACRCloudClient). */
package com.acrcloud.rec;

public class ACRCloudResult {
    public final String result;

    public ACRCloudResult(String result) {
        this.result = result;
    }
}
