/*
 * Exposes static entry points that native code calls to reach Android features. These include text
 * and date input screens, a web view, movie and mail screens, dialogs, toasts, the clipboard,
 * screen size and orientation, vibration, file copy and delete, HTTP requests, image resizing and
 * per-user storage paths. Most methods reach the platform through the activity returned by
 * DeviceBridgeActivity.getActivity(), and many that change the window, the clipboard or start
 * activities post a Runnable to its UI thread, so they return before the change happens. The
 * methods declared native have no Java body and are bound to the loaded native library.
 */
package com.prirolia.waochi.lib.devicebridge;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirolia.waochi.lib.devicebridge.http.HttpMultipartRequest;
import com.prirolia.waochi.lib.devicebridge.http.HttpRequest;
import com.prirolia.waochi.lib.devicebridge.input.InputDateYmd;
import com.prirolia.waochi.lib.devicebridge.input.InputText;
import com.prirolia.waochi.lib.devicebridge.ui.Browser;
import com.prirolia.waochi.lib.devicebridge.ui.Mail;
import com.prirolia.waochi.lib.devicebridge.ui.MediaFolder;
import com.prirolia.waochi.lib.devicebridge.ui.Movie;
import com.prirolia.waochi.lib.devicebridge.ui.MovieWithSeek;
import com.prirolia.waochi.lib.devicebridge.ui.WAlertDialog;
import com.prirolia.waochi.lib.devicebridge.ui.WAlertRenzoku;
import com.prirolia.waochi.lib.util.FileUtil;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Every member is static; the only mutable field is _defaultRotation, so calls share no other
 * state beyond the activity itself.
 */
public class DeviceBridge {

    /**
     * Logs under one fixed tag only while DeviceBridgeActivity.DEBUG_LOG is true, so every LogD
     * call in this class is silent otherwise.
     */
    private static void LogD(String msg){
    	if (DeviceBridgeActivity.DEBUG_LOG) Log.d("AndroidJavaLog", msg);
    }
    
