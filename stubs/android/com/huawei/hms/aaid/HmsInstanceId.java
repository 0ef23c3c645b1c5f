package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for HMS Push Kit's token (not served by any registry): a token made once for the app on
 * this device and kept.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) {
        SharedPreferences sp = context.getSharedPreferences("hms_token", Context.MODE_PRIVATE);
        if (!sp.contains(appId)) sp.edit().putString(appId, "HMS-" + UUID.randomUUID()).commit();
        return sp.getString(appId, null);
    }
}
