/*
 * Shows the privacy policy in the same text-page layout the terms use, filling its title and body
 * from string resources.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvadex.weather.neon.R;

/** The privacy policy, opened from the about screen. */
public class ActivityPrivacy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the title and text views are looked up from this layout.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.textViewPageTitle)).setText(R.string.about_privacy);
        ((TextView) findViewById(R.id.textViewPageText)).setText(R.string.privacy_policy_text);
    }
}
