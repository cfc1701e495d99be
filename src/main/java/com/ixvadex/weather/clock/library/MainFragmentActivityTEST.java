/*
 * Main screen activity for the weather clock. It hosts a two-page ViewPager, with the city list at
 * position 0 and the big-icon clock at position 1, and keeps their contents current with the
 * selected weather entry. onCreate builds the pager and starts the foreground service. onStart and
 * onStop connect and disconnect the location client. onResume registers the refresh receiver and
 * decides from elapsed time and location state whether to refresh the fragments. onConnected uses
 * the last known location to move or create the "my location" entry. Finished fetches and refresh
 * broadcasts both end in onTaskFinished, which saves the selection and refreshes the fragments and
 * widgets.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.RefreshTimeHelper;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements LocationListener with empty callbacks, so positions reach this class only through the
 * fused API's last location read in onConnected.
 */
public class MainFragmentActivityTEST extends FragmentActivityAbstractAds implements LocationListener,
              GoogleApiClient.ConnectionCallbacks,
              GoogleApiClient.OnConnectionFailedListener {
       /* Request code whose successful result refreshes all fragments */
       public static int resolveRequestCode = 1;

       /**
        * Assigned by MainPagerAdapter.instantiateItem at position 1. It stays null until then, so
        * the refresh code checks both null and isAdded before using it.
        */
       FragmentBigIconZip analogClockFragment;
       /**
        * Set by the adapter at position 0 on phones and from the layout's fragment on tablets.
        * onTaskFinished and refreshAllFragments only touch it while it is attached.
        */
       FragmentCityListZip cityListFragment;

       /**
        * Set to this at the start of onCreate. The adapter's getItem and the bitmap builders read
        * it, so they must not run before onCreate.
        */
       public Context activityContext;

    /**
     * Static, so these bitmaps outlive any single activity instance; onDestroy recycles whichever
     * one is non-null.
     */
    private static Bitmap cachedBitmapA;
    private static Bitmap cachedBitmapB;

    // 2132143243 marks a value that has not been loaded yet
    private static int primaryGlowColor = 2132143243;
    /**
     * These theme values share the not-loaded sentinel with the glow colour.
     */
    private static int themeIdB = 2132143243;
    private static int themeIdC = 2132143243;
    private static int themeIdD = 2132143243;
    private static int themeIdE = 2132143243;
    private static int themeIdF = 2132143243;

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop. getLastLocation in
     * onConnected needs it in the connected state.
     */
    private GoogleApiClient apiClient;

       /**
        * onResume recreates this helper and the one below if either is null.
        */
       HelperWeatherLibrary weatherApi = new HelperWeatherLibrary();
       HelperWeatherClockLibrary settingsHelper = new HelperWeatherClockLibrary();
       
       public static boolean hasPremium;
       /**
        * Static and true only between onResume and onPause of an instance.
        */
       public static boolean isResumed;

       static boolean flagU;

       /**
        * The array index is the pager position. instantiateItem casts position 0 to
        * FragmentCityListZip and position 1 to FragmentBigIconZip, so reordering this array breaks
        * those casts.
        */
       String[] pageClassNames;

       ViewPager viewPager;

    LinearLayout adContainer;

       ConnectionResult connectionResult;

       /**
        * One animator is reused for every shake. startShakeAnimation reconfigures it only while it
        * is not running.
        */
       ValueAnimator shakeAnimator = new ValueAnimator();

       ImageView topLayer1, topLayer2, bannerImage;
       int currentPage;
       /**
        * onResume resets both offsets to these starting values.
        */
       int pageTopOffset = 75;
       int pageBottomOffset = 220;

       /**
        * Created at the end of onCreate but registered only in onResume.
        */
       BroadcastReceiverRefresh refreshReceiver = null;

    /**
     * Pairs registerReceiver in onResume with unregisterReceiver in onPause, so neither call
     * happens twice for the same receiver.
     */
    boolean receiverRegistered = false;

    Hashtable<Integer, Fragment> fragmentsByPosition = new Hashtable<Integer, Fragment>();

    MainPagerAdapter pagerAdapter;

    /**
     * Taken from the "is_caming_from_widget" extra. When it is true, onCreate leaves the pager on
     * the city list even if a weather entry is selected.
     */
    boolean cameFromWidget = false;

	/**
	 * The selected weather entry as read from memory; null means nothing is selected. It is
	 * reloaded in onCreate, onResume and refreshAllFragments, and a null value sends the pager to
	 * page 0 on resume.
	 */
	GeoCellWeather currentWeather;

	/**
	 * Shown only while the first "my location" fetch runs. It stays null if showing it failed,
	 * which dismissProgressDialog tolerates.
	 */
	ProgressDialog progressDialog;

	private boolean isConnected = false;

       /**
        * Stamped in onCreate and by each refreshAllFragments call. onResume turns it into whole
        * minutes since the last refresh.
        */
       private long lastRefreshTime;

       /**
        * Location-enabled snapshots taken at the last refresh. onResume compares them with the
        * current state, and any difference forces a refresh.
        */
       private boolean lastGpsEnabled;
       private boolean lastNetworkEnabled;
       private boolean lastPassiveEnabled;

       /**
        * Reads currentWeather when it runs rather than when it is posted, so it acts on the
        * selection current one second after focus.
        */
       final Runnable delayedRefreshTask = () -> { if (currentWeather != null) refreshGeoCellWeatherIfExpired(currentWeather); };
        
@Override
protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       this.activityContext = this; 

        // Read before the layout is built so that the page choice made once the pager exists can
        // depend on it.
        currentWeather = weatherApi.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
        
    	// Window features must be requested before setContentView; the platform rejects a request
    	// made after content is set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.pageClassNames = new String[]
        		{
                		FragmentCityListZip.class.getName(),
                      FragmentBigIconZip.class.getName()
        				};
        
           setContentView(R.layout.main_activity_pager_test);                       

           findViewById(R.id.linearLayoutMainActivityContainer);

           // Application id 4 gets a static background drawable; every other id gets two rotating
           // decorative layers.
           if (Constants.getApplicationWeatherClockId() == 4)
           {
               RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);
               mainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this.activityContext));
           }
           
           else
           {
            topLayer1 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer1);
            topLayer2 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer2);

            // One full turn every 700000 ms, about 11.7 minutes, with a linear interpolator so the
            // speed never changes, repeating forever.
            ObjectAnimator xAnimatorOutOfBoxTop = ObjectAnimator.ofFloat(topLayer1, "rotation", 0f, 360f);
            xAnimatorOutOfBoxTop.setInterpolator(new LinearInterpolator());
            xAnimatorOutOfBoxTop.setDuration(700000);
            xAnimatorOutOfBoxTop.setRepeatCount(ValueAnimator.INFINITE);
            xAnimatorOutOfBoxTop.start();
            
            // Starts half a turn ahead and turns every 600000 ms, or 10 minutes. The different
            // periods make the two layers slowly drift against each other.
            ObjectAnimator xAnimatorOutOfBoxTop2 = ObjectAnimator.ofFloat(topLayer2, "rotation", 180f, 540f);
            xAnimatorOutOfBoxTop2.setDuration(600000);
            xAnimatorOutOfBoxTop2.setInterpolator(new LinearInterpolator());
            xAnimatorOutOfBoxTop2.setRepeatCount(ValueAnimator.INFINITE);
            xAnimatorOutOfBoxTop2.start();
           }
           
           Intent intent = this.getIntent();

           if(intent != null) 
           {
                  cameFromWidget = intent.getBooleanExtra( "is_caming_from_widget", false );
           }

        pagerAdapter = new MainFragmentActivityTEST.MainPagerAdapter(getSupportFragmentManager());                       

           viewPager = (ViewPager) findViewById(R.id.main_activity_pager);
           // The offscreen limit equals the page count (2), so both fragments stay alive and the
           // refresh code can reach the page that is not visible.
           viewPager.setOffscreenPageLimit(this.pageClassNames.length);
           viewPager.setAdapter(pagerAdapter);
           
           // instantiateItem is called between startUpdate and finishUpdate, so the adapter's
           // pending fragment transaction is committed by finishUpdate.
           pagerAdapter.startUpdate(viewPager);           
           
           if (getResources().getBoolean(R.bool.isTablet))
        {
        	cityListFragment = (FragmentCityListZip) getSupportFragmentManager().findFragmentById(R.id.fragmentCityList); 
        }
           
           else
        {
             // On phones this returns the existing or newly added fragment, and the adapter's
             // override also stores it in cityListFragment.
             cityListFragment = (FragmentCityListZip) pagerAdapter.instantiateItem(viewPager, 0);    
        }

           
           pagerAdapter.finishUpdate(viewPager);           

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The foreground service is started on every creation of this activity.
        Intent servieceIntent = new Intent(this, ServiceForegroundForRemoteViewsV26.class);
		startService(servieceIntent);
		
		  HelperWeatherClockLibrary.refreshNotificationAsync(getApplicationContext());
        
		// Jumps to the clock page only when a weather entry is selected and the launch did not
		// come from a widget.
		if (currentWeather != null && !cameFromWidget)
		{
               	   viewPager.setCurrentItem(1);
				
		}

       // Built here but not connected; onStart calls connect and the callbacks below report the
       // result.
       apiClient = new GoogleApiClient.Builder( this )
  	    	 .addApi( LocationServices.API)
  	    	 .addConnectionCallbacks(this)
  	    	 .addOnConnectionFailedListener(this)
  	    	 .build();

        // The banner is hidden unconditionally at creation; onResume hides it again when ads are
        // removed.
        hideBannerAd();
			
        lastGpsEnabled = HelperWeatherLibrary.isLocationEnabled(this);
        lastNetworkEnabled = HelperWeatherLibrary.isLocationEnabled(this);
        lastPassiveEnabled = HelperWeatherLibrary.isLocationEnabled(this);

        // Stamping now means a resume shortly after creation can skip the fragment refresh.
        lastRefreshTime = System.currentTimeMillis();

        refreshReceiver = new BroadcastReceiverRefresh();           
}

