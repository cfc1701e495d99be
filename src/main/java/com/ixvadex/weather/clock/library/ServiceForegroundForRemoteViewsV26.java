/*
 * Runs the location service as a foreground service that drives the widget and notification views.
 * Each start command first ensures a foreground notification, then handles one extra. SHUTDOWN
 * stops the service, while UPDATE_ALL_REMOTE_VIEWS refreshes the views, re-registers receivers and
 * starts location updates. On creation and on task removal it registers user-present, screen
 * on/off and battery receivers on top of the base service-message receiver. On destroy or task
 * removal it asks for a restart while any widget or notification view is active, and static
 * helpers look up a service class in the ActivityManager's running-service list.
 */
package com.ixvadex.weather.clock.library;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.neon.R;

import java.util.List;

import needle.BackgroundThreadExecutor;
import needle.Needle;

public class ServiceForegroundForRemoteViewsV26 extends ServiceAbstractLocation {

	/**
	 * Separate from the base class binder; onBind here returns an instance of this class.
	 */
	public class LocalBinder extends Binder {
	}

	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Starts at 1, so the first call with a different id goes through the cancel branch in
	 * createAndShowQuickForegroundNotification.
	 */
	int lastShownNotificationId = 1;

	UserPresentBroadcastReceiver userPresentBroadcastReceiver;
	ScreenOnOffBroadcastReceiver screenOnOffBroadcastReceiver;
	BatteryChangeBroadcastReceiver batteryChangeBroadcastReceiver;

	/**
	 * super.onCreate runs first so the base service-message receiver and location setup exist; the
	 * three receivers are then constructed before registerReceivers registers them.
	 */
	public void onCreate() {
		super.onCreate();

		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onCreate()");

		userPresentBroadcastReceiver = new UserPresentBroadcastReceiver();
		screenOnOffBroadcastReceiver = new ScreenOnOffBroadcastReceiver();
		batteryChangeBroadcastReceiver = new BatteryChangeBroadcastReceiver();
		registerReceivers();

	}

	/**
	 * Skips the work when the ActivityManager already reports this service in the foreground.
	 * Otherwise startForeground is called with the quick notification, and when nid differs from
	 * the last recorded id the manager is asked to cancel nid. Trace: a first call with 234567
	 * differs from 1, so cancel(234567) runs and 234567 is recorded; later calls with 234567 skip
	 * the cancel.
	 */
	private void createAndShowQuickForegroundNotification(
			Service mFakeForegroundService, int nid) {
		boolean actualStatus;

		actualStatus = isServiceRunningInForeground(mFakeForegroundService,
				mFakeForegroundService.getClass());

		if (actualStatus) {
			return;
		}

		NotificationManager mNotificationManager = (NotificationManager) mFakeForegroundService
				.getSystemService(NOTIFICATION_SERVICE);
		mFakeForegroundService.startForeground(nid,
				HelperNotificationLibrary.getQuickNotificaton(
								mFakeForegroundService, mNotificationManager,
								mFakeForegroundService
										.getString(R.string.notification_click_launch_activity)));
		if (nid != lastShownNotificationId) {
			mNotificationManager.cancel(nid);
		}
		lastShownNotificationId = nid;

	}