    /**
     * These declarations are linked through JNI to functions in the loaded native library; calling
     * one before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void viewInputFormTextCallback(boolean success,int ret,String value);
    public static native void viewInputFormDateYmdCallback(boolean success, int ret,String yearStrF,String monthStrF,String dayStrF);
    public static native void viewInnerWebViewCallback();
    public static native void viewInnerMovieViewCallback();
    public static native void viewInnerMovieViewWithSeekCallback();
    public static native void viewInnerMailViewCallback();
    public static native void viewMediaFolderCallback(String dirStrF);
    public static native void userDefaultsSetStringForKey(String key,String valueStrF);
    public static native void userDefaultsSetBoolForKey(String key,boolean valueBoolF);
    public static native void userDefaultsSetIntegerForKey(String key,int valueIntF);
    public static native void userDefaultsFlush();
    public static native void deviceBackKeyCallback();
    public static native void showDialogWithTitleCallback(int ret); // 結果のコールバック
    public static native String getDownloadCacheFileName(); ///< ダウンロード時のファイル名
    public static native String getDownloadCacheDirPath(); ///< ダウンロード時のキャッシュファイル保存ディレクトリパス
    public static native String getDownloadCacheFileNameWithoutExt(); ///< ダウンロード時のファイル名(拡張子を除いたもの)

    /**
     * Each view* and show* wrapper forwards its arguments to the matching screen helper and
     * returns that helper's int unchanged; ret is passed through untouched.
     */
    public static int viewInputFormText(int ret,String placeholder,String value,int mode) {
    	return InputText.show(ret,placeholder,value,mode);
    }
    public static int viewInputFormDateYmd(int ret,String from,String to,String value) {
    	return InputDateYmd.show(ret,from,to,value);
    }
    public static int viewInnerWebView(String url) {
    	return Browser.show(url);
    }
    public static int viewInnerMovieView(String url,boolean isRepeat) {
    	return Movie.show(url,isRepeat);
    }
    public static int viewInnerMovieViewWithSeek(String url,boolean isRepeat) {
    	return MovieWithSeek.show(url,isRepeat);
    }
    /**
     * Mail.show takes the recipient first, so the arguments are reordered here while callers keep
     * the subject, body, to, cc order.
     */
    public static int viewInnerMailView(String subject,String body,String to,String cc) {
    	return Mail.show(to,subject,body,cc);
    }
    public static int viewMediaFolder() {
    	return MediaFolder.show();
    }
    /**
     * A toast has to be shown from the UI thread, so the message is posted there and this method
     * returns at once; it assumes an activity is current.
     */
    public static void showMessage(final String msgF) {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	Toast.makeText(DeviceBridgeActivity.getActivity(),msgF,Toast.LENGTH_SHORT).show();
		    }
        });
    }
    
    public static int showDialogWithTitle(String title,String mainTxt,String selectTxt1,String selectTxt2,String cancelTxt) {
    	return WAlertDialog.show(title,mainTxt,selectTxt1,selectTxt2,cancelTxt);
    }
    /**
     * With no current activity the call does nothing, so the back-key setting is lost rather than
     * stored for later.
     */
    public static void setIsHandleBackKeyForAppExit(boolean isBackKeyF) {
		if (DeviceBridgeActivity.getActivity()!=null){
			DeviceBridgeActivity.getActivity().setIsHandleBackKeyForAppExit(isBackKeyF);
		}
	}
    /**
     * Falls back to false when no activity exists yet, so early callers see a non-TV device.
     */
    public static boolean isRunOnTV() {
    	LogD("isRunOnTV");
    	boolean ret=false;
		if (DeviceBridgeActivity.getActivity()!=null){
			ret=DeviceBridgeActivity.getActivity().getIsTVActivity();
		}
		return ret;
	}
    public static int showDialogRenzoku(String title,String mainTxt) {
    	return WAlertRenzoku.show(title,mainTxt);
    }
    /**
     * The indicator is shown or hidden on the UI thread, so it appears only after this call has
     * returned.
     */
    public static void enableIndicator() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	DeviceBridgeActivity.getActivity().viewIndicator();
		    }
        });
    }
    public static void disableIndicator() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	DeviceBridgeActivity.getActivity().hideIndicator();
		    }
        });
    }
    /**
     * Clearing FLAG_KEEP_SCREEN_ON lets the screen time out again; disableAutoSleep below adds the
     * same flag to keep it lit.
     */
    public static void enableAutoSleep() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	DeviceBridgeActivity.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    }
        });
    }
    public static void disableAutoSleep() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	DeviceBridgeActivity.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    }
    	});
    }
    /**
     * The target class name is packageStrF followed by appStrF with nothing between, so appStrF
     * needs its leading dot: "pkg.name" and ".Main" give "pkg.name.Main". The result is true as
     * soon as the launch is posted, not when the activity actually starts.
     */
    public static boolean openURI(final String appStrF, final String packageStrF,final String valueStrF) {
    	boolean ret=false;
    	if(canOpenURI(appStrF,packageStrF)){
    		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
			    public void run() {
			    	Intent intent_move=new Intent("android.intent.action.VIEW");
			    	// The value reaches the target activity only as the string extra named
			    	// "param".
			    	intent_move.putExtra("param",valueStrF);
			    	intent_move.setClassName(packageStrF,packageStrF+appStrF);
			    	DeviceBridgeActivity.getActivity().startActivity(intent_move);
			    }
        	});
    		ret=true;
    	}
    	return ret;
    }   
    /**
     * Only checks that the package is installed; appStrF is not consulted, so a missing class
     * inside an installed package still yields true.
     */
    public static boolean canOpenURI(String appStrF, String packageStrF) {
    	boolean ret=false;
    	PackageManager pm = DeviceBridgeActivity.getActivity().getPackageManager();
        try {
        	pm.getApplicationInfo(packageStrF, 0);
        	ret=true;
        	LogD("canOpenURI"+packageStrF+" is found");
        } catch (PackageManager.NameNotFoundException ne) {
            ret=false;
        	LogD("canOpenURI"+packageStrF+" is not found");
        }
    	return ret;
    }   
    /**
     * Returns the duration in milliseconds as reported by MediaPlayer, or -1 when any of the three
     * caught exceptions occurs.
     */
    public static int getSoundTime(String filename) {
    	int ret=-1;
	  MediaPlayer mp = new MediaPlayer();
	  AssetFileDescriptor afd = null;
	  try {
		// A leading "/" marks an absolute file path; anything else is opened from the app's
		// assets. An empty filename makes substring throw StringIndexOutOfBoundsException, which
		// is not caught here.
		if(filename.substring(0,1).equals("/")) mp.setDataSource(filename);
	    else{
		    AssetManager am = DeviceBridgeActivity.getActivity().getAssets();
		    // AssetManager.openFd throws an IOException for an asset stored compressed, which
		    // lands in the third catch and yields -1.
		    afd = am.openFd(filename);
		    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    }
	    mp.prepare();
	    ret=mp.getDuration();
        mp.stop();
	  } catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    LogD("error 1 DeviceBridge::getSoundTime "+filename);
	  } catch (IllegalStateException e) {
	    e.printStackTrace();
	    LogD("error 2 DeviceBridge::getSoundTime "+filename);
	  } catch (IOException e) {
	    e.printStackTrace();
	    LogD("error 3 DeviceBridge::getSoundTime "+filename);
	  } finally {
		// The player and the asset descriptor are freed whether or not the duration was read.
		mp.release();
		if(afd != null) {
		  try { afd.close(); } catch (IOException e) { }
		}
	  }
    	return ret;
    }
    
    /**
     * Cancelling first replaces any vibration already running with a fresh 500 ms one; the result
     * is always 0.
     */
    public static int shortVibrate(){
    	LogD("shortVibrate!");
    	Vibrator v = (Vibrator)DeviceBridgeActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    	v.cancel();
    	long msec = 500;
    	v.vibrate(msec);
    	return 0;
    }

    /**
     * Both branches return 0, so a caller cannot tell a missing file from a started scan.
     */
    public static int callMediaScan(String pathStrF,String typeStrF){
    	File file = new File(pathStrF);
 	   if(!file.isFile()) {
		   LogD("callMediaScan file.isFile() failed path:"+pathStrF);
		   return 0;
	} else {
		LogD("callMediaScan start path:"+pathStrF);
	    // The scan runs asynchronously; its completion is only logged, and nothing is reported
	    // back to the caller.
	    MediaScannerConnection.scanFile(
	    DeviceBridgeActivity.getActivity(),
	                new String[] { file.getPath() },
	                new String[] { typeStrF },
	                new MediaScannerConnection.OnScanCompletedListener() {
	                    public void onScanCompleted(String path, Uri uri) {
	                    	LogD("callMediaScan OnScanCompletedListener completed:"+path);
	                    }
	           });
	       return 0;
	  }
    }

    /**
     * Falls back to an empty string if the app's own package cannot be found.
     */
    public static String getVersionName() {
    	try {
    		String pkgStr=DeviceBridgeActivity.getActivity().getPackageName();
	        return DeviceBridgeActivity.getActivity().getPackageManager().getPackageInfo(pkgStr,PackageManager.GET_META_DATA).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        return "";
	    }
    }

    public static String getUUID() {
	    return UUID.randomUUID().toString();
    }

    public static String getOSVer() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getDeviceName() {
        return DeviceBridgeActivity.getActivity().getModel();
    }
    
    /**
     * Spaces are stripped before encoding, so "Some Maker" becomes "SomeMaker", and characters
     * such as "&" are then percent-encoded to "%26".
     */
    public static String getPlatform() {
    	String manufacturer= Build.MANUFACTURER.replace(" ", "");
    	manufacturer=URLEncoder.encode(manufacturer);
    	return manufacturer; 
    }

    public static String getAppPackageName() {
        return DeviceBridgeActivity.getActivity().getPackageName();
    }

    /**
     * Codes 1, 2 and 4 request landscape and 0 and 3 portrait; any other value changes nothing but
     * still returns 0.
     */
    public static int changeOrientation(int orientation) {
    	// 0,3:縦向き 1,2,4:横向き
    	switch(orientation){
    	case 1:
    	case 2:
    	case 4:
    		DeviceBridgeActivity.getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    		
    		break;
    	case 0:
    	case 3:
    		DeviceBridgeActivity.getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    		
    		break;
    	}
    	return 0;
    }
    /**
     * Starts from the display size without system decorations, using getSize from API 13 and the
     * older getWidth and getHeight below that.
     */
    public static Point getSurfaceFramePoint(){
        Display disp = ((WindowManager)DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB_MR2)   disp.getSize(point);
        else {
         	point.x=disp.getWidth();
         	point.y=disp.getHeight();
        }
    	// On API 19 and above, when all four immersive flags are set the result is replaced by
    	// getRealSize, the full physical size; if even one flag is missing the smaller size is
    	// kept.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	// フルスクリーン確認
    		View v = DeviceBridgeActivity.getActivity().getWindow().getDecorView();
    		int visibility = v.getSystemUiVisibility();
    		if((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)>0){
    			//フルモードにおいて画面実サイズを取得する
    			point = new Point();
        		disp.getRealSize(point);
    		}
    	}
        return point;
    }
    /**
     * Formats the size as "width:height", for example "1080:1920".
     */
    public static String getSurfaceFrameSize(){
    	Point point = getSurfaceFramePoint();
    	String w=String.valueOf(point.x);
        String h=String.valueOf(point.y);

        LogD("-----wbridge getSurfaceFrameSize()-----");
        LogD("width:"+w);
        LogD("height:"+h);

        return w+":"+h;
    }
    /**
     * Immersive full screen is checked first and returns the physical size directly; otherwise the
     * size is measured or, below API 13, estimated from the layout.
     */
    public static Point getVisibleFramePoint(){
        Display disp = ((WindowManager)DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	int realH=0;
    	int realW=0;

        LogD("-----wbridge getVisibleFramePoint()-----");

        // フルスクリーンモードで画面実サイズを取得するAPIが実装されたバージョンでの処理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	// フルスクリーン確認
	    	View v = DeviceBridgeActivity.getActivity().getWindow().getDecorView();
    		int visibility = v.getSystemUiVisibility();
    		if((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)>0&&
    			(visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)>0){
	    		Point rpoint = new Point();
	    		disp.getRealSize(rpoint);
	    		LogD("フルスクリーン w:"+rpoint.x+" h:"+rpoint.y);
	    		return rpoint;
    		}
    	}
        
    	Point point = new Point();
        // Only below API 13 does the bar estimate below run; realW and realH stay 0 on newer
        // versions.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB_MR2)  disp.getSize(point);
        else {
        	realW = disp.getWidth();
         	realH = disp.getHeight();
			int w,h;
			// Both the display and the layout sizes are normalised so the longer side is the
			// width, letting the two be compared whatever the current orientation: a 480x800
			// display becomes w=800, h=480.
			if(realH>realW){
				h=realW;
				w=realH;
			}else{
				h=realH;
				w=realW;
			}
			
			int viewW=DeviceBridgeActivity.getActivity().getLayout().getWidth();
	    	int viewH=DeviceBridgeActivity.getActivity().getLayout().getHeight();
	    	if(viewH>viewW){
	    		int tmp=viewH;
	    		viewH=viewW;
	    		viewW=tmp;
	    	}
			
			// The bar thickness is the larger gap on either axis. With w=800, h=480 and a layout
			// of 800x442, barW=0 and barH=38, so barHeight=38.
			int barW=w-viewW;
			int barH=h-viewH;
			int barHeight=0;
			if(barW>barH) barHeight=barW;
			else barHeight=barH;
			
			// A zero gap means the layout covers the whole display, so the raw size is returned.
			if(barHeight==0) {
				LogD("2,3系 フルスクリーン");
				point.x = realW;
				point.y = realH;
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				LogD("3系 縦から削る バー:"+barHeight);
				point.x = realW;
				point.y = realH-barHeight;
			}
			else if(realW>realH){
	        	LogD("2系 横が長編 バー:"+barHeight);
	        	point.x = realW-barHeight;  // 幅からバー
	        	point.y = realH;
	        }else{
	        	LogD("2系 縦が長編 バー:"+barHeight);
	        	point.x = realW;
	        	point.y = realH-barHeight;  // 高さからバー
	        }
        }
        LogD("view size w:"+point.x+" h:"+point.y);
        return point;
    }
    public static String getVisibleFrameSize(){
    	Point point =getVisibleFramePoint();
    	String w=String.valueOf(point.x);
        String h=String.valueOf(point.y);

        LogD("-----wbridge getVisibleFrameSize()-----");
        LogD("width:"+w);
        LogD("height:"+h);

        return w+":"+h;
    }
    /**
     * Below API 11 the android.text clipboard is used; from then on a plain-text ClipData with the
     * label "Copied Text" is set. Both run on the UI thread after this method returns.
     */
    public static void setClipboardText(final String textF) {
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		        Context context = DeviceBridgeActivity.getActivity();
		        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        	ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		        	cm.setText(textF);
	        	}
		        else {
		        	android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		        	ClipData clip = ClipData.newPlainText ("Copied Text", textF );
		        	cm.setPrimaryClip(clip);
		        }
		    }
		});
    }
    /**
     * Runs on the calling thread, not the UI thread. On API 11 and above it returns an empty
     * string when there is no clip, the clip is not plain text, or its first item has no text;
     * only item 0 is read.
     */
    public static String getClipboardText() {
    	String retstr="";
        Context context = DeviceBridgeActivity.getActivity();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        	retstr=cm.getText().toString();            
	    }
        else {
        	android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        	if( cm == null || cm.hasPrimaryClip() == false ) {
        		return retstr;
        	}
        	ClipDescription description = cm.getPrimaryClipDescription();
        	if( description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == false ) {
        		return retstr;
        	}
        	ClipData cd = cm.getPrimaryClip();
        	ClipData.Item item = cd.getItemAt( 0 );
        	CharSequence t = item.getText();
        	if( t != null ) {
        		retstr = t.toString();
	        	return retstr;
	        }
        }
        return retstr;
    }

    /**
     * Display.getOrientation is the deprecated form of getRotation, so this returns the display's
     * current rotation constant; the annotation only silences the deprecation warning.
     */
    @SuppressWarnings("deprecation")
	public static int getDeviceNativeOrientation() {
    	return ((WindowManager)DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
    }

    /**
     * Status bar visibility is toggled through FLAG_FULLSCREEN on the UI thread, cleared here and
     * added in hideStatusBar.
     */
    public static void showStatusBar() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		        DeviceBridgeActivity.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }
		});
    }
    public static void hideStatusBar() {
    	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	 DeviceBridgeActivity.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }
		 });
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // ファイルシステムへアクセス系関連
	///////////////////////////////////////////////////////////////////////////////////////

    /** ファイルが存在するかを調べる
     * @param pathStr ファイルパス(String)
     * @return Boolean
     */
    public static boolean isFileExists(String pathStr) {
        // True for directories as well as files.
        File file = new File(pathStr);
        return file.exists();
    }

    /** ディレクトリもしくはファイルを削除する
     * ディレクトリは再帰的に削除する
     * @param pathStr パス(String)
     * @return Boolean
     */
	public static boolean deleteDirectoryOrFile(String pathStr) {
		LogD("deleteDirectory path:"+pathStr);
		return deleteFile(new File(pathStr));
	}
	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. The first failure stops the walk and returns false, leaving the rest in place; a
	 * missing target also returns false.
	 */
	public static boolean deleteFile(File targetFile) {
		try {
		        if (!targetFile.exists())
		            return false;
		        if (targetFile.isDirectory()) {
		            // listFiles returns null when a directory cannot be read, and the resulting
		            // NullPointerException is caught below and turned into false.
		            for (File childFile : targetFile.listFiles()) {
		                if (!deleteFile(childFile))
		                    return false;
		            }
		        }
		        return targetFile.delete();
		} catch (NullPointerException e) {
		        return false;		
		}
	}

    /** 文字列全体が正規表現に一致するかを調べる
     * @param patternStr 正規表現(String)
     * @param targetStr 対象文字列(String)
     * @return Boolean
     */
    public static boolean regexCheck(String patternStr,String targetStr) {
    	// matches needs the whole string to fit: "[0-9]+" accepts "123" but not "a123". The
    	// pattern is compiled on every call, and an invalid one throws PatternSyntaxException to
    	// the caller.
    	return Pattern.compile(patternStr).matcher(targetStr).matches();
    }

    /** ファイルもしくはディレクトリ名の変更をする
     * @param srFileStr 変更元ファイルパス(String)
     * @param dstFileStr 変更先ファイルパス(String)
     * @return int 0=成功,-1=失敗
     */
	public static int rename(String srFileStr, String dstFileStr) {		
		// Moves by copying and then deleting the source. A failed copy returns -1 with the source
		// untouched; a failed delete also returns -1 but leaves both copies.
		LogD("rename frompath:"+srFileStr+" topath:"+dstFileStr);

		int ret=0;
	    File dstFile = new File(dstFileStr);//移動先でのディレクトリ作成用
	    // getParentFile returns null for a path with no directory part, which makes the exists
	    // call throw NullPointerException.
	    File dstParentFile = dstFile.getParentFile();
	    if(!dstParentFile.exists()){
	    	LogD("ディレクトリ作成");
	        dstParentFile.mkdirs();
	    }
		// A directory source cannot be opened by FileInputStream, so fileCopy returns -1 and only
		// plain files can be moved.
		if(fileCopy(srFileStr,dstFileStr)==0) {
			if(deleteDirectoryOrFile(srFileStr)){
		    	LogD("元ファイル削除成功");
			}
			else {
				ret=-1;
		    	LogD("元ファイル削除失敗");
			}
		}
		else {
			ret=-1;
		}
		return ret;
	}
	
	/** ファイルをコピーをする
     * @param srFileStr コピー元ファイルパス(String)
     * @param dstFileStr コピー先ファイルパス(String)
     * @return int 0=成功,-1=失敗
     */
    public static int fileCopy(String srFileStr, String dstFileStr) {
    	// Copies the whole source with one FileChannel.transferTo call; FileOutputStream truncates
    	// any existing destination first.
    	LogD("fileCopy frompath:"+srFileStr+" topath:"+dstFileStr);

	    File dstFile = new File(dstFileStr);
	    File dstParentFile = dstFile.getParentFile();
	    if(!dstParentFile.exists()){
	    	LogD("ディレクトリ作成");
	        dstParentFile.mkdirs();
	    }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            try {
            	// If opening the destination fails, src is already open and is still closed in the
            	// finally block before the outer catch returns -1.
            	src = new FileInputStream(srFileStr).getChannel();
				dst = new FileOutputStream(dstFileStr).getChannel();
                src.transferTo(0, src.size(), dst);
                LogD("コピー成功");
                return 0;
            } finally {
                if (src != null)
					try {
						src.close();
					} catch (IOException e) {
						LogD("例外が発生しました。");
						System.out.println(e);
					}
                if (dst != null)
					try {
						dst.close();
					} catch (IOException e) {
						LogD("例外が発生しました。");
						System.out.println(e);
					}
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // ネットワーク関連
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * GETメソッドで指定したURLにアクセスする
	 * @param urlStrF ベースとなるURL
	 * @param answerF HttpRequestに渡す結果の受け取り先
	 * @return String 0=失敗/1=成功:通信コード:contenttype:charencodetype:contentlength
	 */
    public static String downloadURLGet(String urlStrF,String answerF) {
    	// The reply joins five fields with colons: "1" or "0" from send(), the response code, the
    	// MIME type, the char-encode value and the content length, for example
    	// "1:200:text/html:<enc>:<len>". The same fields are reported on failure, only the first
    	// changes.
    	HttpRequest http= new HttpRequest(urlStrF,answerF);
    	http.setMethod("GET");
    	if(http.send()){
    		return "1:"+Integer.toString(http.getResponceCode())+":"
    					+http.getMimeType()+":"+
    					Integer.toString(http.getCharencode())+":"+
    					Integer.toString(http.getContentLength());
    	}
    	else {
    		return "0:"+Integer.toString(http.getResponceCode())+":"
    					+http.getMimeType()+":"+
						Integer.toString(http.getCharencode())+":"+
						Integer.toString(http.getContentLength());
    	}
    }

	/**
	 * POSTメソッドで指定したURLにアクセスする
	 * @param urlStrF ベースとなるURL
	 * @param postDataStrF POSTデータ
	 * @param answerF HttpRequestに渡す結果の受け取り先
	 * @return String 0=失敗/1=成功:通信コード:contenttype:charencodetype:contentlength
	 */
    public static String downloadURLPost(String urlStrF,String postDataStrF,String answerF) {
    	HttpRequest http= new HttpRequest(urlStrF,answerF);
    	// The POST body is set before send; the reply string has the same five-field form as the
    	// GET version.
    	http.setMethod("POST");
    	http.setPostData(postDataStrF);
    	if(http.send()){
    		return "1:"+Integer.toString(http.getResponceCode())+":"
    					+http.getMimeType()+":"+
    					Integer.toString(http.getCharencode())+":"+
    					Integer.toString(http.getContentLength());
    	}
    	else {
    		return "0:"+Integer.toString(http.getResponceCode())+":"
    					+http.getMimeType()+":"+
						Integer.toString(http.getCharencode())+":"+
						Integer.toString(http.getContentLength());
    	}
    }
    
    /**
	 * POSTメソッドで指定したURLにアクセスする
	 * ファイルアップロード版
	 * 
	 * @param urlStrF ベースとなるURL
	 * @param postDataStrF POSTデータ(name=value&...)
	 * @param postFileDataStrF 送信ファイル(name=value&...)
	 * @param answerF HttpMultipartRequestに渡す結果の受け取り先
	 * 
	 * @return String 0=失敗/1=成功:通信コード:contenttype:charencodetype:contentlength
	 */
    public static String downloadURLWithFile(String urlStrF,String postDataStrF,String postFileDataStrF,String answerF){
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
    	// postDataStrF must not be null; an empty string sends no form fields.
    	if(!postDataStrF.equals("")){
	    	// Pairs are split on "&" and then at the first "=". Each pair needs its "=", or datas[1]
	    	// throws ArrayIndexOutOfBoundsException; the value may be empty or hold "=", and nothing
	    	// is URL-decoded. Example: "id=5&name=a" gives (id,5) and (name,a).
	    	String[] postdatas=postDataStrF.split("&");
	    	for(int i=0;i<postdatas.length;i++){
	    		String datas[] = postdatas[i].split("=", 2);
	    		NameValuePair nvp=new BasicNameValuePair(datas[0], datas[1]);
	    		LogD("downloadURLWithFile postdata name:"+datas[0]+" var:"+datas[1]);
	    		param.add(nvp);
	    	}
    	}
    	
    	List<NameValuePair> files = new ArrayList<NameValuePair>();
    	// File entries are parsed exactly like the form fields above, with the same need for an
    	// "=" in every pair.
    	if(!postFileDataStrF.equals("")){
	    	String[] filedatas=postFileDataStrF.split("&");
	    	for(int i=0;i<filedatas.length;i++){
	    		String datas[] = filedatas[i].split("=", 2);
	    		NameValuePair nvp=new BasicNameValuePair(datas[0], datas[1]);
	    		LogD("downloadURLWithFile postfiles name:"+datas[0]+" var:"+datas[1]);
	    		files.add(nvp);
	    	}
    	}
    	
    	// Both lists are handed over in the order they were parsed, and the reply uses the same
    	// five-field format as the other requests.
    	HttpMultipartRequest http=new HttpMultipartRequest(urlStrF, answerF, param, files);
    	if(http.send()){
    		return "1:"+Integer.toString(http.getResponceCode())+":"
					+http.getMimeType()+":"+
					Integer.toString(http.getCharencode())+":"+
					Integer.toString(http.getContentLength());
    	}
    	else {
    		return "0:"+Integer.toString(http.getResponceCode())+":"
					+http.getMimeType()+":"+
					Integer.toString(http.getCharencode())+":"+
					Integer.toString(http.getContentLength());
    	}
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // その他
	///////////////////////////////////////////////////////////////////////////////////////
    private static int _defaultRotation=-1;

    /**
     * 端末のデフォルトの設定回転角度を取得する
     * @return 回転角度で使うORIENTATION系定数<br>
     * 	Surface.ROTATION_0<br>
     *	Surface.ROTATION_90<br>
     *	Surface.ROTATION_180<br>
     *	Surface.ROTATION_270<br>
     */
    public static int getNaturalOrientation(){
    	// The rotation is read once and cached, so later calls return the rotation at the time of
    	// the first call even after the device turns. With no activity nothing is read and -1 is
    	// returned.
    	if(_defaultRotation==-1&&DeviceBridgeActivity.getActivity()!=null) {
    		Display display = ((WindowManager)DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		if(display!=null){
    			_defaultRotation = display.getRotation();
    		}
    	}
    	return _defaultRotation;
    }
    
    /**
     * ネットワーク接続済みか
     * @return boolean
     */
    public static boolean checkNetworkConnect(){
    	//ネットワーク接続状態を取得
        ConnectivityManager cm =
            (ConnectivityManager)DeviceBridgeActivity.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the network's isConnected state is returned.
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isConnected();            
        }
        return false;
    }
    
    /**
     * 画像リサイズ
     * @param beforImgF 読み込みファイル名フルパス
     * @param afterImgF 書き込みファイル名フルパス
     * @param widthF サイズ
     * @param heightF サイズ
     * @return boolean
     */
    public static boolean imageResize(String beforImgF,String afterImgF,int widthF,int heightF){
		// Scales to fit inside widthF x heightF without cropping and centres the image on the
		// shorter axis. A 400x200 source into 100x100 gives ratio_w 0.25 and ratio_h 0.5, so the
		// else branch picks 0.25, scales to 100x50 and sets offsety=(100-50)/2=25.
		float width,height;   	 
		Bitmap srcBitmap = BitmapFactory.decodeFile(beforImgF);
    	int src_w = srcBitmap.getWidth();
    	int src_h = srcBitmap.getHeight();
    	float ratio_w = widthF/(float)src_w;
    	float ratio_h = heightF/(float)src_h;
    	float ratio_result = 1;
    	int offsetx=0;
    	int offsety=0;    	 
    	// Equal ratios take the else branch, where offsety comes out as 0 and the image fills the
    	// target exactly.
    	if(ratio_w>ratio_h){
    		ratio_result = ratio_h;     		
    		offsetx=(int)((widthF - src_w * ratio_result)/2);
    		width = src_w * ratio_result;
    		height = src_h * ratio_result;
    	} 
    	else {
    		ratio_result = ratio_w;
    		offsety=(int)((heightF - src_h * ratio_result)/2);   		
    		width = src_w * ratio_result;
    		height = src_h * ratio_result;    		
    	}

    	LogD("size imgw:"+Float.toString(src_w)+" imgh:"+Float.toString(src_h)+" ofsx:"+Integer.toString(offsetx)+" ofsy:"+Integer.toString(offsety)+" w:"+Float.toString(width)+" h:"+Float.toString(height)+" twidth:"+Integer.toString(widthF)+" theight:"+Integer.toString(heightF)+" scale:"+Float.toString(ratio_result));
     	Matrix m = new Matrix();
     	// 計算した倍率で拡大縮小する
     	m.postScale(ratio_result,ratio_result,offsetx,offsety);
     	// 画像をリサイズ(最後のtrueはフィルタ処理を行う指定)
     	Bitmap bitmap = Bitmap.createBitmap(srcBitmap,  0, 0, src_w, src_h, m, true);
     	//結果をいれるビットマップを用意
 		Bitmap result = Bitmap.createBitmap(widthF,heightF,Bitmap.Config.ARGB_8888);
 		// 結果用ビットマップのオフセット位置に描画する
 		 Canvas canvas = new Canvas(result);
 		 // The scaled image is drawn at the centring offset onto a fresh ARGB_8888 bitmap, whose
 		 // uncovered margins keep their initial transparent pixels.
 		 canvas.drawBitmap(bitmap,offsetx,offsety,null);
 		 canvas.save();
 		// The format follows the source extension: only "png" or "PNG" selects PNG, and anything
 		// else, including "Png" or a path with no dot, falls back to JPEG at quality 100.
 		String ext=beforImgF.substring(beforImgF.lastIndexOf(".")+1);
 		Bitmap.CompressFormat cf=Bitmap.CompressFormat.JPEG;
 		LogD("ext:"+ext);
 		if(ext.equals("png")||ext.equals("PNG")) {
 			cf=Bitmap.CompressFormat.PNG;
 			LogD("format png");
 		}else{
 			LogD("format jpg");
 		}
 		// The encoded image is held fully in memory and then written to afterImgF in 4 KB chunks.
 		ByteArrayOutputStream stream = new ByteArrayOutputStream();
 		result.compress(cf, 100, stream);
 		
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
        	byte[] buff = stream.toByteArray();
            stream.flush();
            stream.close();
            InputStream is = new ByteArrayInputStream(
            		buff);
            bis = new BufferedInputStream(is, 4096);
            bos = new BufferedOutputStream(new FileOutputStream(new File(afterImgF)));
        	byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            /* ファイル書き込み */
            bos.flush();
			LogD("resize:" + afterImgF);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
        	return false;
        } catch (IOException e) {
			e.printStackTrace();
        	return false;
        } catch (Exception e) {
			e.printStackTrace();
        	return false;
        } finally {
            // A return inside finally overrides the one in try, so a failed close makes the method
            // return false even after the write succeeded.
            if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
		        	return false;
				}
            }
            if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
		        	return false;
				}
            }
        }

        return true;
 	}

    /**
	 * バイトデータから画像を作成
	 * @param imgW 画像の幅
	 * @param imgH 画像の高さ
	 * @param data バイト配列
	 * @param dataLen データサイズ
	 * @param savePath 保存ファイルパス
	 * @return Boolean
	 */
    public static boolean writeDataToPng(int imgW,int imgH,byte[] data,long dataLen,String savePath){
    	// data must hold at least imgW*imgH*4 bytes, four per pixel row by row; a shorter buffer
    	// makes copyPixelsFromBuffer throw, which is caught and yields false. dataLen is not read.
    	boolean ret=false;

    	try { 
			Bitmap b=Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);
			b.copyPixelsFromBuffer(ByteBuffer.wrap(data));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// The PNG bytes are written in one call and the stream is closed by try-with-resources
			// even when the write throws.
			try (FileOutputStream fi = new FileOutputStream(savePath)) {
				fi.write(stream.toByteArray());
			}
        	ret=true;    		
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
        } 
    	return ret;
    }
    
	/** SDカードの状態を取得する
	 * @return Boolean
	 */
    public static boolean isExternalMediaMounted(){
	    // Only MEDIA_MOUNTED counts; a read-only mount returns false here, unlike
	    // getFreeStorageSize.
	    String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED)) {
	    	return true;
	    }else{
	    	return false;
		}
    }

    /**
     * 文字列の長さを取得
     * @param str String
     * @return int
     */
    public static int mbStrLen(String str){
    	// Counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
    	// 2.
    	return str.length();
    }
    
    /**
     * 部分文字列を取得
     * @param str String
     * @param startF 部分文字列開始位置
     * @param lengthF 部分文字列の継続長さ
     * @return String
     */
    public static String mbSubStr(String str,int startF,int lengthF){
    	// Start and length are in UTF-16 code units, so mbSubStr("abcdef",2,3) gives "cde". A
    	// range past the end throws StringIndexOutOfBoundsException.
    	return str.substring(startF,startF+lengthF);
    }
    
    /**データディレクトリが格納されたディレクトリのパス(データの保存場所に用いる)
     * @return String
     */
    public static String getDocumentDirectoryPath(){
    	// Each of these path getters appends a fixed subfolder to the per-user files or cache
    	// directory and creates it on every call.
    	String path=getFilesDir()+"/Documents";
    	mkdir(path);
    	return path;
    }
    
    /**設定用ディレクトリのパス
     * @return String
     */
    public static String getPreferencePanesDirectoryPath(){
    	String path=getFilesDir()+"/Preferences";
    	mkdir(path);
    	return path;
    }
    
    /**キャッシュとして使えるディレクトリのパス
     * @return String
     */
    public static String getCachesDirectoryPath(){
    	String path=getCacheDir()+"/Caches";
    	mkdir(path);
    	return path;
    }
    
    
    /**一時ファイル用ディレクトリのパス
     * @return String
     */
    public static String getTemporaryDirectoryPath(){
    	String path=getCacheDir()+"/tmp";
    	mkdir(path);
    	return path;
    }
    
    /**ユーザーごとのファイル保存ディレクトリのパス
     * @return String
     */
    public static String getFilesDir(){
    	// The current user id, when present, adds a per-user subfolder that is created on demand;
    	// a null id shares the app's base directory. The call below is to the activity's
    	// getFilesDir, not to this static method of the same name.
    	String uuid=DeviceBridgeActivity.getActivity().getPurchaseManager().getCurrentUserId();
    	File baseDir = DeviceBridgeActivity.getActivity().getFilesDir();
    	String path;
    	if(baseDir==null){
    		LogD("filesdir:なし");
    		path="";
    	}
    	else{
    		path=baseDir.getPath();
    		if(uuid!=null){
    			path+="/"+uuid;
    			mkdir(path);
    		}
    	}
    	
		return path;
    }
    
    /**ディレクトリを作成する
     * @return String
     */
    public static String mkdir(String pathF){
		// Callers in this class ignore the returned string and rely only on the side effect of the
		// directory being made.
		return FileUtil.mkdir(pathF);
    }
    
    /**ユーザーごとのキャッシュディレクトリのパス
     * @return String
     */
    public static String getCacheDir(){
    	// Builds the path like getFilesDir but under the activity's cache directory.
    	String ret="";
    	String uuid=DeviceBridgeActivity.getActivity().getPurchaseManager().getCurrentUserId();
    	File baseDir = DeviceBridgeActivity.getActivity().getCacheDir();
    	String path;
    	if(baseDir==null){
    		LogD("cachedir:なし");
    		path="";
    	}
    	else{
    		path=baseDir.getPath();
    		if(uuid!=null){
    			path+="/"+uuid;
    			mkdir(path);
    		}
        	ret=path;
    	}
    	return ret;
    }
    
    public static String getExternalFilesDir() {
    	String ret="";
    	String uuid=DeviceBridgeActivity.getActivity().getPurchaseManager().getCurrentUserId();
    	// getExternalFilesDir returns null when shared storage is unavailable, which leads to the
    	// empty result.
    	File baseDir = DeviceBridgeActivity.getActivity().getExternalFilesDir(null);
    	String path;
    	if(baseDir==null){
    		LogD("filesdir:なし");
    		path="";
    	}
    	else{
    		path=baseDir.getPath();
    		if(uuid!=null){
    			path+="/"+uuid;
    			mkdir(path);
    		}
        	// The resolved path is also stored with Cocos2dxHelper.setStringForKey under
        	// "externalDir", but only when a base directory exists.
        	Cocos2dxHelper.setStringForKey("externalDir",path);
        	ret=path;
    	}
    	return ret;
    }
    
    /** デバイスのフリーメモリサイズを調べる。
	 * @return int mb値単位
	 */
    public static int getFreeMemorySize(){
        ActivityManager am = (ActivityManager)DeviceBridgeActivity.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info  = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes and integer division truncates to whole megabytes: 1610612736 bytes
        // gives 1536.
        return (int)(info.availMem/1024L/1024L);
    }
    
    
    
    /** デバイスのフリーストレージサイズを調べる。
	 * @return int mb値単位
	 */
    public static int getFreeStorageSize(){
        //外部ストレージのマウントチェック
        String status = Environment.getExternalStorageState();
        // Read-only mounts still report free space here; any other state returns -1.
        if (Environment.MEDIA_MOUNTED.equals(status) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            //外部ストレージのフリースペースを取得
            File path = Environment.getExternalStorageDirectory();
            return (int)(path.getFreeSpace()/1024L/1024L);
        } else {
        	return -1;
        }
    }

    public static boolean isExistApp(String packageName) {
    	// A package counts as present only if it has a launch intent, so an installed app with no
    	// launcher activity gives false, as does the absence of an activity.
    	return DeviceBridgeActivity.getActivity()!=null && DeviceBridgeActivity.getActivity().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean openApp(final String packageNameF){
    	boolean ret=false;
    	if(DeviceBridgeActivity.getActivity()!=null){
	    	final PackageManager pm = DeviceBridgeActivity.getActivity().getPackageManager();
	    	if ( pm.getLaunchIntentForPackage(packageNameF) != null){
		    	// The launcher class is resolved on the calling thread, and an explicit VIEW
		    	// intent to that class is posted. The result is true once it has been posted, not
		    	// when the app opens.
		    	final String className=pm.getLaunchIntentForPackage(packageNameF).getComponent().getClassName();
	    		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
				    public void run() {
				    	Intent intent_move=new Intent("android.intent.action.VIEW");
				    	intent_move.setClassName(packageNameF,className);
				    	DeviceBridgeActivity.getActivity().startActivity(intent_move);
						
				    }
	        	});
	    		ret=true;
	    	}
    	}
		return ret;
    }

}
