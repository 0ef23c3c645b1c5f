package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for HMS Core (not served by any registry): it counts as present when its package, com.huawei.hwid, is installed. */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCIA = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCIA;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
