package jp.renrevex.apphelp.device;

/**
 * Holds the app's version name and label as read by AHDeviceDataManager; "" until set.
 */
public class AHApplicationData {

    private String mApplicationVersionName = "";
    private String mApplicationName = "";

    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }

    public void setApplicationVersionName(String applicationVersionName) {
        this.mApplicationVersionName = applicationVersionName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public void setApplicationName(String applicationName) {
        this.mApplicationName = applicationName;
    }
}
