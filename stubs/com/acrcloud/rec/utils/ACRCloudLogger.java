/* Stand-in for the ACRCloud SDK's logger settings (see com.acrcloud.rec.ACRCloudClient). */
package com.acrcloud.rec.utils;

public class ACRCloudLogger {
    public static String logDir;
}
