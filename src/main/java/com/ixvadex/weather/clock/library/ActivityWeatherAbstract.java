/*
 * Base activity that keeps the selected weather entry, reacts to location fixes and refresh
 * broadcasts, and forwards minute ticks and battery changes to subclasses. onCreate and onResume
 * reload the selected entry from memory. onResume registers three receivers and onPause
 * unregisters them. A location fix either updates the existing "my location" entry or, the first
 * time, creates one and fetches its weather. Finished fetches and refresh broadcasts both go
 * through taskFinishedCommon, which sets a refresh flag in the background and then updates
 * fragments or the city list, and always the widgets. Subclasses override the empty UI hooks.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

public abstract class ActivityWeatherAbstract extends ActivityWeatherFusedLocation {
	protected HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	protected GeoCellWeather geoCellWeatherSelected;
	HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
	BroadcastReceiverRefresh broadcastReceiverRefresh = null;
	boolean isRegisteredBroadcastReceiverRefresh = false;
	boolean isRegisteredTimeTick = false;
	boolean isRegisteredBatteryChange = false;
	TimeTickReceiver timeTickReceiver;
	BatteryChangeReceiver batteryChangeReceiver;

	/**
	 * Static, so every activity built on this class shares the last battery state. The value -1
	 * means no level has been seen yet.
	 */
	protected static int batteryLevel = -1;
	protected static boolean isBatteryCharging;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
				getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

	}

	@Override
	public void onStart() {
		super.onStart();

		HelperWeatherClockLibrary.startServiceUserPresentIfNecessary(context);

		HelperWeatherClockLibrary.refreshNotificationAsync(context);

		// onStart runs before onResume, so this receiver exists before registerReceivers uses it.
		// onPause has already unregistered the previous instance, so replacing it here does not
		// leave a registration behind.
		broadcastReceiverRefresh = new BroadcastReceiverRefresh();
	}

	@Override
	protected void onResume() {
		// These helpers are recreated if they are null, because the calls below depend on them.
		if (helperWeatherLibrary == null)
			helperWeatherLibrary = new HelperWeatherLibrary();

		if (helperWeatherClockLibrary == null)
			helperWeatherClockLibrary = new HelperWeatherClockLibrary();

		// Receivers are registered before the selected entry is reloaded and before
		// super.onResume.
		registerReceivers();

		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
				getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceivers();
		super.onPause();
	}

	@Override
	public void locationReceived(Location location) {
		// A null fix or no network ends the method, so no entry is created or refreshed without
		// both.
		if (location == null) {
			Log.e(Constants.LOG_TAG, "ActivityWeatherAbstract locationReceived location is null");
			return;
		}

		if (!new HelperWeatherLibrary().isNetworkAvailable(context))
			return;

		boolean isMyLocationSettedBefore = HelperWeatherClockLibrary.isMyLocationSettedBefore(context);

		// If "my location" was set up before, only the coordinates of that entry move. Weather is
		// refreshed only when it has expired and no fetch is already running, which stops
		// duplicate requests.
		if (isMyLocationSettedBefore) {
			GeoCellWeather myLocationGeoCellWeather = HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(
					context);

			if (myLocationGeoCellWeather != null) {
				HelperWeatherLibrary.updateGeoCellWeatherLocation(context, myLocationGeoCellWeather,
						location.getLatitude(), location.getLongitude());
				if (!myLocationGeoCellWeather.isFetching()) {
					Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract locationReceived  refreshGeoCellWeatherIfExpired");
					HelperWeatherClockLibrary.refreshGeoCellWeatherIfExpired(ActivityWeatherAbstract.this,
							myLocationGeoCellWeather);
				}
			}
		} else {
			// The preference flag makes sure the "my location" entry is created and fetched only
			// once. initActivityProviderFirstStart still runs on every fix that takes this branch.
			boolean isLocationWeatherAddedToListAtLeastOnce = isLocationWeatherAddedToListAtLeastOnce(getApplicationContext());

			if (!isLocationWeatherAddedToListAtLeastOnce) {
				GeoCellWeather geoPoint = new GeoCellWeather();
				geoPoint.setLatitude(location.getLatitude());
				geoPoint.setLongitude(location.getLongitude());
				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract locationReceived saveGeoPoint");
				geoPoint.setUseMyLocationEnabled(true);
				geoPoint.setGeoCell(GeocellGenerator.compute(location.getLatitude(), location.getLongitude()));

				// The fixed id "mylocation" marks the entry that follows the device location.
				geoPoint.setGeoCellId("mylocation");

				saveMyLocationGeoCellWeatherAndFetchWeather(getApplicationContext(), geoPoint);
				setLocationWeatherAddedToListAtLeastOnce(getApplicationContext(), true);
			}

			initActivityProviderFirstStart();
		}
	}

	protected void initActivityProviderFirstStart() {
	}

	/**
	 * Written under the key "isUseMyLocationEntered", which
	 * isLocationWeatherAddedToListAtLeastOnce reads back.
	 */
	public static void setLocationWeatherAddedToListAtLeastOnce(Context context,
			boolean isUseMyLocationEntered) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isUseMyLocationEntered", isUseMyLocationEntered);
		editor.apply();
	}

	/**
	 * Does nothing if the location is already saved, if geoPoint is null, or if both coordinates
	 * are exactly 0.0. Otherwise it gives the point a new id, links that id to the geo cell, and
	 * starts a fetch while a progress dialog is shown.
	 */
	public void saveMyLocationGeoCellWeatherAndFetchWeather(final Context context, GeoCellWeather geoPoint) {

		if (HelperWeatherClockLibrary.isLocationSettedBefore(this, geoPoint))
			return;

		if (geoPoint == null)
			return;

		if (geoPoint.getLatitude() == 0.0 && geoPoint.getLongitude() == 0.0)
			return;

		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

		int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);

		HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoPoint, id);

		helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, geoPoint.getGeoCellId());

		// Store the current metric setting explicitly
		Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));

		// On success the fetched entry is stored in the background, the dialog is closed, the last
		// id becomes the selected weather id, and the common post-fetch step runs. On error only
		// the dialog is closed and the message is logged.
		TaskFinishedListener taskFinishedListener = new TaskFinishedListener() {
			@Override
			public void taskFinished(GeoCellWeather geoCellWeather) {
				if (geoCellWeather != null)
					HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context,
							geoCellWeather);

				dismissProgressDialog();

				handleBounceAnimations();

				int lastGeoCellWeatherId = HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivityWeatherAbstract.this);

				HelperWeatherClockLibrary.setSelectedWeatherId(ActivityWeatherAbstract.this, lastGeoCellWeatherId);

				taskFinishedCommon(ActivityWeatherAbstract.this, geoCellWeather);
			}

			@Override
			public void taskFinishedWithError(String errorMessage) {
				dismissProgressDialog();
				Log.e(Constants.LOG_TAG, "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage="
						+ errorMessage);
			}
		};

		Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract saveGeoPoint FetchWeatherTask");
		showProgressDialog(this);

		new FetchWeatherTask(getApplicationContext(), taskFinishedListener, geoPoint,
				Constants.getAppVersionCode(), false);
	}

	/**
	 * Defaults to false, so a fresh install takes the first-time branch in locationReceived.
	 */
	public static boolean isLocationWeatherAddedToListAtLeastOnce(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isUseMyLocationEntered", false);
	}

	/**
	 * A null result stops here. Otherwise the flag task runs on the thread-pool executor, so it
	 * runs in parallel with other AsyncTasks and does not wait in the default serial queue.
	 */
	public void taskFinishedCommon(final Context context, GeoCellWeather geoCellWeather) {
		Log.d(Constants.LOG_TAG, "taskFinishedCommon");

		if (geoCellWeather == null)
			return;

		Log.e(Constants.LOG_TAG, "taskFinishedCommon geoCellWeather=" + geoCellWeather.getLocationName() + " id="
				+ geoCellWeather.getGeoCellId());

		new SetRefreshFlagAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoCellWeather);
	}

	/**
	 * The refresh flag is written on a worker thread. The UI work then runs in onPostExecute on
	 * the main thread.
	 */
	private class SetRefreshFlagAsyncTask extends AsyncTask<GeoCellWeather, Integer, GeoCellWeather> {
		@Override
		protected GeoCellWeather doInBackground(GeoCellWeather... geoCellWeathers) {
			GeoCellWeather geoCellWeather = geoCellWeathers[0];

			HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(context, geoCellWeather, true);

			return geoCellWeather;
		}

		@Override
		protected void onPostExecute(GeoCellWeather geoCellWeather) {
			// The selected entry refreshes the fragments, date and location views, and the other
			// UI. Any other entry refreshes only the city list. Widgets are refreshed in both
			// cases.
			if (geoCellWeather.isSelectedWeather()) {
				refreshAllFragments();
				HelperWeatherClockLibrary.updateAllExceptWidget(context);
				setSecondFragmentLayout_LastRefreshTimeInformation();
				refreshDateAndCurrentLocationInBackgroundThread();

				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract onCreate geoPoint is not null");
				processUnityWeatherStates(ActivityWeatherAbstract.this, geoCellWeather, -1);
			} else
				FragmentCityListZip.refreshFragmentCityList(ActivityWeatherAbstract.this, getFragmentCityListZip());

			WidgetHelper.refreshAllWidgetsInAsyncTask(context, true);
		}
	}

	/**
	 * A one-page app checks only the selected entry, on a Needle background thread and with the
	 * activity's provider id. Otherwise an AsyncTask checks every entry.
	 */
	public void startRefreshWeathersIfNecessaryAsync() {
		if (Constants.isApplicationOnePage()) {
			BackgroundThreadExecutor executor = Needle.onBackgroundThread();
			executor.withTaskType("background_work");
			executor.execute(new Runnable() {

				@Override
				public void run() {
					int activityProvider = com.ixvadex.weatherlibrary.weatherapi.Constants
							.getWeatherProviderIdActivity(context);
					HelperWeatherClockLibrary.refreshWeatherIfExpired(ActivityWeatherAbstract.this,
							geoCellWeatherSelected, activityProvider);
				}
			});
		} else {
			AsyncTaskRefreshWeathersIfNecessary asyncTaskRefreshWeathersIfNecessary = new AsyncTaskRefreshWeathersIfNecessary(
					this);
			asyncTaskRefreshWeathersIfNecessary.execute(0);
		}
	}

	public abstract void onReceiveTimeTick();

	public abstract void onReceiveBatteryChange();

	/**
	 * Each flag prevents a second registration of the same receiver. ACTION_BATTERY_CHANGED is a
	 * sticky broadcast, so the battery receiver gets the current state right after it is
	 * registered.
	 */
	public void registerReceivers() {
		if (!isRegisteredBroadcastReceiverRefresh) {
			registerReceiver(broadcastReceiverRefresh,
					new IntentFilter(Constants.getACTION_REFRESH(context)));

			isRegisteredBroadcastReceiverRefresh = true;
		}

		if (!isRegisteredTimeTick) {
			timeTickReceiver = new TimeTickReceiver();

			registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

			isRegisteredTimeTick = true;
		}

		if (!isRegisteredBatteryChange) {
			batteryChangeReceiver = new BatteryChangeReceiver();

			registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			isRegisteredBatteryChange = true;

		}
	}

	public void showProgressDialog(Context context) {
	}

	/**
	 * Each receiver has its own try block, so a failure on one still lets the others be
	 * unregistered. A flag is cleared only after its unregister call succeeds.
	 */
	public void unregisterReceivers() {
		try {
			if (isRegisteredTimeTick) {
				unregisterReceiver(timeTickReceiver);
				isRegisteredTimeTick = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (isRegisteredBatteryChange) {
				unregisterReceiver(batteryChangeReceiver);
				isRegisteredBatteryChange = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (isRegisteredBroadcastReceiverRefresh) {
				unregisterReceiver(broadcastReceiverRefresh);
				isRegisteredBroadcastReceiverRefresh = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setSecondFragmentLayout_LastRefreshTimeInformation() {
	}

	public void handleBounceAnimations() {
	}

	public void refreshAllFragments() {
	}

	public void startRefreshAnimationIfNecessary(Activity activity, GeoCellWeather geoCellWeather) {
	}

	protected void stopRefreshButtonAnimation() {

	}

	public void refreshDateAndCurrentLocationInBackgroundThread() {
	}

	/**
	 * The base returns null here. Subclasses with a city list fragment override this.
	 */
	public FragmentCityListZip getFragmentCityListZip() {
		return null;
	}

	public class BroadcastReceiverRefresh extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive");

			// The refresh animation stops on every broadcast, even one with no intent.
			stopRefreshButtonAnimation();

			if (intent == null)
				return;

			// When a fetch failed, the city list is refreshed and no entry is reloaded.
			boolean isFinishedWithError = intent.getBooleanExtra("isFinishedWithError", false);

			if (isFinishedWithError) {
				Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");
				FragmentCityListZip.refreshFragmentCityList(ActivityWeatherAbstract.this, getFragmentCityListZip());
				return;
			}

			final String geoCellId = intent.getStringExtra("geoCellId");

			if (geoCellId == null)
				return;

			// The entry is read from memory on a background thread. taskFinishedCommon then runs
			// from the UI step, and only if the entry exists.
			BackgroundThreadExecutor executor = Needle.onBackgroundThread();
			executor.withTaskType("background_work");
			executor.execute(new UiRelatedTask<GeoCellWeather>() {
				@Override
				protected GeoCellWeather doWork() {
					GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherFromMemory(context, geoCellId);
					if (geoCellWeather == null)
						return null;

					Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive " + geoCellWeather.getLocationName());

					return geoCellWeather;
				}

				@Override
				protected void thenDoUiRelatedWork(GeoCellWeather geoCellWeather) {
					if (geoCellWeather == null)
						return;

					taskFinishedCommon(context, geoCellWeather);
				}
			});

		}
	}

	public class BatteryChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract BatteryChangeReceiver onReceive ");
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Both the charging and full states count as charging.
			boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL);

			int batteryLevelLocal = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			// The callback fires only when the level or the charging state changes. For example,
			// the first broadcast with level 57 differs from the initial -1, so it fires. A
			// broadcast with no level extra reads as -1 and fires only if the charging state
			// changed.
			if (batteryLevel != batteryLevelLocal || isBatteryCharging != isCharging) {
				Log.d(Constants.LOG_TAG, "BatteryChangeReceiver battery Level Changed=" + batteryLevelLocal);
				batteryLevel = batteryLevelLocal;
				isBatteryCharging = isCharging;

				onReceiveBatteryChange();
			}

		}
	}

	public class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract TimeTickReceiver onReceive ");
			// ACTION_TIME_TICK arrives once a minute. The tick is passed to the main-looper
			// handler below.
			TimeTickReceiverHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * The handler runs on the main looper, so runOnUiThread inside it runs its runnable right
	 * away. Each tick calls the subclass hook, updates the last-refresh text, and checks whether
	 * any weather has expired.
	 */
	public Handler TimeTickReceiverHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.d(Constants.LOG_TAG, String.format("ActivityWeatherAbstract TimeTickReceiverHandler.handleMessage(): msg=%s", msg));
			onReceiveTimeTick();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setSecondFragmentLayout_LastRefreshTimeInformation();
					startRefreshWeathersIfNecessaryAsync();
				}
			});
			super.handleMessage(msg);
		}
	};
}
