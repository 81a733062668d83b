// Stand-in for the SDK's Metadata: the device and host-app facts sent with a user; the device id only when asked for.
package com.zaltator.entities;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltator.Utils;
import com.zaltator.api.ZaltatorSDK;

import java.util.Locale;

public class Metadata {
    @Expose
    @SerializedName("os_version")
    public String osVersion = Build.VERSION.RELEASE;

    @Expose
    @SerializedName("device_model")
    public String deviceModel = Build.MODEL;

    @Expose
    @SerializedName("locale")
    public String locale = Locale.getDefault().toString();

    @Expose
    @SerializedName("sdk_version_code")
    public int sdkVersionCode = ZaltatorSDK.SDK_VERSION_CODE;

    @Expose
    @SerializedName("app_version_code")
    public Integer appVersionCode;

    @Expose
    @SerializedName("device_id")
    public String deviceId;

    public static Metadata getMetadata(Context ctx, boolean withDeviceId) {
        Metadata metadata = new Metadata();
        try {
            metadata.appVersionCode = Utils.getAppVersion(ctx);
        } catch (Exception e) {
        }
        if (withDeviceId) {
            metadata.deviceId = Id.deviceId(ctx);
        }
        return metadata;
    }
}
