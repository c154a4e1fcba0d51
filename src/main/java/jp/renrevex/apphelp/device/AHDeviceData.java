/*
 * Groups five device-data holders (battery, audio, network, system and application) into one
 * object that a scanner fills and callers read. Every holder is created when the object is, so a
 * getter returns null only after a setter has stored null.
 */
package jp.renrevex.apphelp.device;

public class AHDeviceData {

    /**
     * Setters swap the whole holder, so a reference taken earlier from a getter keeps pointing at
     * the old holder.
     */
    private AHBatteryData mBatteryData = new AHBatteryData();
    private AHAudioData mAudioData = new AHAudioData();
    private AHNetworkData mNetworkData = new AHNetworkData();
    private AHSystemData mSystemData = new AHSystemData();
    private AHApplicationData mApplicationData = new AHApplicationData();

    public AHBatteryData getBatteryData() {
        return mBatteryData;
    }

    public void setBatteryData(AHBatteryData batteryData) {
        this.mBatteryData = batteryData;
    }

    public AHAudioData getAudioData() {
        return mAudioData;
    }

    public void setAudioData(AHAudioData audioData) {
        this.mAudioData = audioData;
    }

    public AHNetworkData getNetworkData() {
        return mNetworkData;
    }

    public void setNetworkData(AHNetworkData networkData) {
        this.mNetworkData = networkData;
    }

    public AHSystemData getSystemData() {
        return mSystemData;
    }

    public void setSystemData(AHSystemData systemData) {
        this.mSystemData = systemData;
    }

    public AHApplicationData getApplicationData() {
        return mApplicationData;
    }

    public void setApplicationData(AHApplicationData applicationData) {
        this.mApplicationData = applicationData;
    }
}
