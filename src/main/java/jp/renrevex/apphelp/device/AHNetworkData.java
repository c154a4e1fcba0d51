package jp.renrevex.apphelp.device;

/**
 * Holds the active network's type name ("NONE" without one) as read by AHDeviceDataManager; ""
 * until set.
 */
public class AHNetworkData {

    private String mNetworkType = "";

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }
}
