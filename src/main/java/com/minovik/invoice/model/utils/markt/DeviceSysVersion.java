/*
 * Holds an OS version string and a device model as a mutable pair; MarketUtils.getSystemVersion
 * fills one and serialises it with Gson, so the field names become the JSON keys.
 */
package com.minovik.invoice.model.utils.markt;

public class DeviceSysVersion {

    private String sysVersion;
    private String deviceModel;

    public DeviceSysVersion(String sysVersion, String deviceModel) {
        this.sysVersion = sysVersion;
        this.deviceModel = deviceModel;
    }


    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
