/*
 * Shows the terms of use in the shared text-page layout, setting its title and body from string
 * resources.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvadex.weather.neon.R;

/** The terms of use, opened from the about screen. */
public class ActivityLegal extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two lookups below, or findViewById finds no views.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.textViewPageTitle)).setText(R.string.about_legal);
        ((TextView) findViewById(R.id.textViewPageText)).setText(R.string.legal_text);
    }
}