/**
 * Renders the bottom-line style from "widget_icon_bottom_line.zip" in the "main" set, recoloured
 * with the cached glow colour. It passes no weather, so the image carries no forecast data; the
 * exit dialog uses it.
 */
private Bitmap createBottomLineBitmap()
      {
            GenerateBitmap builder = new GenerateBitmap();
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this.activityContext, "main", "widget_icon_bottom_line.zip");
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,  getPrimaryGlowColor(this.activityContext));
             
            return builder.getBitmapByWidgetStyle(this.activityContext, widgetStyle, false, null);
      }

	/**
	 * Renders the exit-dialog info widget with the same recolouring but passes currentWeather, so
	 * the image reflects the selected entry, which may be null.
	 */
	private Bitmap createExitInfoBitmap()
      {
            GenerateBitmap builder = new GenerateBitmap();
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this.activityContext, "main", "widget_exit_info.zip");
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, getPrimaryGlowColor(this.activityContext));
            return builder.getBitmapByWidgetStyle(this.activityContext, widgetStyle, false, currentWeather);
      }
       
       static void logError(String methodName, String log)
    {
           new StringBuilder("**** WeatherClock Error: ").append(methodName).append(":").append(log);
    }
       
       /**
        * Collapses the banner container with GONE so it takes no layout space. The layout must
        * contain linearLayoutBannerContainer.
        */
       public final void hideBannerAd()
{
       LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.linearLayoutBannerContainer);
       bannerContainer.setVisibility(View.GONE);
}