	/**
	 * Scans every running service and returns the foreground flag of the first entry whose class
	 * name matches, or false when none matches; the elapsed time is only logged.
	 */
	public static boolean isServiceRunningInForeground(Context context,
			Class<?> serviceClass) {
		long startTime = System.currentTimeMillis();
		String serviceName = serviceClass.getName();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo service : services) {
			if (serviceName.equals(service.service.getClassName())) {

				Log.d(Constants.LOG_TAG,
						"WigdetUpdate Ixvadex -- isServiceRunningInForeground true executed in "
								+ (System.currentTimeMillis() - startTime));

				return service.foreground;

			}
		}

		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- isServiceRunningInForeground false executed in "
						+ (System.currentTimeMillis() - startTime));
		return false;
	}

	/**
	 * Uses the same lookup as isServiceRunningInForeground but returns true for any match,
	 * foreground or not.
	 */
	public static boolean isServiceRunning(Context context,
			Class<?> serviceClass) {
		long startTime = System.currentTimeMillis();
		String serviceName = serviceClass.getName();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo service : services) {
			if (serviceName.equals(service.service.getClassName())) {

				Log.d(Constants.LOG_TAG,
						"WigdetUpdate Ixvadex -- isServiceRunning true executed in "
								+ (System.currentTimeMillis() - startTime));

				return true;
			}
		}

		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- isServiceRunning false executed in "
						+ (System.currentTimeMillis() - startTime));
		return false;
	}

	/**
	 * Schedules a restart, registers the receivers again, then lets the base class log the
	 * removal.
	 */
	public void onTaskRemoved(Intent rootIntent) {
		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onTaskRemoved()");

		restartService();
		registerReceivers();
		super.onTaskRemoved(rootIntent);

	}

	public void restartService() {

		// Nothing is scheduled when no widget or notification view is active.
		if (!HelperWeatherClockLibrary
				.isAnyWidgetOrNotificationActiveViewsActive(this)) {
			return;
		}

		final RestartServiceBroadcastReceiver restartServiceReceiver = new RestartServiceBroadcastReceiver();
		restartServiceReceiver.setNextRestart(ServiceForegroundForRemoteViewsV26.this);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs before any extra is read, including on a SHUTDOWN intent, which then leaves the
		// foreground at once in shutDown.
		createAndShowQuickForegroundNotification(
				ServiceForegroundForRemoteViewsV26.this, 234567);

		// Replaces the base class handling without calling it. SHUTDOWN is checked first here, so
		// an intent with SHUTDOWN false matches neither other branch, and any
		// UPDATE_ALL_REMOTE_VIEWS or SCREEN_OFF extra in it is ignored.
		if (intent != null) {

			if (intent.hasExtra("SHUTDOWN")) {
				if (intent.getBooleanExtra("SHUTDOWN", false)) {
					Log.d(Constants.LOG_TAG,
							"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() SHUTDOWN");
					shutDown();
					return START_NOT_STICKY;
				}
			} else if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
				Log.d(Constants.LOG_TAG,
						"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() UPDATE_ALL_REMOTE_VIEWS");

				// Non-widget views are updated synchronously and widgets asynchronously with the
				// flag false, unlike the true passed after a location fix.
				HelperWeatherClockLibrary.updateAllExceptWidget(this);
				WidgetHelper.refreshAllWidgetsInAsyncTask(this, false);
				registerReceivers();

				startLocationUpdates(this);

			} else if (intent.hasExtra("SCREEN_OFF")) {
				Log.d(Constants.LOG_TAG,
						"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand() SCREEN_OFF");
			}

		}

		// START_REDELIVER_INTENT makes the system recreate the service after it is killed and
		// deliver the last intent again, so its extra is handled anew.
		return START_REDELIVER_INTENT;
	}

	private void shutDown() {
		// stopForeground(true) removes the foreground notification before the service stops.
		stopForeground(true);
		stopSelf();
	}

	public void onDestroy() {

		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onDestroy");

		// While views are active a restart is scheduled, and the restarted service registers its
		// receivers again, so the updates keep coming.
		if (HelperWeatherClockLibrary
				.isAnyWidgetOrNotificationActiveViewsActive(getApplicationContext())) {
			restartService();
		}

		// All four removals share one try, so an exception from an earlier call skips the later
		// ones; the battery receiver removal itself runs on a background thread.
		try {
			unregisterReceiver(userPresentBroadcastReceiver);
			unregisterReceiver(screenOnOffBroadcastReceiver);
			unregisterReceiverBatteryChangeBroadcast();
			unregisterReceiverServiceMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(Constants.LOG_TAG,
				"WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onBind");

		return mBinder;
	}

	private void registerUserPresentBroadcastReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(userPresentBroadcastReceiver, filter);
	}

	/**
	 * One receiver handles both screen-off and screen-on.
	 */
	private void registerScreenOnOffBroadcastReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOnOffBroadcastReceiver, filter);
	}

	private void registerBatteryChangeBroadcastReceiver() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryChangeBroadcastReceiver, filter);
	}

	@Override
	protected void unregisterReceiverBatteryChangeBroadcast() {

		Log.d(Constants.LOG_TAG,
				" BatteryChangeBroadcastReceiver unregisterReceiverBatteryChangeBroadcast ServiceForegroundForRemoteViewsV26 ");

		// The unregister is posted to a Needle background executor tagged background_work, so this
		// method returns before the receiver is removed; any exception is caught on that thread.
		BackgroundThreadExecutor executor = Needle.onBackgroundThread();
		executor.withTaskType("background_work");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					unregisterReceiver(batteryChangeBroadcastReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void registerReceivers() {
		// The base call is guarded by its flag, while the three registrations below carry no such
		// check; this method is reached from onCreate, onTaskRemoved and every
		// UPDATE_ALL_REMOTE_VIEWS command.
		super.registerReceivers();

		// These three receivers are registered after the base service-message receiver, on the
		// calling thread, so they are active before onDestroy can unregister them.
		registerUserPresentBroadcastReceiver();
		registerScreenOnOffBroadcastReceiver();
		registerBatteryChangeBroadcastReceiver();

	}

}
