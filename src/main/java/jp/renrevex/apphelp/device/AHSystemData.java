/*
 * Carries one snapshot of operating-system and device strings and of internal and SD card storage
 * sizes; each field is written through its setter and read back unchanged, with no conversion and
 * no checks between fields.
 */
package jp.renrevex.apphelp.device;

/**
 * Holds the OS and device names and the storage sizes in megabytes (the SD card ones 0 without a
 * mounted card) as read by AHDeviceDataManager; "" and 0 until set.
 */
public class AHSystemData {

    /**
     * An unset string stays empty rather than null, so readers can compare or join it without a
     * null check, though a setter given null stores null.
     */
    private String mOsVersion = "";
    private String mPlatform = "";
    private String mModel = "";
    private String mBrand = "";
    private String mManufacturer = "";
    /**
     * Free and total sizes form separate pairs for the card and for internal storage; nothing here
     * keeps free at or below total, and a default 0 looks the same as a measured 0.
     */
    private long mSdFreeSpace = 0;
    private long mFreeSpace = 0;
    private long mSdTotalSpace = 0;
    private long mTotalSpace = 0;

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String osVersion) {
        this.mOsVersion = osVersion;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.mManufacturer = manufacturer;
    }

    public long getSdFreeSpace() {
        return mSdFreeSpace;
    }

    public void setSdFreeSpace(long sdFreeSpace) {
        this.mSdFreeSpace = sdFreeSpace;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.mFreeSpace = freeSpace;
    }

    public long getSdTotalSpace() {
        return mSdTotalSpace;
    }

    public void setSdTotalSpace(long sdTotalSpace) {
        this.mSdTotalSpace = sdTotalSpace;
    }

    public long getTotalSpace() {
        return mTotalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.mTotalSpace = totalSpace;
    }
}