@Override
public void onStart() 
{		
	super.onStart();
	
	// connect is asynchronous; the outcome arrives later through onConnected or
	// onConnectionFailed.
	apiClient.connect();
	
}

@Override
public void onStop() 
{	
	// The client is disconnected before super.onStop, so no location work continues after the
	// activity stops.
	apiClient.disconnect();
	
	super.onStop();	
}

@Override
protected void onResume() {
	isResumed = true;
	
	if (weatherApi == null)
    {
           weatherApi = new HelperWeatherLibrary();
    }
    
    if (settingsHelper == null)
    {
           settingsHelper = new HelperWeatherClockLibrary();
    }

	// Registered with the action from Constants.getACTION_REFRESH, which BroadcastReceiverRefresh
	// handles.
	if(!receiverRegistered)
	{
	    registerReceiver(refreshReceiver, new IntentFilter(Constants.getACTION_REFRESH(activityContext)));
	    receiverRegistered = true;
	}

	pageTopOffset = 75;
    pageBottomOffset = 220;

    // Reloaded because another screen or a widget may have changed the selection while this
    // activity was paused.
    currentWeather = weatherApi.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

    long startTime = System.currentTimeMillis();

    if (Constants.isAdsRemoved(getApplicationContext()))
    {
       hideBannerAd();
    }
    
	new StringBuilder("MainFragment process time=").append(System.currentTimeMillis() - startTime);

	// Example of the decision when location state is unchanged. The last refresh was 8 minutes ago
	// and no entry is selected, so 8 <= 10 and nothing is refreshed. At 12 minutes the fragments
	// are refreshed. At 45 minutes the outer 30-minute check fails and they are refreshed whatever
	// the limit below is.
	boolean needRefresh = true;

	if (lastGpsEnabled == HelperWeatherLibrary.isLocationEnabled(this)
			&& lastNetworkEnabled == HelperWeatherLibrary.isLocationEnabled(this)
			&& lastPassiveEnabled == HelperWeatherLibrary.isLocationEnabled(this)) {
		// Integer division truncates to whole minutes, so 10 minutes 59 seconds counts as 10.
		long timeElapsed = (System.currentTimeMillis() - lastRefreshTime) / (60 * 1000);

		if (timeElapsed <= 30) {
			GeoCellWeather weather = weatherApi.readGeoCellWeatherWithWidgetIdFromMemory(this,
					HelperWeatherClockLibrary.getSelectedWeatherId(this));

			int maxTimeInMinutes = 10;
			if (weather != null) {
				ArrayList<Integer> refreshTimes = RefreshTimeHelper
						.getRefreshTimes(weather);

				// With an entry present, the limit is element 12 of its refresh-time list, which
				// must therefore hold at least 13 values. A limit above 30 is still capped by the
				// enclosing 30-minute check.
				maxTimeInMinutes = refreshTimes.get(12);
			}

			if (timeElapsed <= maxTimeInMinutes) {
				needRefresh = false;
			}
		}
	}

	if (needRefresh) 
	{
		// Snapshots are retaken only when a refresh happens, so the next resume compares against
		// the state at the last refresh.
		lastGpsEnabled = HelperWeatherLibrary.isLocationEnabled(this);
		lastNetworkEnabled = HelperWeatherLibrary.isLocationEnabled(this);
		lastPassiveEnabled = HelperWeatherLibrary.isLocationEnabled(this);
		
		refreshAllFragments();
	}
	
	if (currentWeather == null) 
	{
		// No selection means the clock page has nothing to show, so the city list is brought
		// forward.
		viewPager.setCurrentItem(0);
	}

	super.onResume();
}

