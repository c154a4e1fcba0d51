/*
 * Download job that is set up through its public fields and carried out by run. run picks a GET, a
 * form POST or a multipart upload from whether poststr and postfiles are empty. It sends the
 * request with timeouts of timeoutinterval seconds and reports the outcome to DownloadBridge,
 * keyed by uuidstr. During the transfer the request calls setProgressParam, and getCurrentByte and
 * getTotalByte return the last values it reported.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class DownloadBean implements Runnable,DownloadProgressInterface {
	public String downloadurl;
	public String downloadfilepath;
	public Boolean result = false;
	/**
	 * Seconds: run multiplies by 1000, so the default 30 becomes 30000 milliseconds for both the
	 * connect and the read timeout.
	 */
	public float timeoutinterval;
	/**
	 * Must not be null, because run calls length on it; the constructor sets it and postfiles to
	 * "".
	 */
	public String poststr;
	public String postfiles;
	public String uuidstr;
    /**
     * Holds the request of the latest run, assigned before sending.
     */
    HttpRequest httprequest;
	
    /**
     * Package-private, so beans are created only within this package; empty poststr and postfiles
     * select GET unless changed.
     */
    DownloadBean(){
    	poststr = "";
    	postfiles = "";
    	timeoutinterval = 30;
    }

    public float currentByte;
    public float totalByte;
    
    @Override
    public void setProgressParam(float current,float total){
    	currentByte = current;
    	totalByte = total;
    }
    
    public float getCurrentByte(){
    	return currentByte;
    }
    public float getTotalByte(){
    	return totalByte;
    }
    
    
    protected static void LogD(String msg){
    	if (DeviceBridgeActivity.DEBUG_LOG) {
    		Log.d("DownloadBean", msg);
		}
    }
    
	@Override
 	public void run() {
     	// The mode depends on which strings are empty. Both empty gives a GET, poststr alone gives
     	// a POST body, and postfiles set gives a multipart upload, with or without fields.
     	if (poststr.length()==0&&postfiles.length()==0) {

            httprequest = new HttpRequest(downloadurl, downloadfilepath);
            httprequest.setMethod("GET");
            httprequest.setReadTimeout(timeoutinterval*1000);
            httprequest.setConnectTimeout(timeoutinterval*1000);
            httprequest.setDownloadProgressInterface( this);
            
            if (httprequest.send()) {
                // Each branch calls exactly one of returnCompletedCpp or returnErrorCpp, with
                // uuidstr identifying the job.
                DownloadBridge.returnCompletedCpp(uuidstr);
			}else{
                DownloadBridge.returnErrorCpp(uuidstr);
			}
		}else if(poststr.length()>0&&postfiles.length()==0){
			
            httprequest = new HttpRequest(downloadurl, downloadfilepath);
            httprequest.setMethod("POST");
            httprequest.setPostData(poststr);
            httprequest.setReadTimeout(timeoutinterval*1000);
            httprequest.setConnectTimeout(timeoutinterval*1000);
            httprequest.setDownloadProgressInterface( this);
            
            if (httprequest.send()) {
                DownloadBridge.returnCompletedCpp(uuidstr);
			}else{
                DownloadBridge.returnErrorCpp(uuidstr);
			}
			
		}else if(postfiles.length()>0){
		    List<NameValuePair> postDataList;
	    	List<NameValuePair> postFileList;
	    	
	    	postDataList = new ArrayList<NameValuePair>();
	    	
	    	// An empty poststr sends files only, with no field parts.
	    	if (poststr.equals("")==false) {
	            // poststr has the form "a=1&b=2". Each pair is split at its first "=", so "a=" yields
	            // an empty value and "a=b=c" yields "b=c". A pair without "=" throws
	            // ArrayIndexOutOfBoundsException.
	            String[] parms = poststr.split("&");
	            for (int i = 0; i < parms.length; i++) {
	    	    	String parmstr = parms[i];
	    	    	String[] namevalue = parmstr.split("=", 2);
	                BasicNameValuePair basicnamevalue = new BasicNameValuePair(namevalue[0],namevalue[1]);
		    		LogD("downloadURLWithFile postdata name:"+namevalue[0]+" var:"+namevalue[1]);
		            postDataList.add(basicnamevalue);
				}
			}
	    	postFileList = new ArrayList<NameValuePair>();
	    	if (postfiles.equals("")==false) {
		        // Split the same way as poststr, but each value is a local file path that
		        // HttpMultipartRequest opens and uploads, e.g. "photo=/path/a.png".
		        String[] parms = postfiles.split("&");
		        for (int i = 0; i < parms.length; i++) {
		        	String parmstr = parms[i];
		        	String[] namevalue = parmstr.split("=", 2);
		        	BasicNameValuePair basicnamevalue = new BasicNameValuePair(namevalue[0],namevalue[1]);
	                LogD("downloadURLWithFile postfiles name:"+namevalue[0]+" var:"+namevalue[1]);
	                postFileList.add(basicnamevalue);
				}
			}
            
	    	HttpMultipartRequest multiparthttprequest = new HttpMultipartRequest(downloadurl, downloadfilepath, postDataList, postFileList);
            multiparthttprequest.setReadTimeout(timeoutinterval*1000);
            multiparthttprequest.setConnectTimeout(timeoutinterval*1000);
            
            multiparthttprequest.setDownloadProgressInterface( this);
            // Also stored in httprequest so that field refers to the running request in every
            // branch.
            httprequest = multiparthttprequest;
            if (multiparthttprequest.send()) {
            	DownloadBridge.returnCompletedCpp(uuidstr);
			}else{
            	DownloadBridge.returnErrorCpp(uuidstr);
			}
		}
		
	}
}
