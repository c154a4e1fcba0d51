/*
 * Holds the device ringer mode as a plain int, zero until set.
 */
package jp.renrevex.apphelp.device;

public class AHAudioData {

    private int mRingerMode = 0;

    public int getRingerMode() {
        return mRingerMode;
    }

    public void setRingerMode(int ringerMode) {
        this.mRingerMode = ringerMode;
    }
}