@Override
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);

       if (hasFocus)
       {
              // A new Handler is created each time focus is gained, so repeated focus changes each
              // post their own delayed refresh check.
              Handler delayedRefreshHandler = new Handler();
              delayedRefreshHandler.postDelayed(delayedRefreshTask, 1000);
       }
}

@Override
public void onPause() {
	// The static flag drops before the receiver is removed, so broadcasts sent while paused are
	// not delivered to this instance.
	isResumed = false;

	if(receiverRegistered)
	{
	    unregisterReceiver(refreshReceiver);
	    receiverRegistered = false;
	}

	super.onPause();
}

@Override
public void onDestroy() {
		
	  // Putting the sentinel back makes the next activity reload these values from the settings
	  // instead of keeping stale static ones.
	  primaryGlowColor = 2132143243;
	  themeIdB = 2132143243;
	  themeIdC = 2132143243;
	  themeIdD = 2132143243;
	  themeIdE = 2132143243; 
     
     if(cachedBitmapA != null)
     {
     	cachedBitmapA.recycle();
     }
     
     if(cachedBitmapB != null)
     {
     	cachedBitmapB.recycle();
     }

	// Dropping the pager and adapter lets the static fields, which outlive this instance, avoid
	// holding its views.
	viewPager = null;
	pagerAdapter = null;

	super.onDestroy();
}

    /* Called when Location Services is connected after calling connect() */
    @Override
    public final void onConnected(Bundle connectionHint)
    {
           // Marks the client as usable before any location read below.
           isConnected = true;

           // Location work runs only when location is enabled and fine-location permission is
           // granted; otherwise this callback does nothing further.
           if (HelperWeatherLibrary.isLocationEnabled(activityContext)
                  && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION))
           {
                  boolean servicesAvailable = false;
                  // Any result other than SUCCESS shows the Play services error dialog on the UI
                  // thread with resolveRequestCode. onActivityResult then refreshes the fragments
                  // if the user resolves it with RESULT_OK.
                  int playServiceState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

                  switch (playServiceState)
                  {
                         case ConnectionResult.SUCCESS:
                         {
                                servicesAvailable = true;
                                break;
                         }
                         default:
                          {
                                servicesAvailable = false;
                                this.runOnUiThread(() -> GooglePlayServicesUtil.getErrorDialog(playServiceState, this, resolveRequestCode).show());
                                break;
                         }
                  }

                  if(servicesAvailable)
                  {
                         if (isConnected) 
                         {
                                // getLastLocation returns null when no fix is cached, in which
                                // case nothing happens.
                                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                                if (location != null)
                                {
                                       // Once a "my location" entry exists, it is moved to the new
                                       // coordinates and refreshed if stale; otherwise a
                                       // first-time entry may be created below.
                                       if (HelperWeatherClockLibrary.isMyLocationSettedBefore(this.activityContext))
                                       {
                                              GeoCellWeather specialWeather = HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(this);
                          
                                              if (specialWeather != null)
                                              {
                                                     GeoCellWeather geoCell = HelperWeatherLibrary.updateGeoCellWeatherLocation(activityContext, specialWeather,
                                                                  location.getLatitude(), location.getLongitude());
                          
                                                     this.refreshGeoCellWeatherIfExpired(geoCell);
                                              }
                                       }
                                       else
                                       {
                                              SharedPreferences preferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREFS_NAME,
                                                           MODE_PRIVATE);
                          
                                              boolean isUseMyLocationEntered = preferences.getBoolean("isUseMyLocationEntered", false);
                          
                                              // Guards creation of the "my location" entry. The
                                              // flag is written after this block whether or not a
                                              // fetch started, so creation is attempted once per
                                              // set of stored preferences.
                                              if (isUseMyLocationEntered == false)
                                              {
                                                     GeoCellWeather geoCellWeather = new GeoCellWeather();
                          
                                                     geoCellWeather.setLatitude(location.getLatitude());
                                                     geoCellWeather.setLongitude(location.getLongitude());
                          
                                                     geoCellWeather.setUseMyLocationEnabled(true);
                          
                                                     // The entry is keyed by the geocell computed from
                                                     // these coordinates and gets the fixed id
                                                     // "mylocation".
                                                     String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());
                                                     
                                                     geoCellWeather.setGeoCell(geoCell);
                                                     
                                                     String geoCellId = "mylocation";
                          
                                                     geoCellWeather.setGeoCellId(geoCellId);
                          
                                                     Context context = getApplicationContext();
                          
                                                     // Skips a location already saved and a fix at
                                                     // exactly (0, 0), which is treated as no position.
                                                     if (!HelperWeatherClockLibrary.isLocationSettedBefore(this, geoCellWeather)
                                                                         && (geoCellWeather.getLatitude() != 0 || geoCellWeather.getLongitude() != 0))
                                                     {
                                                            // Reserves a new weather id and maps it to the
                                                            // geocell id before fetching. On success the
                                                            // callback passes that id to onTaskFinished, which
                                                            // makes it the selected entry.
                                                            int weatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);
                          
                                                            HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, weatherId);
                          
                                                            weatherApi.setGeoCellIdToAppWidgetId(context, weatherId, geoCellWeather.getGeoCellId());
                          
                                                            TaskFinishedListener callback = new TaskFinishedListener() {
                                                                   public void taskFinished(GeoCellWeather g) { dismissProgressDialog(); onTaskFinished(context, g, weatherId); }
                                                                   public void taskFinishedWithError(String m) { dismissProgressDialog(); }
                                                            };
                          
                                                            // If the activity window is no longer valid, showing
                                                            // the dialog fails and is only logged.
                                                            // progressDialog then keeps its previous value, and
                                                            // the fetch still proceeds.
                                                            try
                                                            {
                                                                   progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_progress_dialog), true);
                                                            }
                                                            catch (WindowManager.BadTokenException e)
                                                            {
                                                                   e.printStackTrace();
                                                            }
                          
                                                            // The result comes back only through the callback
                                                            // above. Both paths dismiss the progress dialog, and
                                                            // only success goes on to onTaskFinished.
                                                            new FetchWeatherTask(getApplicationContext(), callback, geoCellWeather, Constants.getAppVersionCode(), false);
                                                     }
                          
                                                     preferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREFS_NAME,  MODE_PRIVATE);
                          
                                                     SharedPreferences.Editor prefsEditor = preferences.edit();
                          
                                                     prefsEditor.putBoolean("isUseMyLocationEntered", true);
                                                     // commit writes synchronously, so the flag is stored
                                                     // before this callback returns.
                                                     prefsEditor.commit();
                                              }
                                       }
                                }
                         }
                         else 
                         {
                                dismissProgressDialog();
                         }
                  }
           }
    }

    /**
     * Decides whether an entry needs a new fetch and, if so, requests it. Checks run in order: an
     * entry already fetching is left alone; a manual request always counts as expired; a fetch
     * less than 5 minutes old never does; passing EXPIRATION_MINUTES or a 15-minute observation
     * age marks the entry as manual and expires it; otherwise the library's default expiry
     * decides. For example, an entry fetched 3 minutes ago without the manual flag is not fetched
     * again.
     */
    private void refreshGeoCellWeatherIfExpired(GeoCellWeather geoCellWeather)
    {
           if (geoCellWeather.isFetching())
           {
                  return;
           }

           new StringBuilder("MainFragment refreshGeoCellWeatherIfExpired geoCellWeather=")
                         .append(geoCellWeather.getLocationName()).append(" id=")
                         .append(geoCellWeather.getGeoCellId());

           boolean isExpired;

           if (geoCellWeather == null)
           {
                  isExpired = false;
           }
           else if (geoCellWeather.isRefreshRequestedManually())
           {
                  isExpired = true;
           }
           else if (FetchWeatherTask.getFetchedMinutesAgo(geoCellWeather) < 5L)
           {
                  isExpired = false;
           }
           else if (FetchWeatherTask.isGeoCellWeatherExpired(this, geoCellWeather, FetchWeatherTask.EXPIRATION_MINUTES, false)
                         || FetchWeatherTask.isGeoCellWeatherObservationTimeExpired(this, geoCellWeather, 15, false))
           {
                  // The entry is flagged as manually requested, so a later call takes the manual
                  // branch even inside the five-minute window.
                  geoCellWeather.setRefreshRequestedManually(true);
                  isExpired = true;
           }
           else
           {
                  isExpired = FetchWeatherTask.isGeoCellWeatherExpired(this, geoCellWeather, false);
           }

           if (!isExpired)
           {
                  return;
           }

           new StringBuilder("MainFragment refreshGeoCellWeatherIfExpired EXPIRED geoCellWeather=")
                         .append(geoCellWeather.getLocationName()).append(" lat=")
                         .append(geoCellWeather.getLatitude()).append(" lon=")
                         .append(geoCellWeather.getLongitude());
           new StringBuilder("MainFragment fetchExpiredWeather geoCellWeather=")
                         .append(geoCellWeather.getLocationName()).append(" id=")
                         .append(geoCellWeather.getGeoCellId());
           new StringBuilder("MainFragment fetchExpiredWeather geoPoint=").append(geoCellWeather)
                         .append(" lat=").append(geoCellWeather.getLatitude()).append(" lon=")
                         .append(geoCellWeather.getLongitude());

           // Both coordinates must be non-zero for a request to go out, so an entry with zero
           // latitude or zero longitude is never requested.
           if (geoCellWeather != null && geoCellWeather.getLatitude() != 0.0
                         && geoCellWeather.getLongitude() != 0.0)
           {
                  HelperWeatherClockLibrary.requestWeather(this, geoCellWeather, false);
           }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
           // The connection has been interrupted.
    }

