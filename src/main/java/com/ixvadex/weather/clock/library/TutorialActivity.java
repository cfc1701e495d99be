/*
 * Shows a help screen made of a background image and two tutorial strings. Each string is drawn
 * into its own 900×100 bitmap and placed in an ImageView. createTextBitmap is static: it draws the
 * text centred in a typeface from the shared TypefaceFactory, with a glow in the shadow colour
 * when shadowRange is positive.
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

public class TutorialActivity extends Activity
{

	/**
	 * ARGB_8888 keeps an alpha channel, so the pixels around the drawn text stay transparent.
	 */
	public static Bitmap.Config getBitmapConfig()
	{
		return Bitmap.Config.ARGB_8888;
	}

	public static Bitmap createTextBitmap(Context context, String message, int fontColor, int shadowColor, int shadowRange)
	{
		Bitmap.Config conf = getBitmapConfig();

		int width = 900;
		int height = 100;
		Paint.Align align = Paint.Align.CENTER;

		String customTypefaceFileName = "fonts/ARIAL.TTF";

		Bitmap bmp = Bitmap.createBitmap(width, height, conf);
		Canvas canvas = new Canvas(bmp);
		final Paint paint = new Paint();

		Typeface typeFace = loadTypeface(context, customTypefaceFileName);

		// Horizontally centred because the text is aligned CENTER; y is the text baseline, 65 of
		// the 100 pixels down.
		float x = width / 2, y = 65;

		paint.setAntiAlias(true); // smooth edges
		paint.setSubpixelText(true);
		paint.setTypeface(typeFace);
		paint.setStyle(Paint.Style.FILL_AND_STROKE); // fill bg & border
		paint.setTextSize(40);
		paint.setTextAlign(align);
		paint.setColor(fontColor);

		canvas.drawText("", x, y, paint);

		/*
		 * If shadowRange > 0, draw the text repeatedly with a growing shadow
		 * radius, which gives the text a glow in the shadow color.
		 */
		if (shadowRange > 0)
		{
			// Ten passes with shadow radius 0, 2, …, 18; radius 0 clears the shadow, so the first
			// pass is plain text, and the stacked wider shadows build the glow.
			for (int i = 0; i < 20; i = i + 2)
			{
				if (i > 20)
				{
					break;
				}

				paint.setShadowLayer(i, 0, 0, shadowColor);
				canvas.drawText(message, x, y, paint);
			}
			/* Otherwise draw the plain text */
		}
		else
		{
			canvas.drawText(message, x, y, paint);
		}

		return bmp;
	}

	// //////////////////////////////////////////////////////////
	//
	// / Functions to load a custom font.
	//
	// //////////////////////////////////////////////////////////

	private static Typeface loadTypeface(Context ctx, String filePath)
	{
		// Fonts come from the factory's single shared instance rather than being created here.
		final TypefaceFactory fm = TypefaceFactory.getInstance();
		return fm.getFont(ctx, filePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);

		LinearLayout linearLayoutHelpScreenImage = (LinearLayout) findViewById(R.id.linearLayoutHelpScreenImage);

		HelperWeatherClockLibrary.setBackgroundBitmap(getApplicationContext(), linearLayoutHelpScreenImage, R.raw.thermometer_help_screen);

		String tutorialMessage1 = getString(R.string.tutorial_message_1);
		String tutorialMessage2 = getString(R.string.tutorial_message_2);

		// shadowRange only needs to be positive to turn the glow on; its size does not change the
		// number of passes.
		Bitmap resultText1 = createTextBitmap(getApplicationContext(), tutorialMessage1, Color.WHITE, 0xffffac51, 15);
		Bitmap resultText2 = createTextBitmap(getApplicationContext(), tutorialMessage2, Color.WHITE, 0xffffac51, 15);

		ImageView imageViewTutorialText1 = (ImageView) findViewById(R.id.imageViewTutorialText1);
		ImageView imageViewTutorialText2 = (ImageView) findViewById(R.id.imageViewTutorialText2);

		imageViewTutorialText1.setImageBitmap(resultText1);
		imageViewTutorialText2.setImageBitmap(resultText2);

	}

}
