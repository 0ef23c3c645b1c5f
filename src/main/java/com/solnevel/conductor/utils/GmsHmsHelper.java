/*
 * Reports whether Huawei Mobile Services or Google Play services returns its library's SUCCESS
 * code for the given context.
 */
package com.solnevel.conductor.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

public class GmsHmsHelper {

    public static boolean isHmsAvailable(Context context) {
        // The Huawei ConnectionResult is fully qualified because the Google ConnectionResult is
        // imported under the same simple name.
        return HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS;
    }

    public static boolean isGmsAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
