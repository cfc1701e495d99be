/*
 * Shows the about and terms screen. It first picks a background by app variant, then wires rows to
 * open the privacy and legal activities and to clear consent and restart the app. It also fills in
 * the installed version. onCreateDialog maps numeric dialog ids to dialogs built by CommonLibrary.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weather.neon.R;

public class AboutTermsActivity extends Activity
{
    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        // requestWindowFeature must run before setContentView; Android throws if the window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.abouttermsactivity);

        // The checks run in order, so variant 2 gets plain black even if the neon style flag is
        // set. A variant matching no branch keeps the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 2)
        {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).setBackgroundColor(Color.BLACK);
        }
        else if (Constants.getApplicationWeatherClockId() == 1)
        {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).setBackgroundResource(R.drawable.main_background_0);
        }
        else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4)
        {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(AboutTermsActivity.this));
        }

        // These run after setContentView because each looks up views in the inflated layout.
        manageAbout();
        manageLegal();
        manageVersion();
        managePrivacy();
        manageGDPR();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        CommonLibrary commonLibrary = new CommonLibrary();

        // Ids not listed fall through to the null return, so no dialog is created for them.
        switch (id)
        {
            case 1:
                return commonLibrary.getDIALOG_INFO(this);

            case 2:
                return commonLibrary.getDIALOG_HELP(this);

            case 7:
                commonLibrary.getDIALOG_OTHERAPP(this);
                break;

            case 48:
                return commonLibrary.getDIALOG_BUYPRO(this, 30);
        }

        return null;
    }

    private void manageAbout()
    {
        // Builds without weather hide the powered-by row.
        if (!Constants.isApplicationContainsWeather())
        {
            ((LinearLayout) findViewById(R.id.linearLayoutAboutPoweredByContainer)).setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.linearLayoutAboutContainer)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
    }

    private void managePrivacy()
    {
        ((LinearLayout) findViewById(R.id.linearLayoutPrivacyContainer)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AboutTermsActivity.this, ActivityPrivacy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    private void manageVersion()
    {
        ((LinearLayout) findViewById(R.id.linearLayoutVersionContainer)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Starts empty, so the version text stays blank if the package lookup fails.
        String versionResult = "";

        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

            int versioncode = pi.versionCode;
            String versionName = pi.versionName;

            // For example, versionName "2.1" and versionCode 45 give "2.1 (#45)".
            versionResult = versionName + " (#" + versioncode + ")";

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();

        }

        ((TextView) findViewById(R.id.textViewDesciptionVersion)).setText(versionResult);
    }

    private void manageLegal()
    {
        ((LinearLayout) findViewById(R.id.linearLayoutLegalContainer)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AboutTermsActivity.this, ActivityLegal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    private void manageGDPR()
    {
        ((LinearLayout) findViewById(R.id.linearLayoutGDPRContainer)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ActivityMainAbstract does the consent clearing and restart; this screen only
                // triggers it.
                ActivityMainAbstract.clearConsentAndRestartApp(AboutTermsActivity.this);

            }
        });
    }
}
