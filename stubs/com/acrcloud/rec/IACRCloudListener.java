/* Stand-in for the ACRCloud SDK's result listener (see ACRCloudClient). */
package com.acrcloud.rec;

public interface IACRCloudListener {
    void onResult(ACRCloudResult result);

    void onCancel();
}