/**
 * Dismisses any loading dialog first, because no location-driven fetch will start. A result with a
 * resolution launches the resolution activity with resolveRequestCode; without one, the failure is
 * only stored.
 */
@Override
public final void onConnectionFailed(ConnectionResult connectionResult) {

 dismissProgressDialog();       
       /*
        * Google Play services can resolve some errors it detects. If
        * the error has a resolution, try to resolve it.
        */
       this.connectionResult = connectionResult;
       if (connectionResult.hasResolution())
       {
              try
              {
                         connectionResult.startResolutionForResult(this, resolveRequestCode);
                         
                         return;
              }
              catch (IntentSender.SendIntentException e)
               {
                     e.printStackTrace();                 
                     return;
              }
       }
}
       
/**
 * Null-safe, and any exception from dismiss is swallowed. The field is not cleared, so a later
 * call dismisses the same dialog again.
 */
public final void dismissProgressDialog()
      {
    	try{
            if (progressDialog == null)
            {
                   return;
              }
            progressDialog.dismiss();
    	}
          catch (Exception e) {
			}
      }

/**
 * Shared end point for a finished fetch and for a refresh broadcast. A null entry is ignored.
 * Otherwise weatherId is stored as the selection before anything else, and the method returns
 * early if that id maps to no geocell. When the finished entry is the one mapped to the id, every
 * view is refreshed; for any other entry only the city list is refreshed. Widgets are refreshed
 * asynchronously in both cases.
 */
