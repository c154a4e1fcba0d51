package jp.renrevex.apphelp.device;

/**
 * Holds the battery level in percent and the plug source flag (0 on battery) as read by
 * AHDeviceDataManager; 0 until set.
 */
public class AHBatteryData {

    private int mLevel = 0;
    private int mStatus = 0;

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
