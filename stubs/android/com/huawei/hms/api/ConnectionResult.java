package com.huawei.hms.api;

/** Stand-in for HMS Core (not served by any registry): it counts as present when its package, com.huawei.hwid, is installed. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
