/*
 * Holds one place (its coordinates, naming, display flags and the ids that show it) together with
 * its last fetched weather. HelperWeatherLibrary stores it as Gson JSON and hands out one shared
 * instance per geoCellId. FetchWeatherTask reads the coordinates, toggles fetching and, on
 * success, writes the package-private weather fields directly.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved place ("city") and its last fetched weather. The geoCellId names the place;
 * "mylocation" is the device's own location.
 */
public class GeoCellWeather {
    private double latitude;
    private double longitude;
    private String locationName;
    private String address;
    private String geoCellId;
    /**
     * The geocell of the stored coordinates; updateGeoCellWeatherLocation compares the new cell
     * with it and requests a refresh when they differ.
     */
    private String geoCell;
    private String geoCellForLocationName;
    private boolean useMyLocationEnabled;
    /** Never stored, so a fetch killed with the process cannot block later refreshes. */
    private transient boolean fetching;
    /**
     * Set when the place moves to another geocell, and cleared by FetchWeatherTask only after a
     * successful fetch.
     */
    private boolean refreshRequestedManually;
    private boolean refreshNeededCityList;
    private boolean selectedWeather;
    private boolean selectedWeatherForWidget;
    /** The in-app city ids and home-screen widget ids that show this place. */
    private List<Integer> appWidgetIds = new ArrayList<>();
    /**
     * Written only by FetchWeatherTask.onPostExecute, together with days, utcOffset and fetchTime.
     * It is null before the first successful fetch, which the expiry check treats as expired.
     */
    Current current;
    Day[] days;
    /**
     * FetchWeatherTask never writes this field.
     */
    List<Minutely> minutely;
    /** When the weather was fetched, epoch milliseconds; 0 before the first fetch. */
    long fetchTime;
    /** The place's offset from UTC in hours, e.g. 5.5. */
    double utcOffset;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Also called by FetchWeatherTask with the service's area name when the place has no name or
     * follows the device location.
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGeoCellId() {
        return geoCellId;
    }

    public void setGeoCellId(String geoCellId) {
        this.geoCellId = geoCellId;
    }

    public String getGeoCell() {
        return geoCell;
    }

    public void setGeoCell(String geoCell) {
        this.geoCell = geoCell;
    }

    public void setGeoCellForLocationName(String geoCellForLocationName) {
        this.geoCellForLocationName = geoCellForLocationName;
    }

    public boolean isUseMyLocationEnabled() {
        return useMyLocationEnabled;
    }

    public void setUseMyLocationEnabled(boolean useMyLocationEnabled) {
        this.useMyLocationEnabled = useMyLocationEnabled;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public boolean isRefreshRequestedManually() {
        return refreshRequestedManually;
    }

    public void setRefreshRequestedManually(boolean refreshRequestedManually) {
        this.refreshRequestedManually = refreshRequestedManually;
    }

    public boolean isRefreshNeededCityList() {
        return refreshNeededCityList;
    }

    public void setRefreshNeededCityList(boolean refreshNeededCityList) {
        this.refreshNeededCityList = refreshNeededCityList;
    }

    public boolean isSelectedWeather() {
        return selectedWeather;
    }

    public void setSelectedWeather(boolean selectedWeather) {
        this.selectedWeather = selectedWeather;
    }

    public boolean isSelectedWeatherForWidget() {
        return selectedWeatherForWidget;
    }

    public void setSelectedWeatherForWidget(boolean selectedWeatherForWidget) {
        this.selectedWeatherForWidget = selectedWeatherForWidget;
    }

    /**
     * Returns the live list, not a copy. HelperWeatherLibrary adds and removes ids on it and
     * deletes the place once it is empty, so a change persists only when the place is stored
     * again.
     */
    public List<Integer> getAppWidgetIds() {
        return appWidgetIds;
    }

    public Current getCurrent() {
        return current;
    }

    public Day[] getDays() {
        return days;
    }

    public List<Minutely> getMinutely() {
        return minutely;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public double getUtcOffset() {
        return utcOffset;
    }
}
