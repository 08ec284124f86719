/*
 * Hosts the Cocos2d-x game activity. onCreate sets orientation from a native flag, warns debug
 * builds with no Wi-Fi or Ethernet, caches the Wi-Fi IP, sets up push and the platform helper, and
 * passes the launch intent to WGPlatform. Lifecycle callbacks are forwarded to WGPlatform, and
 * onResume starts an auto login behind a loading dialog on first start or after a long pause. The
 * activity is also the default uncaught exception handler: it writes crash traces with device
 * details to app storage, then ends the process.
 */
package com.tencent.tmgp.warofpower;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.cocos.CCPushHelper;
import com.alsalin.tencent.TencentHelper;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements Thread.UncaughtExceptionHandler{
	static String hostIPAdress = "0.0.0.0";
	public static TencentHelper tencentHelper = null;
	private native static boolean nativeIsLandScape();
	private native static boolean nativeIsDebug();
	private ProgressDialog mAutoLoginWaitingDlg;
	/**
	 * Epoch seconds of the last onPause; zero means no pause yet, which makes onResume skip the
	 * timeout test.
	 */
	private long pauseTime = 0;
	/**
	 * True until the first onResume ends, so the first resume always starts the auto login.
	 */
	private boolean firstStart = true;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so a crash in the rest of setup is still written to disk.
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		if( nativeIsLandScape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		if( nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			//ask to turn on wifi when no wifi or ethernet connection is active
			if(!isNetworkConnected()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Warning");
				builder.setMessage("Please open WIFI for debuging...");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) { 
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						// OK opens Wi-Fi settings and then ends the whole process; Cancel only
						// closes the dialog and startup goes on.
						finish();
						System.exit(0);
					} 
				});
				builder.setNegativeButton("Cancel", null);
				builder.setCancelable(true);
				builder.show();
			}
		}
		
		hostIPAdress = getHostIpAddress();
		
        CCPushHelper.init(this);
        tencentHelper = new TencentHelper(this);
		
		// Both branches pass the intent to handleCallback and differ only in the log message.
		if (WGPlatform.wakeUpFromHall(getIntent())) {
			Logger.d("LoginPlatform is Hall");
			Logger.d(getIntent());
			WGPlatform.handleCallback(getIntent());
		} else {
			Logger.d("LoginPlatform is not Hall");
			Logger.d(getIntent());
			WGPlatform.handleCallback(getIntent());

		}		
	}
	
	private boolean isNetworkConnected() { 
	    boolean connected = false; 
	       ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); 
	       if (cm != null) { 
	           NetworkInfo networkinfo = cm.getActiveNetworkInfo(); 
	           List<Integer> availableNetworkTypes = new ArrayList<Integer>(); 
	           availableNetworkTypes.add(ConnectivityManager.TYPE_WIFI); 
	           try { 
	                // TYPE_ETHERNET is looked up by reflection; if the field is absent only Wi-Fi
	                // counts, so mobile data always gives false.
	                Field fETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET"); 
	                availableNetworkTypes.add(fETHERNET.getInt(null)); 
	            } catch ( NoSuchFieldException e ) { 
	           } catch ( IllegalAccessException e ) { 
	                throw new RuntimeException(e); 
	          } 
	          if (networkinfo != null && availableNetworkTypes.contains(networkinfo.getType())) { 
	              connected = true; 
	         } 
	     } 
	      return connected; 
	}
	
	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The int holds the first octet in its lowest byte; operands are evaluated left to right,
		// so each >>>= brings the next byte down, e.g. 0x0101A8C0 gives 192.168.1.1.
		return ((ipAddress & 0xff) + "." + ((ipAddress >>>= 8) & 0xff) + "."
				+ ((ipAddress >>>= 8) & 0xff) + "." + ((ipAddress >>>= 8) & 0xff));
	}
	
	public static String getLocalIpAddress() { 	
		return hostIPAdress;
	}
	
    public void uncaughtException(Thread t, Throwable e) {
        try {
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS");
    		String timeStamp = formatter.format(new Date());
    		String fileName = "android-"+ timeStamp + ".txt";
    		// path is made a directory and each timestamped crash file is created inside it.
    		String path = getFilesDir().getAbsolutePath() + File.separator + "exce.txt";
    		new File(path).mkdirs();
    		File file = new File(path, fileName);
    		FileOutputStream fos = new FileOutputStream(file);
    		PrintWriter pw = new PrintWriter(fos);
    		// The unmodified trace goes to the file first; the extended one below is appended
    		// after it.
    		e.printStackTrace(pw);

    		StringWriter sw = new StringWriter();
    		PrintWriter pws = new PrintWriter(sw);
    		StackTraceElement[] elements = e.getStackTrace();
    		StackTraceElement[] elementsAppend = new StackTraceElement[elements.length + 3];
    		System.arraycopy(elements, 0, elementsAppend, 0, elements.length);
    		// Model, OS release and build fingerprint are added as three frames with line -1, so
    		// they print after the real frames in both logcat and the file.
    		elementsAppend[elements.length] = new StackTraceElement("Android","MODEL",Build.MODEL,-1);
    		elementsAppend[elements.length + 1] = new StackTraceElement("Android","VERSION",Build.VERSION.RELEASE,-1);
    		elementsAppend[elements.length + 2] = new StackTraceElement("Android","FINGERPRINT",Build.FINGERPRINT,-1);
    		e.setStackTrace(elementsAppend);
    		e.printStackTrace(pws);
    		String content = sw.toString();
    		
    		pws.close();
    		
    		Log.e("cartoonwar", content);
    		pw.append(content);
    		pw.close();
    		
        } catch (Exception ex) {
            // A failure to save is only logged; the finally block still runs.
            Log.e("cartoonwar", "Can not save exception.", ex);
        } finally {
            Log.e(getPackageName(), "Thread " + t.getName() + " exit with uncaught exception.", e);
            // Runs in every case, so the exception is not passed on to any other handler.
            System.exit(1);
        }
    }

    @Override
    protected void onStart() {
        // Paired with stopPay in onStop, so payment is set up again on each return to the
        // foreground.
        TencentHelper.initPay();
        super.onStart();
    }
    
    public void startWaiting(){
    	Logger.d("startWaiting");
    	// Dismisses any dialog still showing so repeated calls do not stack dialogs.
    	stopWaiting();
    	mAutoLoginWaitingDlg = new ProgressDialog(this);
    	mAutoLoginWaitingDlg.setTitle("loading...");
		mAutoLoginWaitingDlg.show();
    }
    
	public void stopWaiting(){
		Logger.d("stopWaiting");
		// Does nothing when no dialog exists yet or it is already hidden.
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
		}
	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
		WGPlatform.onRestart();
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        WGPlatform.onResume();
        //第一次打开游戏，或离开游戏超过30分钟后回来，需要立刻调用登录接口
        if(firstStart || (pauseTime != 0 && (System.currentTimeMillis() / 1000) - pauseTime > 1800))
		{
        	Logger.d("MsdkStat", "start auto login");
        	this.startWaiting();
        	WGPlatform.WGLoginWithLocalInfo();
		}else{
			Logger.d("MsdkStat", "do not start auto login");
		}
        // Cleared after the test so only the first resume counts as a first start.
        firstStart = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        //调用离开游戏时的游戏回调函数
        WGPlatform.onPause();
        // Kept in seconds to match the comparison in onResume.
        pauseTime = System.currentTimeMillis() / 1000;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Intents delivered to the running activity get the same handling as the launch intent in
		// onCreate.
		if (WGPlatform.wakeUpFromHall(intent)) {
			Logger.d("LoginPlatform is Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		} else {
			Logger.d("LoginPlatform is not Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		} 
    }
    
    @Override
    protected void onStop() {
        super.onStop();
		WGPlatform.onStop();
        TencentHelper.stopPay();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        WGPlatform.onDestory(this);
    }
    
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        WGPlatform.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult");
    }
    
}
