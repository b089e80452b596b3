/*
 * Gives a host app one object for cross-promotion features: a panel activity, a full-screen ad,
 * and a point balance it can query or spend over HTTP. The constructor stores the app credentials
 * in AppConfig, registers a broadcast receiver and connects on a background thread. Public show
 * methods check whether a prior connect has filled AppConfig. If not, they connect first and then
 * continue from the connect callback. The static ctx, h and clickDelegate fields are shared by
 * every instance, so the most recently constructed or set value wins. destroy() undoes the
 * receiver registration and timer.
 */
package com.jalvedex.cross.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;

import com.jalvedex.cross.internal.AppConfig;
import com.jalvedex.cross.internal.FullADActivity;
import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.internal.UniqueReceiver;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.utils.CrossInit;
import com.jalvedex.cross.utils.StorageConfig;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.ImageLoader;
import com.jalvedex.cross.utils.UrlUtils;

import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CrossPromotion {
	/**
	 * Static, so one delegate serves all instances; it is read through getClickDelegate() and
	 * cleared by destroy().
	 */
	private static ClickDelegate clickDelegate = null;
	public static interface ClickDelegate{
		void click(JSONObject jsonObject);
	}

	/**
	 * Created lazily by showProgress and set back to null on every dismiss, so each connect
	 * attempt gets a fresh dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created on the first successful panel() call and kept until destroy(), so only one refresh
	 * schedule ever runs per instance.
	 */
	private Timer timer = null;
	public static Context ctx;
	/**
	 * Created on the thread that runs the constructor; the failed-connect alert is posted to that
	 * thread's looper.
	 */
	public static Handler h = null;
	

	/**
	 * Connects off the calling thread; only a successful connect triggers sendBroadCast, whose
	 * reply is handled by the receiver registered here.
	 */
	public CrossPromotion(final Context context, final String appID, final String appKey,int bidtype) {
		ctx = context;
		CrossInit.adType = bidtype;
		CrossUtils.logInfo("Papaya CrossPromotion SDK init version V1.21");
        StorageConfig.init(context);           
		AppConfig.APP_ID = appID;
		AppConfig.appKey = appKey;
		h = new Handler();
		registerReceiver(context);
		new Thread(){
			public void run() {
				CrossInit.connectWithDelegate(appID, appKey,new ConnectedDelegate() {
							@Override
							public void finished(boolean success) {
								if(success){
									sendBroadCast(context);
								}
							}
				});
			}
		}.start();
	}

	
	/**
	 * Delegates to the four-argument constructor; gameScore is not stored.
	 */
	public CrossPromotion(Context context, String appID, String appKey,int bidtype,int gameScore) {
		this(context, appID, appKey,bidtype);
	}

	/**
	 * An empty AppConfig.deviceId means no connect has completed yet, so a connect runs with a
	 * progress dialog and the panel opens from its callback.
	 */
	public void showPanel(final Activity activity,final int showType){
		if(activity == null){
			CrossUtils.log("context con is null");
			return;
		}
		if(CrossUtils.isEmpty(AppConfig.deviceId)){
			tryToGetConnect(activity,showType,true);
			return;
		}
		panel(activity,showType);
	}
	
	/**
	 * Unlike showPanel, readiness is judged by AppConfig.sessionKey.
	 */
	public void showFullScreenAd(final Activity activity){
		if(activity == null){
			CrossUtils.log("context con is null");
			return;
		}
		if(CrossUtils.isEmpty(AppConfig.sessionKey)){
			tryToGetConnect(activity,0,false);
			return;
		}
		showFullIntent(activity);
	}
	
	public int consumePPYPoint(int point){
		return consumePoint(point);
	}
	
	public int queryPPYPoint(){
		return getPoint();
	}
	
	/**
	 * True exactly when AppConfig.channel is non-empty.
	 */
	public boolean isConnect(){
		boolean connect = true;
		if(CrossUtils.isEmpty(AppConfig.channel)){
			connect = false;
		}
		return  connect;
	}
	
	/**
	 * Unregisters through the static ctx, so if another instance was constructed later, that
	 * instance's context is used.
	 */
	public void destroy(){
		CrossInit.release();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		clearClickDelegate();
		unregisterReceiver(ctx);
	}
	
	/**
	 * Builds the banner view that FullADActivity later reads from its static adView; it must run
	 * before showFullScreenAd for that activity to have a view.
	 */
	public void prepareFullScreenAD(Context context){
		if(context == null){
			CrossUtils.log("context con is null");
			return;
		}
		if(CrossUtils.isEmpty(AppConfig.deviceId)){
			tryToGetConnect(context);
			return;
		}
		FullADActivity.adView = new BannerAdView(context,10,false,false,true);
	}
	
	public int getAdType(){
		return CrossInit.adType;
	}
	
	public void setPanelFinishedDel(PanelFinishedDelegate panelFinishedDel){
		ImageLoader.getInstance().setPanelFinishedDelegate(panelFinishedDel);
	}
	
	
	
	private UniqueReceiver receiver;
	
	/**
	 * Registers for the virtual-ID reply action that answers sendBroadCast.
	 */
	private void registerReceiver(Context context){
		if(context == null){
			CrossUtils.log("context con is null");
			return;
		}
		receiver = new UniqueReceiver();
		IntentFilter intentFilter = new IntentFilter("com.papayamobile.ACTION_RETURN_VIRTUAL_ID");
		context.registerReceiver(receiver, intentFilter);
	}
	
	private void unregisterReceiver(Context context){
		if(context == null){
			CrossUtils.log("context con is null");
			return;
		}
		// The null check makes a second destroy() a no-op instead of unregistering twice.
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public void setClickDelegate(ClickDelegate clickDelegate){
		CrossPromotion.clickDelegate = clickDelegate;
	}
	
	public void setFullAdClosedDelegate(CloseDelegate closeDelegate){
		FullADActivity.setCloseDelegate(closeDelegate);
	}
	
	public void clearClickDelegate(){
		clickDelegate = null;
	}
	
	public void setAutoFresh(boolean isFresh){
	}
	
	/**
	 * Runs CrossInit.refresh() on the Timer thread, not the UI thread.
	 */
	final class RefreshTask extends TimerTask{
		public void run() {
			CrossInit.refresh();
		}
	}
	
	public static interface ConnectedDelegate {
		void finished(boolean connect);
	}
	
	public static interface PanelFinishedDelegate{
		void finished(boolean isSuccess);
	}
	
	public static interface CloseDelegate{
		void closed();
	}
	
	
	public static ClickDelegate getClickDelegate(){
		return clickDelegate;
	}

	/**
	 * Needs panel data already loaded in ImageLoader; without it only a toast is shown.
	 */
	final void panel(Activity activity,int showType) {
		if(ImageLoader.getInstance().getArray() == null){
			CrossUtils.showToast(activity, "Can't get the panel data");
			return;
		}
		if(timer == null){
			timer = new Timer();
			// The first delay and the repeat period both come from AppConfig.lastErrorCode.
			timer.schedule(new RefreshTask(), AppConfig.lastErrorCode,AppConfig.lastErrorCode);
		}
		Intent panel;
		panel = new Intent(activity, NewPanelActivity.class);
		panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int orientationLandscape = activity.getResources().getConfiguration().orientation;
		// Landscape passes type 20; portrait or any other orientation passes 21.
		panel.putExtra("type", orientationLandscape==Configuration.ORIENTATION_LANDSCAPE?20:21);
		panel.putExtra("showType",showType);
		panel.putExtra("titlebar", CrossUtils.getTitleBar(activity));
		if(CrossUtils.isFullScreen(activity)){
			panel.putExtra("isFull", true);
		}else{
			panel.putExtra("isFull", false);
		}
		CrossUtils.startActivity(activity,panel);
	}
	
	final void showFullIntent(final Activity activity){
		Intent fullAdIntent = new Intent(activity, FullADActivity.class);
		fullAdIntent.putExtra("isFull", CrossUtils.isFullScreen(activity));
		fullAdIntent.putExtra("isPortrait", CrossUtils.isPortrait(activity));
		CrossUtils.startActivity(activity, fullAdIntent);
	}
	
	/**
	 * Announces this package and SDK version so the receiver can get a virtual ID back.
	 */
	final void sendBroadCast(Context context){
		if(context == null){
			CrossUtils.log("context con is null");
			return;
		}
		Intent broadCast = new Intent("com.papayamobile.ACTION_GET_VIRTUAL_ID");
		broadCast.putExtra("packageName",context.getPackageName());
		// Strips the leading "V", sending "1.21".
		broadCast.putExtra("version","V1.21".substring(1));
		context.sendBroadcast(broadCast);
	}
	
	/****************************************** consume point *************************************************/
	private long time = 0;
	private int point = -1;  //获取的积分
	int consumeResult = -5;   //消费扣分的成功失败判断
	// Consume the ppy point. And will return the result.
	// >0: return the last point.  <0: Fail.
	private int consumePoint(int point) {
		if (CrossUtils.isEmpty(AppConfig.country)) {
			CrossInit.connect(AppConfig.APP_ID, AppConfig.appKey);
		}
		// Allows one request per 15 seconds: a first call at t=0 goes ahead, a call at 10000 ms
		// returns -4, a call at 20000 ms goes ahead and restarts the window.
		if (time == 0) {
			time = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - time > 15000) {
				time = System.currentTimeMillis();
			} else {
				return -4;
			}
		}
		if (CrossUtils.isEmpty(AppConfig.country)) {
			// The parameter shadows the field, so this sets both the field and the returned value
			// to -5.
			point = this.point = -5;
		} else {
			// The "{1}" placeholder in the template is replaced by the amount; for example, 30
			// gives the same template with "30" in that place.
			String uri = AppConfig.country.replace("{1}", Integer.toString(point));
			uri += UrlUtils.getParamSuffix();
			UrlFetchTask fetchTask = new UrlFetchTask(UrlUtils.buildUrl(uri));
			fetchTask.callback = new UrlFetchTask.FetchCallback() {
								@Override
								public void onError(int statusCode) {
									consumeResult = -5;
									CrossUtils.log("consumeFailed before interrrupt + statuscode = " + statusCode);
								}

								@Override
								public void onSuccess(URLConnection httpConn) {
									String strResult = UrlUtils.readContent(httpConn);
									consumeResult = CrossUtils.parseInt(strResult, -5);
									CrossUtils.log("consume finished before interrrupt content = " + strResult);
								}
							};
			// run() is called directly on the caller's thread, and consumeResult is read straight
			// after it returns. A failed or unparsable reply sets -5.
			fetchTask.run();
			CrossUtils.log("after sleep !!! result = " + consumeResult);
			point = consumeResult;
		}
		return point;
	}
	
	// Get the ppy point. And will return the result.
	private int getPoint() {
		// A connect is attempted first if the template is empty. An empty value after that gives
		// -1.
		if (CrossUtils.isEmpty(AppConfig.language)) {
			CrossInit.connect(AppConfig.APP_ID, AppConfig.appKey);
		}
		if (CrossUtils.isEmpty(AppConfig.language)) {
			point = -1;
		} else {
			// If the template already contains "?=", the parameter suffix is appended; otherwise a
			// full query is added.
			String uri = AppConfig.language + (AppConfig.language.contains("?=")?UrlUtils.getParamSuffix():UrlUtils.getParamQuery());
			UrlFetchTask fetchTask = new UrlFetchTask(UrlUtils.buildUrl(uri));
			String log = "point url = "+fetchTask.url.toString().toString();
			fetchTask.callback = new UrlFetchTask.FetchCallback() {
						@Override
						public void onError(int statusCode) {
							point = -1;
							CrossUtils.log("Failed before interrrupt + statuscode = " + statusCode);
						}

						@Override
						public void onSuccess(URLConnection httpConn) {
							String strResult = UrlUtils.readContent(httpConn);
							point = CrossUtils.parseInt(strResult, -1);
							CrossUtils.log("finished before interrrupt content = "
											+ strResult);
						}
					};
			fetchTask.run();
			CrossUtils.log("after sleep !!! ppy = " + point);
		}
		return point;
	}
/**********************END****************************************************************************/

	/****************************************** 需要网络连接相关处理 Start ******************************************/
	private void showProgress(final Activity activity) {
		// The dialog is cancelable, so the user can dismiss it while the connect continues.
		if(progressDialog ==null){
			progressDialog = ProgressDialog.show(activity, "", "Loading...", true, true);
		}else{
			progressDialog.show();
		}
	}

	final void dismissProgess() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Used when the full-screen ad is being prepared. Success calls prepareFullScreenAD again,
	 * which starts another attempt if deviceId is still empty.
	 */
	private void tryToGetConnect(final Context context) {
		Thread checkConnectThread = new Thread() {
			public void run() {
				CrossInit.connectWithDelegate(AppConfig.APP_ID, AppConfig.appKey, new ConnectedDelegate() {
					@Override
					public void finished(boolean success) {
						if(success){
							prepareFullScreenAD(context);
						}else{
							CrossUtils.log("Network connection failed.");
						}
					}
				});
			}
		};
		checkConnectThread.start();
	}
	
	/**
	 * isPanel chooses what opens after a successful connect: the panel with showType, or the
	 * full-screen ad.
	 */
	private void tryToGetConnect(final Activity activity, final int showType, final boolean isPanel) {
		if(activity == null){
			CrossUtils.log("context con is null");
			return;
		}
		showProgress(activity);
		Thread checkConnectThread = new Thread() {
			public void run() {
				CrossInit.connectWithDelegate(AppConfig.APP_ID, AppConfig.appKey, new ConnectedDelegate() {
					@Override
					public void finished(boolean success) {
						dismissProgess();
						if (success) {
							if(isPanel){
								panel(activity,showType);
							}else{
								showFullIntent(activity);
							}
						} else {
							// The connect callback may not run on the UI thread, so the alert is
							// built on h's thread.
							h.post(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(activity).setMessage("Connect to internet and enjoy more wonderful FREE games!")
											.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													openWirelessSetting(activity);
												}
											}).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
								}
							});
						}
					}
				});
			}
		};
		checkConnectThread.start();
	}

	/**
	 * Opens the system wireless settings screen through the CrossUtils launcher.
	 */
	final void openWirelessSetting(Context act) {
		Intent intent = new Intent();
		intent.setAction("android.settings.WIRELESS_SETTINGS");
		CrossUtils.startActivity(act,intent);
	}
	
	/****************************************** 需要网络连接相关处理 End ******************************************/
}
