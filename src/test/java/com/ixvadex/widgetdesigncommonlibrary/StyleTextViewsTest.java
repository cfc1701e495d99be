/*
 * Inflates the app's layouts and builds its style-text views, whose text is drawn through zip
 * styles into bitmap drawables. Each test then reads what was drawn from the bitmap description
 * that ShadowTextPicture writes. drawn applies a view state and inspects the bitmap of whichever
 * drawable that state selects; count tallies the matches of a text in such a description.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvadex.weather.neon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextPicture.class)
public class StyleTextViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String drawn(Drawable drawable, int... state) {
        // An empty state gives the resting look; state_checked or state_pressed make getCurrent
        // return that state's own bitmap.
        drawable.setState(state);
        return shadowOf(((BitmapDrawable) drawable.getCurrent()).getBitmap()).getDescription();
    }

    private static int count(String drawn, String text) {
        // split treats the text as a regex, and limit -1 keeps trailing empty parts, so n matches
        // give n + 1 parts: "aXbX" split on "X" gives 3 parts, counted as 2.
        return drawn.split(text, -1).length - 1;
    }

    @Test
    public void checkBoxAndButtonsOfTheExitDialogShowTheirZips() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null);
        Drawable checkBox = dialog.findViewById(R.id.styleTextCheckBoxDontShowAgain).getBackground();
        Drawable yes = ((StyleTextImageButton) dialog.findViewById(R.id.styleTextImageButtonYes)).getDrawable();

        assertTrue(drawn(checkBox).contains("text [ ] Don't show again"));
        assertTrue(drawn(checkBox, android.R.attr.state_checked).contains("text [x] Don't show again"));
        // the text attribute ("Exit"), drawn once plainly and once per glow pass: 5 at rest, 25 pressed
        assertEquals(6, count(drawn(yes), "text Exit "));
        assertEquals(26, count(drawn(yes, android.R.attr.state_pressed), "text Exit "));
    }

    @Test
    public void checkBoxSizedInItsLayoutShowsANewLabel() {
        // Built from an attribute set with both zip names and a 200dp width, as a layout would
        // supply them.
        StyleTextCheckBox checkBox = new StyleTextCheckBox(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_checkbox_dont_show_again.zip")
                .addAttribute(R.attr.zipNameChecked, "widget_checkbox_dont_show_again_checked.zip")
                .addAttribute(R.attr.width, "200dp").build());

        // Changing the text redraws the background with the new label instead of the zip's own
        // text.
        checkBox.setText("Ask me later");

        assertTrue(drawn(checkBox.getBackground()).contains("text Ask me later"));
    }

    @Test
    public void imageViewShowsTheTextItIsGiven() {
        View row = LayoutInflater.from(context).inflate(R.layout.list_item_autocomplete, null);
        StyleTextImageView text1 = row.findViewById(R.id.text1);

        // setText redraws the view's drawable with the given text.
        text1.setText("Oslo");

        Drawable image = text1.getDrawable();
        assertTrue(shadowOf(((BitmapDrawable) image).getBitmap()).getDescription().contains("text Oslo"));
    }
}
