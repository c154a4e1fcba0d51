/*
 * Cocos2d-x activity base that the native side reaches through the static getActivity. onCreate
 * reads the device model by reflection, captures the root content FrameLayout and stores the
 * external files directory in Cocos2dxHelper storage. dispatchKeyEvent turns a released back key
 * into either an exit confirmation dialog or a native callback queued on the GL thread.
 * startIntent and onActivityResult pass a result to one pending IntentCallback. Without one, the
 * result goes to the purchase manager, and the QR manager also gets it when set. _purchasemanager
 * is used in onResume, onActivityResult and onDestroy without a null check, so it has to be
 * assigned before the first onResume.
 */
package com.prirolia.waochi.lib.devicebridge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prirolia.waochi.lib.devicebridge.qrcode.WQRCodeManagerInterface;
import com.prirolia.waochi.lib.devicebridge.sound.NoiseManager;
import com.prirolia.waochi.lib.purchase.PurchaseManagerInterface;

import java.io.File;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceBridgeActivity extends Cocos2dxActivity {
	
	
	/**
	 * True from startIntent until the next onActivityResult, which then goes to _intentTarget
	 * instead of the purchase manager.
	 */
	protected boolean _isIntentNow = false;
	protected Intent _intent;
	/**
	 * Static and read by the LogD helpers of the other classes, so changing it switches debug
	 * logging across the library.
	 */
	public static boolean DEBUG_LOG=false;
	protected String _model;
	public WQRCodeManagerInterface _qrcodemanager = null;
    protected FrameLayout _baseLayout;
	/**
	 * Only one pending target is kept; a second startIntent before a result replaces the first.
	 */
	protected IntentCallback _intentTarget;
	protected ProgressDialog _progressDialog;
    /**
     * Together with _isHandleBackKeyForAppExit this picks the back key path in dispatchKeyEvent;
     * onCreate sets it to false.
     */
    protected boolean _backKeyEnable = false;
    protected boolean _isHandleBackKeyForAppExit = true;
    protected boolean _isTVActivity = false;
    
    
	
    public boolean getIsTVActivity(){
    	return _isTVActivity;
    }
    
    protected static void LogD(String msg){
    	if (DEBUG_LOG) {
    		Log.d("AndroidJavaLog", msg);
		}
    }
    
    /**
     * Returns false, so onCreate leaves DEBUG_LOG at whatever value it already has.
     */
    public static boolean isDebugMode(){
    	return false;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isDebugMode()) {
			DEBUG_LOG = true;
		}
		
		// Scans the declared fields of Build for the one named MODEL and reads its static value;
		// if reading throws, _model stays null.
		for (Field field : Build.class.getDeclaredFields()) {
			field.setAccessible(true);
			String name = field.getName();
			if (name.equals("MODEL")) {
				try {
					_model = (String) field.get(null);
					LogD("MODEL:"+_model);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		// Attach a dummy view only to obtain the content FrameLayout, then detach it
		View contentView = new View(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(contentView, layoutParams);
		// The dummy view's parent is the content FrameLayout; detaching the view leaves that
		// layout empty for getLayout callers to add views to.
		_baseLayout = (FrameLayout) contentView.getParent();
		_baseLayout.removeView(contentView);
        
        _intent = null;
        _isIntentNow = false;
        _intentTarget = null;
        
		_backKeyEnable = false;
        _isHandleBackKeyForAppExit = true;
        
        // getExternalFilesDir returns null when external storage is unavailable; then only a debug
        // line is written and no "externalDir" key is stored.
        File externalDir = getExternalFilesDir(null);
        if(externalDir==null){
        	LogD("filesdir:なし");
        }else{
        	String filesDirPath = externalDir.getPath();
        	// The path is saved under the key "externalDir" only when Cocos2dxHelper already has
        	// an activity.
        	if (Cocos2dxHelper.getActivity() != null) {
            	Cocos2dxHelper.setStringForKey("externalDir", filesDirPath);
        	}
        }
        
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
    public void onStop() {
        super.onStop();
    }
	
    protected void appexit(){
	}
	
	/**
	 * Shows the spinner with the default title and message pair.
	 */
	public void viewIndicator(){
		viewIndicator("よみこみちゅう", "ちょっとまってね");
	}
	
	public void viewIndicator(String title, String message){
		// Dismisses any dialog still showing, so at most one indicator exists at a time.
		if (_progressDialog!=null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
		_progressDialog= new ProgressDialog(this);
		// Not cancelable, so the back key cannot remove it; only hideIndicator or another
		// viewIndicator call does.
		_progressDialog.setCancelable(false);
		_progressDialog.setTitle(title);
		_progressDialog.setMessage(message);
		_progressDialog.setIndeterminate(false);
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.show();
	}
	
	public void hideIndicator(){
		if (_progressDialog!=null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
	}
    
    @Override
    protected void onPause(){
        super.onPause();
		// Pauses NoiseManager recording while the activity is in the background; onResume undoes
		// this.
		NoiseManager.sharedEngine().recordPause(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		NoiseManager.sharedEngine().recordPause(false);
		// Requests the user id from the purchase manager on every resume.
		_purchasemanager.initiateGetUserIdRequest();
    	if (_qrcodemanager!=null) {
    		_qrcodemanager.onResume();
		}
    }

    public void setIsHandleBackKeyForAppExit(boolean isHandle){
    	_isHandleBackKeyForAppExit = isHandle;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	LogD("dispatchKeyEvent KeyCode:"+event.getKeyCode());
        
        // Native handling applies only when the back key is enabled and app-exit handling is off;
        // otherwise, including the state after onCreate, a back key release opens the exit alert.
        if (_backKeyEnable && !_isHandleBackKeyForAppExit) {
        	
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	        	if(event.getAction() == KeyEvent.ACTION_DOWN){
	        		// Returning false for ACTION_DOWN without calling super keeps the default back
	        		// handling from running; the action happens on ACTION_UP.
	        		return false;
	        	}else if(event.getAction() == KeyEvent.ACTION_UP){
                    LogD("dispatch back key deviceBackKeyCallback");
                    // The callback is posted to the GL thread so it runs with the Cocos2d-x engine
                    // instead of on the UI thread.
                    runOnGLThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            LogD("DeviceBridge.deviceBackKeyCallback()");
                            DeviceBridge.deviceBackKeyCallback();
                        }
                    });
		    		return false;
		    	}
	    	}
		} else {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					return false;
				}else if(event.getAction() == KeyEvent.ACTION_UP){
					LogD("dispatch back key showExitAlert");
					showExitAlert();
					return false;
				}
			}
		}
        // Keys other than back, and back events that are neither down nor up, go through normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    public String getClientVersion(){
    	String versionstr =  null;
    	try {
			// Returns the versionName from the package info, or "" if the package is not found.
			versionstr =  getActivity().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionstr = "";
		} 
    	return versionstr;
    }
    
    protected void showExitAlert(){
    	new AlertDialog.Builder(this)
    	.setTitle("アプリ終了")
    	.setMessage("このアプリケーションを終了しますか")
    	.setPositiveButton("終了する", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// appexit is empty here, so confirming does nothing unless a subclass overrides
    			// it; cancel just closes the dialog.
    			appexit();
    		}
    	})
    	.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	})
    	.create()
    	.show();
    }
   
   public void startIntent(IntentCallback target,
			Intent intent, final int reqcode) {
		// State is recorded before startActivityForResult so onActivityResult sees the pending
		// request.
		_intent = intent;
		_isIntentNow = true;
		_intentTarget = target;
		startActivityForResult(intent, reqcode);
    }
	   
	@Override
   	public void onActivityResult(int requestCode, int resultCode,
   			Intent data) {
        LogD("onActivityResult("+requestCode+","+resultCode+","+data);
		// A pending intent takes the result whatever its request code; the state is cleared before
		// the callback runs.
		if (_isIntentNow) {
			super.onActivityResult(requestCode, resultCode, data);
			_intent = null;
			_isIntentNow = false;
			_intentTarget.onActivityResultCallback(requestCode, resultCode, data);
			_intentTarget = null;
		} else {
	    	// With no pending intent the purchase manager gets the first chance, and super runs
	    	// only if it returns false.
	    	if (!_purchasemanager.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        } else {
	            LogD("onActivityResult handled by IABUtil.");
	        }
		}
		
		// The QR manager receives every result, after either branch above.
		if (_qrcodemanager!=null) {
			_qrcodemanager.onActivityResult(requestCode, resultCode, data);
		}
    }
	   /**
	    * Casts the Cocos2d-x context, so this throws ClassCastException if the running activity is
	    * not a DeviceBridgeActivity.
	    */
	   public static DeviceBridgeActivity getActivity(){
		return (DeviceBridgeActivity) Cocos2dxActivity.getContext();
	}


    public FrameLayout getLayout() {
        return _baseLayout;
    }
    
    public String getModel() {
    	return _model;
    }

    public PurchaseManagerInterface _purchasemanager;
    public PurchaseManagerInterface getPurchaseManager(){
    	return _purchasemanager;
    }

    @Override
    public void onDestroy() {
        // The purchase manager is shut down before the activity's own teardown.
        _purchasemanager.onDestroy();
        super.onDestroy();
    }
}