public final void onTaskFinished(final Context context, GeoCellWeather geoCellWeather, int weatherId)
{
	if (geoCellWeather == null) {
		return;
	}

	new StringBuilder("taskFinishedCommon geoCellWeather=")
			.append(geoCellWeather.getLocationName()).append(" id=")
			.append(geoCellWeather.getGeoCellId());

	SharedPreferences.Editor prefsEditor = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE).edit();
	prefsEditor.putInt("selected_weather_id", weatherId);
	prefsEditor.commit();

	String currentGeoCellId = weatherApi.getGeoCellIdFromAppWidgetId(context, weatherId);

	if (currentGeoCellId == null) {
		
		return;
	}

	// The entry is written on a background thread, so the fragment refresh below may still read
	// the previous stored copy.
	HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context, geoCellWeather);
	

	if (currentGeoCellId.equals(geoCellWeather.getGeoCellId())) {
		refreshAllFragments();
		HelperWeatherClockLibrary.updateAllExceptWidget(context);
		
	}

	else
	{
		if ((cityListFragment != null) && (cityListFragment.isAdded())) {
			FragmentCityListZip.refreshFragmentCityList(this, cityListFragment);
		}
	}

	WidgetHelper.refreshAllWidgetsInAsyncTask(context, true);
}

private static int findWeatherIndex(ArrayList<GeoCellWeather> weatherList, String geoCellId)
{
	int index = 0;
	
	for (int i = 0; i < weatherList.size(); i++)
	{
		GeoCellWeather weather = weatherList.get(i);
		
		if (weather != null)
		{
			String tempGeoCellId = weather.getGeoCellId();
			
			if (tempGeoCellId.equals(geoCellId))
			{
				index = i;
				break;
			}
		}
	}
	
	return index;
}

	/**
	 * The glow colour is cached in a static field and shared by every instance. The sentinel marks it
	 * as not loaded yet, and onDestroy puts the sentinel back so the next activity reads the
	 * setting again.
	 */
	private static int getPrimaryGlowColor(Context context)
{
        if (primaryGlowColor == 2132143243)
        {
        	primaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(context);
        }

        return primaryGlowColor;
}

