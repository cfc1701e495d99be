/*
 * Shows a sticky-header list of a five-day forecast split into three-hour slices, 40 positions in
 * all, where position / 8 picks the day and position % 8 picks the slice. getView and
 * getHeaderView inflate a row or header or reuse a recycled one, keeping its child views in a
 * holder stored as the view tag. They then call bindRow or bindHeader, which fill those views from
 * the shared GeoCellWeather and pick metric or imperial text from AppSettings on every bind.
 * Header titles come from day names computed once in the constructor from the forecast's calendar,
 * and getHeaderId groups each day's eight slices under one header.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.LogHelper;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesigncommonlibrary.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListViewHourSlicesAdapter extends ArrayAdapter<Integer> implements StickyListHeadersAdapter {
	private LayoutInflater inflater;
	private final Activity activity;
	private int rowLayoutId;
	private GeoCellWeather geoCellWeather;
	/**
	 * Five day names starting with today, indexed by position / 8, and built once per adapter
	 * instance.
	 */
	private String[] dayNames;

	public ListViewHourSlicesAdapter(Activity activity, int resource, GeoCellWeather input) {
		super(activity, resource);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.rowLayoutId = resource;
		geoCellWeather = input;
		// Must run after geoCellWeather is assigned, because getDayNames reads that object's
		// calendar.
		dayNames = getDayNames();
	}

	/**
	 * Slice labels indexed by position % 8; slice k covers hours 3k up to 3k+3.
	 */
	String[] hourRangeLabels24=new String[]{"00 - 03","03 - 06","06 - 09","09 - 12","12 - 15","15 - 18","18 - 21","21 - 00"};
	String[] hourRangeLabels12=new String[]{"12-3 am",  "3-6 am",   "6-9 am", "9-12 am",  "12-3 pm",  "3-6 pm", "6-9 pm", "9-12 pm"};

	 private float mmToInches(float mm)
	 {
		 // For example, 10 mm gives about 0.394 inches.
		 return (float) (mm* 0.0393700787);
	 }
	private float kmToMiles(int km)
	{
		// Takes whole kilometres; for example, 10 km gives about 6.21 miles.
		return (float) (km* 0.62137119);
	}
	/**
	 * For example, position 19 gives day 2, slice 3 (09 - 12); every day up to day 4 needs eight
	 * hourly entries.
	 */
	private Hourly getHourly(int position) {
		int day = position / 8;
		int hour = position % 8;
		return geoCellWeather.getDays()[day].getHourly()[hour];
	}

	private void bindHeader(HeaderHolder holder, int position) {
		int day = position / 8;
		Day d = geoCellWeather.getDays()[day];
		// A missing day returns early, so the header's temperatures keep whatever was last set on
		// that view.
		if (d == null) {
			return;
		}

		if (AppSettings.isMetric(activity)) {
			holder.minTemperatureView.setText(d.getLowCelcius() + "°");
			holder.maxTemperatureView.setText(d.getHighCelcius() + "°");
		} else {
			holder.minTemperatureView.setText(d.getLowFahrenheit() + "°");
			holder.maxTemperatureView.setText(d.getHighFahrenheit() + "°");
		}

		int color;
		color = activity.getResources().getColor(R.color.bluerise);

		holder.minTemperatureView.setTextColor(color);
		holder.maxTemperatureView.setTextColor(color);
	}

	/**
	 * Rewrites every field of the row on each call, so a recycled row never shows stale values
	 * from its previous position.
	 */
	private void bindRow(RowHolder holder, int position) {
		int dayPos = position / 8;
		int hourPos = position % 8;
		Hourly hourly = geoCellWeather.getDays()[dayPos].getHourly()[hourPos];
		TextView temperatureView = holder.temperatureView;
		if (AppSettings.isMetric(activity)) {
			temperatureView.setText(hourly.getTemperatureC() + "°");
		} else {
			temperatureView.setText(hourly.getTemperatureF() + "°");
		}

		TextView conditionView = holder.conditionView;
		TextView hourSliceView = holder.hourSliceView;

		String condition = hourly.getWeatherCondition();

		String conditionTxt = com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherConditionMapper.getCondition(
				activity, condition).getWeatherConditionText();

		conditionView.setText(conditionTxt);

		String hourRangeLabel;
		
		// Reads the device's 12/24-hour setting on each bind, so a change shows on the next
		// scroll.
		if(DateFormat.is24HourFormat(activity))
		{
		hourRangeLabel = "<b><u>"+hourRangeLabels24[hourPos]+"<u><b>";
		}
		else
		{
			hourRangeLabel = "<b><u>"+hourRangeLabels12[hourPos]+"<u><b>";	
		}
		hourSliceView.setText(Html.fromHtml(hourRangeLabel));

		// The dark theme uses fixed colours, while the light theme restores the colours the label
		// had when it was inflated.
		if (!AppSettings.isLightTheme()) {
			temperatureView.setTextColor(Color.WHITE);
			conditionView.setTextColor(activity.getResources().getColor(R.color.bluerise));
			hourSliceView.setTextColor(activity.getResources().getColor(R.color.rise_opposite_color));
		} else {
			// The row's own colour, so a recycled row of today drops its gray or red.
			hourSliceView.setTextColor(holder.hourSliceColors);
		}

		int hour = 0;

		
		// Only today's rows read the device clock; "H" yields the hour 0 to 23 in the device's
		// local time.
		if(dayPos==0)
		{
		Date currentTime=new Date();
		String timerStr=new SimpleDateFormat("H").format(currentTime);
		
		try
		{
			hour=Integer.parseInt(timerStr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		}
		// Gray out past slices of today and highlight the current one
		if(dayPos==0)
		{
			// With hour 10, slices 0 to 3 (starting at 0, 3, 6 and 9) turn gray; slice 3 also
			// contains 10, and the red set after this overrides the gray, so the order of these
			// two checks matters.
			if(hourPos*3<hour)
		{
					
					hourSliceView.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}
		
		if(hour>=hourPos*3&&hour<(hourPos+1)*3)
		{
			
					
			hourSliceView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
		}
		
		
		}

		if (AppSettings.isMetric(activity)) {
			holder.feelsLikeView.setText("  -    " + hourly.getFeelsLikeC() + "°");
		} else {
			holder.feelsLikeView.setText("  -    " + hourly.getFeelsLikeF() + "°");
		}

		// A precip string that is not numeric throws NumberFormatException out of getView.
		float precip=Float.parseFloat(hourly.getPrecip());
		
		// Amounts under 0.001 show a plain 0 in both unit systems.
		if (precip<0.001) {
			holder.precipView.setText("  -    0");
		} 
		else
		if (AppSettings.isMetric(activity)) {
			holder.precipView.setText("  -    " + hourly.getPrecip() + " in MM");
		} else {
			// Three decimals; for example, 2.5 mm shows as 0.098.
			String precipinInches=String.format("%.3f", mmToInches(precip));
			holder.precipView.setText("  -    " + precipinInches + " in inches");
		}

		holder.humidityView.setText("  -    % " + hourly.getHumidity());
		holder.windDirectionView.setText("  -    ");

		
		if (AppSettings.isMetric(activity)) {
			holder.windSpeedView.setText("   " + hourly.getWindspeedKmph() + " kmph");
		} else {
			holder.windSpeedView.setText("   " + hourly.getWindspeedMiles() + " mph");
		}
		
		if (AppSettings.isMetric(activity)) {
			holder.pressureView.setText("  -    " + hourly.getPressure() + " milli bar");
		} else {
			// Scales the reading by 0.7500615613 and truncates it; for example, 1013 becomes 759.
			holder.pressureView.setText("  -    " + (int) (0.7500615613 * Integer.parseInt(hourly.getPressure())) + " milli hg");
		}

		
		
		if (AppSettings.isMetric(activity)) {
			holder.visibilityView.setText("  -    " + hourly.getVisibility() + " km");
		} else {
			// Visibility is truncated to whole kilometres before conversion; for example, "10.6"
			// becomes 10, then "6.21" miles.
			int kmInt=(int) Float.parseFloat(hourly.getVisibility());
			String kmStr=String.format("%.2f", kmToMiles(kmInt));
			holder.visibilityView.setText("  -    " + kmStr + " miles");
		}

		new ClockHelper();
		Calendar calendar = TimeHelper.getCalendar(geoCellWeather);
		calendar.get(Calendar.HOUR_OF_DAY);
		// The minute of the forecast location's current time, paired below with each slice's start
		// hour.
		int minute = calendar.get(Calendar.MINUTE);

		int iconColor=activity.getResources().getColor(R.color.bluerise);

			// Every day's rows are judged against day 0's sunrise and sunset, using the slice
			// start hour hourPos * 3, to choose the day or night glyph.
			if (TimeHelper.isDayTime(
					geoCellWeather.getDays()[0].getSunrise(), geoCellWeather.getDays()[0]
							.getSunset(), hourPos * 3, minute)) {


				holder.iconView.setImageBitmap(ClockHelper.createIconFontBitmap(
						activity, hourly.getIconFontId(), 95, 100, 100,
						"WeatherFont.ttf",
						false,
						iconColor));

		} else {


			holder.iconView.setImageBitmap(ClockHelper.createIconFontBitmap(
					activity, hourly.getIconFontNightId(), 95, 100, 100,
					"WeatherFont.ttf", false,
					iconColor));


		}
		holder.windArrowView.setImageResource(R.drawable.wind_direction);

		// The rotation pivot comes from the intrinsic size of selected_day_max_icon, not from the
		// wind_direction arrow set just above.
		Drawable windArrowDrawable = activity.getResources().getDrawable(R.drawable.selected_day_max_icon);
		LogHelper.debug(AppSettings.logTag, "image view height=" + windArrowDrawable.getIntrinsicHeight() +
				" image view width=" + windArrowDrawable.getIntrinsicWidth());
		Matrix matrix = new Matrix();
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		holder.windArrowView.setScaleType(ImageView.ScaleType.MATRIX);
		// Rotates by the reported degrees, parsed as a float, around the pivot; non-numeric text
		// throws here.
		matrix.postRotate(Float.parseFloat(hourly.getWinddirDegree()), windArrowDrawable.getIntrinsicWidth() / 2, windArrowDrawable.getIntrinsicHeight() / 2);
		holder.windArrowView.setImageMatrix(matrix);
	}

	/*********** Header Binder ******* ***********/

	@Override
	public long getHeaderId(int position) {
		// one header per day, each day has 8 hour slices
		return position / 8;
	}

	/**
	 * Inflates the header only when there is no recycled view, then sets the title and
	 * temperatures on every call.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.minTemperatureView = (TextView) convertView.findViewById(R.id.textViewSelectedDayMinimumTemperature);
			holder.maxTemperatureView = (TextView) convertView.findViewById(R.id.textViewSelectedDayMaximumTemperature);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// dayNames holds five entries, so this relies on position staying below 40.
		String headerText = "" + dayNames[position / 8];
		holder.titleView.setText(headerText);

		bindHeader(holder, position);

		return convertView;
	}

	/**
	 * Steps DAY_OF_WEEK forward and wraps 7 back to 1; for example, Saturday (7) is followed by
	 * Sunday (1). The first name comes from getTodayName instead of the calendar.
	 */
	public String[] getDayNames() {
		Calendar today = TimeHelper.getCalendar(this.geoCellWeather);

		int dayNumeric = today.get(Calendar.DAY_OF_WEEK);
		String day1 = "";
		String day2 = "";
		String day3 = "";
		String day4 = "";
		String day5 = "";

		day1 = ClockHelper.getTodayName();

		dayNumeric++;
		if (dayNumeric > 7) {
			dayNumeric = 1;
		}

		day2 = ClockHelper.getDayName(today, dayNumeric);

		dayNumeric++;
		if (dayNumeric > 7) {
			dayNumeric = 1;
		}

		day3 = ClockHelper.getDayName(today, dayNumeric);

		dayNumeric++;
		if (dayNumeric > 7) {
			dayNumeric = 1;
		}

		day4 = ClockHelper.getDayName(today, dayNumeric);

		dayNumeric++;
		if (dayNumeric > 7) {
			dayNumeric = 1;
		}

		day5 = ClockHelper.getDayName(today, dayNumeric);

		return new String[]{day1, day2, day3, day4, day5};
	}

	/**
	 * Always 40 / 8 = 5.
	 */
	public int getDayCount() {
		return getCount() / 8;
	}

	/**
	 * Fixed at five days of eight slices each, regardless of what the ArrayAdapter holds, so
	 * getDays() must supply at least five days.
	 */
	@Override
	public int getCount() {

		return 40;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogHelper.debug(AppSettings.logTag, "ListViewHourSlicesAdapter getView position=" + position);
		RowHolder holder;
		if (convertView == null) {
			LogHelper.debug(AppSettings.logTag, "ListViewHourSlicesAdapter getView rowView == null");
			convertView = activity.getLayoutInflater().inflate(rowLayoutId, parent, false);
			holder = new RowHolder();
			holder.feelsLikeView = (TextView) convertView.findViewById(R.id.textViewFeelsLike);
			holder.precipView = (TextView) convertView.findViewById(R.id.textViewPrecip);
			holder.humidityView = (TextView) convertView.findViewById(R.id.textViewHumidity);
			holder.windSpeedView = (TextView) convertView.findViewById(R.id.textViewWindSpeed);
			holder.pressureView = (TextView) convertView.findViewById(R.id.textViewPressure);
			holder.visibilityView = (TextView) convertView.findViewById(R.id.textViewVisibility);
			holder.windDirectionView = (TextView) convertView.findViewById(R.id.textViewWindDir16Point);
			holder.temperatureView = (TextView) convertView.findViewById(R.id.textViewHourSliceWeatherTemperature);
			holder.conditionView = (TextView) convertView.findViewById(R.id.textViewHourSliceWeatherCondition);
			holder.hourSliceView = (TextView) convertView.findViewById(R.id.textViewSelectedHourSlice);
			// Captures the label's colours from the layout before any binding recolours it;
			// bindRow restores them in the light theme.
			holder.hourSliceColors = holder.hourSliceView.getTextColors();
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageViewSelectedDayWeatherConditionIcon);
			holder.windArrowView = (ImageView) convertView.findViewById(R.id.imageViewWindDirDegree);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// These raw values are placeholders; bindRow, called next, replaces each of them with text
		// formatted for the chosen units.
		Hourly h = getHourly(position);

		holder.feelsLikeView.setText(h.getFeelsLikeC());
		holder.precipView.setText(h.getPrecip());
		holder.humidityView.setText(h.getHumidity());
		holder.windSpeedView.setText(h.getWindspeedKmph());
		holder.pressureView.setText(h.getPressure());
		holder.visibilityView.setText(h.getVisibility());
		holder.windDirectionView.setText("  -    ");

		bindRow(holder, position);
		return convertView;
	}

	/**
	 * Stored as the header view's tag so that findViewById runs only when a header is first
	 * inflated.
	 */
	class HeaderHolder {
		TextView titleView;
		TextView minTemperatureView;
		TextView maxTemperatureView;
	}

	private class RowHolder {
		TextView temperatureView;
		TextView conditionView;
		TextView hourSliceView;
		ColorStateList hourSliceColors;

		TextView feelsLikeView;
		TextView precipView;
		TextView humidityView;
		TextView windSpeedView;
		TextView windDirectionView;
		TextView pressureView;
		TextView visibilityView;
		ImageView iconView;
		ImageView windArrowView;
	}
}
