/*
 * Renders tutorial strings into glowing text bitmaps and shows them over a help-screen background.
 * onCreate inflates the layout, sets the background image, then passes each of two string
 * resources through getBitmapTutorialText with the same fill and glow colours and puts the two
 * results into two image views. The bitmap helper is static, so other code can call it without
 * this activity.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvadex.weather.neon.R;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

public class ActivityTutorial extends Activity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.tutorial_activity);

		LinearLayout linearLayoutHelpScreenImage = (LinearLayout) findViewById(R.id.linearLayoutHelpScreenImage);

		HelperWeatherClockLibrary.setBackgroundBitmap(getApplicationContext(), linearLayoutHelpScreenImage, R.raw.thermometer_help_screen);

		String text1 = getString(R.string.tutorial_message_1);
		String text2 = getString(R.string.tutorial_message_2);

		Bitmap bitmapTutorialText1 = getBitmapTutorialText(getApplicationContext(), text1, Color.WHITE, 0xffffac51, 15);
		Bitmap bitmapTutorialText2 = getBitmapTutorialText(getApplicationContext(), text2, Color.WHITE, 0xffffac51, 15);

		ImageView imageViewTutorialText1 = (ImageView) findViewById(R.id.imageViewTutorialText1);
		ImageView imageViewTutorialText2 = (ImageView) findViewById(R.id.imageViewTutorialText2);

		imageViewTutorialText1.setImageBitmap(bitmapTutorialText1);
		imageViewTutorialText2.setImageBitmap(bitmapTutorialText2);
	}

	/**
	 * Returns a 900 by 100 bitmap with the text on a baseline at y 65. Centre alignment anchors
	 * the text at x 450, half the width, so it is centred horizontally, and text wider than 900
	 * pixels is clipped at the edges rather than wrapped. Any positive glowRadius selects the glow
	 * path, and its size does not change what is drawn.
	 */
	public static Bitmap getBitmapTutorialText(Context context, String text, int fillColor, int glowColor, int glowRadius) {
		Bitmap.Config bitmapConfig = getBitmapConfig();
		Paint.Align textAlignment = Paint.Align.CENTER;

		int width = 900;
		int height = 100;
		Bitmap bitmapWithText = Bitmap.createBitmap(width, height, bitmapConfig);

		Canvas canvasBitmapWithText = new Canvas(bitmapWithText);

		Paint paintText = new Paint();

		// The font is looked up by its asset path through TypefaceFactory.
		Typeface typefaceFont = getTypeFace(context, "fonts/ARIAL.TTF");
		paintText.setAntiAlias(true);
		paintText.setSubpixelText(true);
		paintText.setTypeface(typefaceFont);
		paintText.setStyle(Paint.Style.FILL_AND_STROKE);
		paintText.setTextSize(40);
		paintText.setTextAlign(textAlignment);

		paintText.setColor(fillColor);

		canvasBitmapWithText.drawText("", 450, 65, paintText);

		if (glowRadius > 0) {
			// Draw the text repeatedly with a growing shadow radius to build up a glow
			for (int offset = 0; offset < 20 && offset <= 20; offset += 2) {
				// The loop runs ten passes with shadow radii 0, 2, 4 up to 18. Each pass draws
				// over the earlier ones, so the blurred shadows add up while the last fill stays
				// on top.
				paintText.setShadowLayer(offset, 0, 0, glowColor);

				canvasBitmapWithText.drawText(text, 450, 65, paintText);
			}
		} else {
			canvasBitmapWithText.drawText(text, 450, 65, paintText);

		}
		return bitmapWithText;
	}

	private static Typeface getTypeFace(Context context, String fontName) {
		return TypefaceFactory.getInstance().getFont(context, fontName);
	}

	/**
	 * ARGB_8888 keeps an alpha channel, so pixels outside the glyphs and glow stay transparent in
	 * the new bitmap.
	 */
	public static Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_8888;
	}
}