/**
 * Both the Play services error dialog and the connection resolution use resolveRequestCode; only
 * RESULT_OK triggers a refresh.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) 
{       	
	new StringBuilder("onActivityResult requestCode=").append(requestCode).append(" resultCode=").append(resultCode);

	if (resultCode == RESULT_OK && requestCode == resolveRequestCode) 
	{
		refreshAllFragments();
	}
}

       /**
        * Finishes at once when the "don't show again" preference is set; otherwise it builds and
        * shows the exit confirmation dialog.
        */
       @Override
       public void onBackPressed()
       {
              SharedPreferences prefsSettings = this.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);

              boolean dontShowAgain = prefsSettings.getBoolean("is_leave_app_dont_show_again_checked", false);

              if (dontShowAgain)
              {
                     finish();

                     return;
              }

              final SharedPreferences.Editor prefsSettingsEdit = prefsSettings.edit();

              final Dialog exitDialog = new Dialog(this, R.style.Theme_Dialog);
              WindowManager.LayoutParams windowAttributes = exitDialog.getWindow().getAttributes();
              // A dim amount of 1.0 fully darkens the activity behind the dialog.
              windowAttributes.dimAmount = 1.0f;
              exitDialog.getWindow().setAttributes(windowAttributes);
              exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
              exitDialog.setContentView(R.layout.dialog_exit_app);

              Bitmap bottomLineBitmap = createBottomLineBitmap();
              ((ImageView) exitDialog.findViewById(R.id.imageViewBottomLineAfterAds)).setImageBitmap(bottomLineBitmap);

              Bitmap infoWidgetBitmap = createExitInfoBitmap();
              ((ImageView) exitDialog.findViewById(R.id.imageViewInfoWidget4x1)).setImageBitmap(infoWidgetBitmap);

              boolean isPremium = Constants.isAdsRemoved(getApplicationContext());

              // A View can have only one parent, so the ad view is detached by clearing its
              // current parent before it is added to the dialog. Adding it while it is still
              // attached would throw IllegalStateException.
              if ( !isPremium )
              {
            	  if(adContainer != null)
            	  {
                     LinearLayout parentContainer = (LinearLayout) adContainer.getParent();

                     if ( parentContainer != null )
                     {
                            parentContainer.removeAllViews();
                     }

                     LinearLayout ad_container = (LinearLayout) exitDialog.findViewById(R.id.linearLayoutForAd);

                     ad_container.addView(adContainer);
                 }
              }

              StyleTextCheckBox dontShowAgainCheckBox = (StyleTextCheckBox) exitDialog.findViewById(R.id.styleTextCheckBoxDontShowAgain);
              StyleTextImageButton yesButton = (StyleTextImageButton) exitDialog.findViewById(R.id.styleTextImageButtonYes);
              StyleTextImageButton noButton = (StyleTextImageButton) exitDialog.findViewById(R.id.styleTextImageButtonNo);

              // The three controls take the cached glow colour unless the package name contains
              // "skyblue".
              if(!activityContext.getApplicationContext().getPackageName().contains("skyblue"))
              {
            	      dontShowAgainCheckBox.setIntegerPrimaryGlowColor(getPrimaryGlowColor(this));
                      yesButton.setIntegerPrimaryGlowColor(getPrimaryGlowColor(this));
                      noButton.setIntegerPrimaryGlowColor(getPrimaryGlowColor(this));
              }

              
              dontShowAgainCheckBox.setOnClickListener(
              v -> { });
              // Each change is applied immediately, so ticking the box and then choosing No still
              // makes later back presses finish directly.
              dontShowAgainCheckBox.setOnCheckedChangeListener(
              (b, c) -> prefsSettingsEdit.putBoolean("is_leave_app_dont_show_again_checked", c).apply());

              // finish is called before the dialog is dismissed, and both happen on the same
              // click.
              yesButton.setOnClickListener( v -> { finish(); exitDialog.dismiss(); });

              noButton.setOnClickListener(v -> exitDialog.dismiss());

              exitDialog.show();
}

/**
 * Stamps lastRefreshTime, which drives the onResume check, and reloads the selection. It then
 * redraws whichever fragments are attached and updates the other app views. It is called from
 * onResume, onActivityResult and onTaskFinished.
 */
