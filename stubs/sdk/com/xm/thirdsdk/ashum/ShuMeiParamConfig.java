// Stand-in for the XM SDK's ShuMei settings (com.xm.thirdsdk.ashum.ShuMeiParamConfig): the ShuMei
// organization and app id the app hands to the XM common config.
package com.xm.thirdsdk.ashum;

public class ShuMeiParamConfig {
    private String organization;
    private String appid;

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
