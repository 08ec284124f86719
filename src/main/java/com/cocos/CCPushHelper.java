/*
 * Static front end to the push service. The init overloads store the application context and
 * activity in static fields, and those fields gate almost every other call. Each forwarding method
 * calls CCPush only when gContext is set, and the int-returning ones return -1 otherwise, so init
 * must come first. CCPushClientReceiver reads mCocos2dxActivity to post its callbacks onto the GL
 * thread. Analytics requests are not run inline: they are posted as messages to analyticshandler
 * and carried out when that handler processes them.
 */
package com.cocos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellerio.push.analytics.Analytics4Push;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class CCPushHelper {

	private static String TAG = "CCPushHelper";
	/**
	 * 实例
	 */
	protected static Cocos2dxActivity mCocos2dxActivity = null;
	/**
	 * Application context taken from the activity; it stays null until an init overload receives a
	 * non-null activity.
	 */
	protected static Context gContext = null;
	
	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param appKey appKey
	 * @param channel channel
	 */
	public static void init(final Cocos2dxActivity activity, final String appKey, final String channel){
		// This form defaults isInForeground to true.
		init(activity, appKey, channel, true);
	}
	
	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param appKey appKey
	 * @param channel channel
	 * @param isInForeground isInForeground
	 */
	public static void init(final Cocos2dxActivity activity, final String appKey, final String channel, boolean isInForeground){
		// A null activity leaves any earlier state untouched. A second init overwrites both fields
		// and calls CCPush.init again.
		if (activity != null) {
			gContext = activity.getApplicationContext();
			mCocos2dxActivity = activity;
			CCPush.init(gContext, appKey, channel, isInForeground);
		}
	}
	
	public static void init(final Cocos2dxActivity activity){
		// This form defaults isInForeground to true and passes no appKey or channel.
		init(activity, true);
	}
	
	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param isInForeground isInForeground
	 */
	public static void init(final Cocos2dxActivity activity, boolean isInForeground){
		if (activity != null) {
			gContext = activity.getApplicationContext();
			mCocos2dxActivity = activity;
			CCPush.init(gContext, isInForeground);
		}
	}
	
	/**
	 * 启动/停止推送服务
	 * 
	 * @param start 是否启动服务
	 */
	public static void setPushSwitchState(final boolean start){
		// Before init this returns without doing anything or logging.
		if (gContext != null) {
			if (start) {
				CCPush.startPush(gContext);
			} else {
				CCPush.stopPush(gContext);
			}
		}
	}
	
	/**
	 * 设置Tag的方法
	 * 
	 * @param tagList 期望添加Tag列表
	 */
	public static void setTags(final List<String> tagList){
		if (gContext != null) {
			CCPush.setTags(gContext, tagList);
		}
	}
	
	/**
	 * 删除Tag的方法
	 * 
	 * @param tagList 需要删除的Tag列表
	 */
	public static void delTags(final List<String> tagList){
		if (gContext != null) {
			CCPush.delTags(gContext, tagList);
		}
	}
	
	/**
	 * 设置别名
	 * 
	 * @param account 别名
	 */
	public static void setAccount(String account){
		if (gContext != null) {
			CCPush.setAccount(gContext, account);
		}
	}
	
	/**
	 * 删除别名
	 */
	public static void delAccount(){
		if (gContext != null) {
			CCPush.delAccount(gContext);
		}
	}
	
	
	/**
	 * 本地定时器
	 * 
	 * @param timeInSeconds 距离现在多少秒
	 * @param title
	 * @param content 
	 * @param extra
	 * @return 未初始化时为-1
	 */
	public static int setLocalTimer(long timeInSeconds, String title, String content, String extra){
		// -1 stays the result whenever gContext is null; otherwise the value comes from CCPush.
		int ret = -1;
		if (gContext != null) {
			// Seconds become milliseconds using long arithmetic, for example 90 becomes 90000, so
			// there is no int overflow.
			ret = CCPush.setLocalTimer(gContext, false, timeInSeconds * 1000, title, content, extra);
		} else {
			Log.d("", "CCPushHelper.setLocalTimer() ret=" + ret);
		}
		
		return ret;
	}

	/**
	 * 取消本地定时器
	 * 
	 * @param timeInSeconds 距离现在多少秒
	 * @param title
	 * @param content 
	 * @param extra
	 * @return 未初始化时为-1
	 */
	public static int cancelLocalTimer(long timeInSeconds, String title, String content, String extra){
		int ret = -1;
		if (gContext != null) {
			// Uses the same seconds-to-milliseconds conversion as setLocalTimer but passes no
			// boolean flag.
			ret = CCPush.cancelLocalTimer(gContext, timeInSeconds * 1000, title, content, extra);
		} else {
			Log.d(TAG, "CCPushHelper.cancelLocalTimer() ret=" + ret);
		}
		
		return ret;
	}
	
	/**
	 * 取消本地所有的定时器
	 * 
	 * @return 未初始化时为-1
	 */
	public static int cancelAllLocalTimer(){
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.cancelAllLocalTimer(gContext);
		} else {
			Log.d(TAG, "CCPushHelper.cancelAllLocalTimer() ret=" + ret);
		}
		
		return ret;
	}
	
	/**
	 * 设置夜间静音时间
	 * 
	 * @param fromh 起始小时
	 * @param fromm 起始分钟
	 * @param toh 结束小时
	 * @param tom 结束分钟
	 * @return 未初始化时为-1
	 */
	public static int setSilentTime(int fromh, int fromm, int toh, int tom) {
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.setSilentTime(gContext, fromh, fromm, toh, tom);
		}
		// Unlike the timer methods, this logs the result both when initialised and when not.
		Log.d(TAG, "CCPushHelper.setSilentTime() ret=" + ret);
		return ret;
	}
	
	/**
	 * 删除夜间静音时间
	 * 
	 * @return 未初始化时为-1
	 */
	public static int delSilentTime() {
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.delSilentTime(gContext);
		}
		Log.d(TAG, "CCPushHelper.delSilentTime() ret=" + ret);
		return ret;
	}
	
	/**
	 * 设置DEBUG模式
	 * 
	 * @param debug
	 */
	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "CCPushHelper.setDebugMode() debug=" + debug);
		// Not gated on gContext, so this can be called before init.
		CCPush.setDebugMode(debug);
	}
	
	/**
	 * 获得版本号
	 * 
	 * @return 版本号
	 */
	public static String getSDKVersion(){
		// Not gated on gContext either; the value is logged and then returned unchanged.
		String ret = CCPush.getSDKVersion();
		Log.d(TAG, "CCPushHelper.getSDKVersion() ret=" + ret);
		
		return ret;
	}
	
	/**
	 * 获得自定义数据
	 * 
	 * @param intent intent
	 */
	public static JSONObject getParams(Intent intent){
		// Also works before init, because it needs only the intent.
		JSONObject ret = CCPush.getParams(intent);
		Log.d(TAG, "CCPushHelper.getParams() ret=" + ret.toString());
		
		return ret;
	}
	
	/**
	 * 发送即时消息
	 * 
	 * @param receiver 接收人
	 * @param title 标题
	 * @param content 内容
	 * @param extra
	 * @return 未初始化时为-1
	 */
	public static int sendImMessage(String receiver, String title, String content, String extra) {
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.sendImMessage(gContext, receiver, title, content, extra);
		} else {
			Log.d(TAG, "CCPushHelper.sendImMessage() ret=" + ret);
		}
		return ret;
	}
	
	/**
	 * Analytics模块，设置DEBUG模式
	 * 
	 * @param debug
	 */
	public static void setDebugModeForAnalytics(boolean debug) {
		Log.d(TAG, "CCPushHelper.setDebugModeForAnalytics() debug=" + debug);
		// The flag is autoboxed into Message.obj and unboxed in handleMessage; unlike the two
		// executeAnalytics methods, it is sent even before init.
		analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_INIT, debug));
	}
	
	/**
	 * Analytics模块，上报事件
	 * 
	 * @param eventId 事件ID
	 */
	public static void executeAnalytics(String eventId) {
		Log.d(TAG, "CCPushHelper.executeAnalytics() eventId=" + eventId);
		if (gContext != null) {
			// Events reported before init are dropped, not queued.
			analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_EXECUTE, eventId));
		}
	}
	
	/**
	 * Analytics模块，上报带计数字段的事件
	 * 
	 * @param eventId 事件ID
	 * @param params 计数的字段，key,value关系的Map
	 */
	public static void executeAnalytics(String eventId, HashMap<String, Object> params) {
		Log.d(TAG, "CCPushHelper.executeAnalytics() eventId=" + eventId);
		
		if (gContext != null) {
			// Message.obj holds a single object, so the event id and map travel together in a
			// bean. The map is held by reference, so the caller's later changes show up if they
			// happen before the message is handled.
			final AnalyticsBean bean = new AnalyticsBean(eventId, params);
			analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_EXECUTE2, bean));
		}
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * first loads CCPushHelper, and handleMessage runs on that thread. The message codes at the
	 * end of the class choose which analytics call to make.
	 */
	private static Handler analyticshandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CODE_INIT) {
				Boolean b = (Boolean)msg.obj;
				Analytics4Push.setDebugMode(b);
			} else if (msg.what == CODE_EXECUTE) {
				// String.valueOf turns a null obj into the string "null" rather than throwing.
				String eventId = String.valueOf(msg.obj);
				// gContext is read when the message is handled, not when it was posted; the
				// executeAnalytics methods post only after checking it is set.
				Analytics4Push.executeAnalytics(gContext, eventId);
			} else if (msg.what == CODE_EXECUTE2) {
				AnalyticsBean b = (AnalyticsBean)msg.obj;
				if (b != null) {
					Analytics4Push.executeAnalytics(gContext, b.eventId, b.params);
				}
			}
		}
	};
	
	/**
	 * Carries an event id and its count map as the one object a Message can hold.
	 */
	static class AnalyticsBean {
		private String eventId;
		private HashMap<String, Object> params;
		
		public AnalyticsBean(String eventId, HashMap<String, Object> params) {
			this.eventId = eventId;
			this.params = params;
		}

		public String getEventId() {
			return eventId;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public HashMap<String, Object> getParams() {
			return params;
		}

		public void setParams(HashMap<String, Object> params) {
			this.params = params;
		}
		
	}

	/**
	 * These values only tell analyticshandler's three message kinds apart; they must stay
	 * distinct.
	 */
	private static final int CODE_INIT = 18;
	private static final int CODE_EXECUTE = 19;
	private static final int CODE_EXECUTE2 = 20;
}