private void refreshAllFragments()
{
        lastRefreshTime = System.currentTimeMillis();
        
        long startTime = System.currentTimeMillis();

        currentWeather = weatherApi.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

        if ((cityListFragment != null) && (cityListFragment.isAdded()))
        {
               FragmentCityListZip.refreshFragmentCityList(this, cityListFragment);
        }

        if (analogClockFragment != null && analogClockFragment.isAdded())
        {
        	analogClockFragment.setFragmentsLayout(this);
        }
        
        HelperWeatherClockLibrary.updateAllExceptWidget(this);
       
        new StringBuilder("MainFragment refreshAllFragments time=").append(System.currentTimeMillis() - startTime);

 }

    /**
     * Stops the refresh-button animation if one is set. Any exception, including a missing view,
     * is swallowed.
     */
    static void clearRefreshAnimation(MainFragmentActivityTEST activity)
    {
           try
           {
                  ImageView imageViewRefreshButtonContainer = (ImageView) activity.findViewById(R.id.imageViewRefreshButtonContainer);
                  if (imageViewRefreshButtonContainer.getAnimation() != null)
                  {
                         imageViewRefreshButtonContainer.clearAnimation();
                  }
           }
           catch (Exception e)
           {
           }
    }

    /**
     * Shakes the pager horizontally unless a shake is already running. Old listeners are removed
     * first so an earlier pager reference is not moved too. The repeat count of 3 gives four
     * sweeps from 0 to -distance, each snapping back on restart. For example, distance 20 and
     * duration 100 give four 100 ms sweeps, 400 ms in total, and the end listener returns
     * translationX to 0.
     */
    static void startShakeAnimation(MainFragmentActivityTEST activity, ViewPager pager, int distance, int duration)
    {
           try
           {
                  if (!activity.shakeAnimator.isRunning())
                  {
                         activity.shakeAnimator.removeAllUpdateListeners();
                         activity.shakeAnimator.removeAllListeners();
                         activity.shakeAnimator.setIntValues(0, -distance);
                         activity.shakeAnimator.setDuration(duration);
                         activity.shakeAnimator.setRepeatCount(3);
                         activity.shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
                         activity.shakeAnimator.addUpdateListener(a -> pager.setTranslationX((Integer) a.getAnimatedValue()));
                         activity.shakeAnimator.addListener(new AnimatorListenerAdapter() { public void onAnimationEnd(Animator a) { pager.setTranslationX(0); } });
                         activity.shakeAnimator.start();
                  }
           }
           catch (Exception e)
           {
           }
    }

/**
 * Empty: positions are read once through getLastLocation rather than received as updates.
 */
@Override
public void onLocationChanged(Location currentLocation) 
{
}

@Override
public void onProviderDisabled(String provider)
{
}

@Override
public void onProviderEnabled(String provider)
{
}

@Override
public void onStatusChanged(String provider, int status, Bundle extras)
{
}

    /**
     * Inner adapter that reads the activity's pageClassNames and activityContext and records the
     * created fragments in the activity's fields.
     */
    public final class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
    {
    	public MainPagerAdapter(FragmentManager fragmentManager)
        {
               super(fragmentManager);
        }

        @Override
        public final int getCount()
        {
               // Two pages, one for each class name.
               return pageClassNames.length;
        }

        @Override
        public final Fragment getItem( int position )
        {
               Bundle bundle = new Bundle();
               // Passes the position to the fragment under the "num" argument key.
               bundle.putInt("num", position);

               String pageClassName = pageClassNames[position];
               // Creates the fragment by class name, which requires the class to have a public
               // no-argument constructor.
               return Fragment.instantiate(activityContext, pageClassName, bundle);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
               // FragmentPagerAdapter returns a fragment already held by the FragmentManager when
               // one exists. This keeps the stored references current after the activity is
               // recreated.
               Fragment fragment = (Fragment) super.instantiateItem(container, position);

               switch (position)
               {
                     case 0:
                     {

                            cityListFragment = (FragmentCityListZip) fragment; 
                            break;
                     }
                     case 1:
                     {
                            analogClockFragment = (FragmentBigIconZip)fragment;
                            break;
                     }
               }

               return fragment;
        }
        
        @Override
        public final float getPageWidth( int position )
        {
               // On tablets each page takes half the width, so both pages are visible side by
               // side.
               if( getResources().getBoolean( R.bool.isTablet ) )
               {
                     return 0.5f;
               }

               return 1.0f;
        }
    }

/**
 * An inner, non-static receiver, so it uses this activity's weatherApi and can call onTaskFinished
 * directly.
 */
public class BroadcastReceiverRefresh extends BroadcastReceiver
{

       @Override
       public void onReceive(Context context, Intent intent)
       {
              if (intent == null)
              {
                     return;
              }
             
              // Intents without a "geoCellId" extra are ignored before any view is touched.
              String geoCellId = intent.getStringExtra("geoCellId");

              if (geoCellId == null)
              {
                     return;
              }

              // The refresh animation is stopped before the entry is read, even if that entry then
              // turns out to be missing.
              clearRefreshAnimation(MainFragmentActivityTEST.this);
              
              GeoCellWeather geoCellWeather = weatherApi.readGeoCellWeatherFromMemory(context, geoCellId);

              if (geoCellWeather == null)
              {
                     return;
              }

              new StringBuilder("BroadcastReceiverRefresh onReceive ").append(geoCellWeather.getLocationName());

              // Passes the currently selected id, so onTaskFinished stores the same selection and
              // does a full refresh only when the broadcast entry is the selected one.
              onTaskFinished(context, geoCellWeather, HelperWeatherClockLibrary.getSelectedWeatherId(context));
       }
}


}
