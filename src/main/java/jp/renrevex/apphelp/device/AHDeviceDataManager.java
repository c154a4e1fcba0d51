/*
 * Takes a one-time snapshot of battery, ringer, storage, app, OS and network state into an
 * AHDeviceData. The constructor stores the Context and runs scan. Each scan step fetches a holder
 * from mAhDeviceData and fills it through its setters; the memory and system steps write into the
 * same system holder. Storage sizes come from StatFs in whole megabytes, where zero means
 * unmounted or unreadable. Nothing rescans later, so the data reflects the moment of construction.
 */
package jp.renrevex.apphelp.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import jp.renrevex.apphelp.logic.AHLog;

public class AHDeviceDataManager {

    private static final String LOG_TAG = AHDeviceDataManager.class.getSimpleName();
    private static final String PLATFORM_ANDROID = "android";

    private static final int PERCENTAGE = 100;
    private static final long MEGA_BYTE = (1024 * 1024);

    private AHDeviceData mAhDeviceData = new AHDeviceData();
    private Context mContext;

    /**
     * The context is stored before scan runs because every scan step reads it.
     */
    public AHDeviceDataManager(Context context) {

        mContext = context;

        scan();
    }

    private void scan() {

        scanBatteryData();

        scanAudioData();

        scanMemoryData();

        scanApplicationData();

        scanSystemData();

        scanNetworkData();
    }

    private void scanBatteryData() {

        AHBatteryData batteryData = mAhDeviceData.getBatteryData();

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // Intent and subscribes nothing, so nothing needs unregistering.
        Intent batteryStatus = mContext.registerReceiver(null, iFilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // The level is scaled to percent before dividing so integer division keeps precision:
        // level 45 and scale 50 give 4500 / 50 = 90. A missing scale defaults to 0, which throws
        // ArithmeticException and leaves the level unset.
        int _level = level * PERCENTAGE;
        try {
            batteryData.setLevel(_level / scale);
        } catch (ArithmeticException e) {
            e.printStackTrace();
            AHLog.e(LOG_TAG, "バッテリーレベルの計算時にゼロ除算が発生");
        }

        // The plug extra is stored raw as the status: 0 on battery, otherwise a BatteryManager
        // plug-type constant.
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        batteryData.setStatus(chargePlug);

    }

    private void scanAudioData() {
        AHAudioData audioData = mAhDeviceData.getAudioData();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioData.setRingerMode(audioManager.getRingerMode());
    }

    private void scanApplicationData() {

        AHApplicationData applicationData = mAhDeviceData.getApplicationData();
        String packageName = mContext.getPackageName();

        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            applicationData.setApplicationVersionName(packageInfo.versionName);

            String applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            if (TextUtils.isEmpty(applicationName)) {
                applicationName = "NO NAME";
            }
            applicationData.setApplicationName(applicationName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AHLog.e(LOG_TAG, packageName + ":指定パッケージ名に該当するアプリが見つかりません");
        }
    }

    private void scanMemoryData() {

        AHSystemData systemData = mAhDeviceData.getSystemData();
        systemData.setSdFreeSpace(getExternalFreeMem());
        systemData.setFreeSpace(getInternalFreeMemory());
        systemData.setSdTotalSpace(getExternalTotalMem());
        systemData.setTotalSpace(getInternalTotalMemory());

    }

    private void scanSystemData() {

        AHSystemData systemData = mAhDeviceData.getSystemData();
        systemData.setOsVersion(Build.VERSION.RELEASE);
        systemData.setPlatform(PLATFORM_ANDROID);
        systemData.setModel(Build.MODEL);
        systemData.setBrand(Build.BRAND);
        systemData.setManufacturer(Build.MANUFACTURER);
    }

    private void scanNetworkData() {

        AHNetworkData networkData = mAhDeviceData.getNetworkData();

        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        // With no active network the type is recorded as NONE; otherwise it is the connectivity
        // type name, such as WIFI or MOBILE.
        if (networkInfo == null) {
            networkData.setNetworkType("NONE");
        } else {
            networkData.setNetworkType(networkInfo.getTypeName());
        }
    }

    private long getTotalMem(File path) {

        long total = 0;
        try {
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // The block size is multiplied by the block count before dividing, and the result is
            // cut to whole megabytes: 4096-byte blocks × 2,000,000 blocks = 8,192,000,000 bytes,
            // and 8,192,000,000 / 1,048,576 = 7812 MB. An invalid path makes StatFs throw, and 0
            // is returned.
            total = ((blockSize * totalBlocks) / MEGA_BYTE);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AHLog.e(LOG_TAG, "ファイルシステム容量取得に失敗");
        }
        return total;
    }

    private long getInternalTotalMemory() {
        File path = Environment.getDataDirectory();
        return getTotalMem(path);
    }

    private long getExternalTotalMem() {
        String state = Environment.getExternalStorageState();
        long total = 0;
        // External storage is measured only when mounted; otherwise 0 is reported, the same value
        // a StatFs failure gives.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            total = getTotalMem(sdcardDir);
        }
        return total;
    }

    private long getFreeMemory(File path) {
        long free = 0;
        try {
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            // Available blocks count only space usable by ordinary apps, which can be less than
            // all free blocks.
            long availableBlocks = stat.getAvailableBlocks();
            free = ((blockSize * availableBlocks) / MEGA_BYTE);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AHLog.e(LOG_TAG ,"空き容量取得に失敗");
        }

        return free;
    }

    private long getInternalFreeMemory() {
        File path = Environment.getDataDirectory();
        return getFreeMemory(path);
    }

    private long getExternalFreeMem() {
        String state = Environment.getExternalStorageState();
        long free = 0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            free = getFreeMemory(sdcardDir);
        }

        return free;
    }

    /**
     * Returns the live object that the scan filled, not a copy.
     */
    public AHDeviceData getAhDeviceData() {
        return mAhDeviceData;
    }

    /**
     * Replacing the data does not trigger a rescan.
     */
    public void setAhDeviceData(AHDeviceData ahDeviceData) {
        this.mAhDeviceData = ahDeviceData;
    }
}
