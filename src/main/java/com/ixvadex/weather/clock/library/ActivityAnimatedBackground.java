/*
 * Adds a slowly rotating star field behind the main activity. onCreate finds up to three image
 * layers, and onStart builds infinite linear rotation animators, starts them and records them.
 * onPause cancels them and onResume starts them again. onResume also loads the star drawable on a
 * background thread and sets it on each layer from the UI thread. The third layer is used only on
 * tablets or in landscape, and onResume checks it for null before use.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixvadex.weather.neon.R;

import java.util.ArrayList;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

public abstract class ActivityAnimatedBackground extends ActivityMainAbstract
{
    /**
     * The three layers share one Drawable and spin at different speeds from different starting
     * angles.
     */
    ImageView linearLayoutMainActivityContainerTopLayer1;
    ImageView linearLayoutMainActivityContainerTopLayer2;
    ImageView linearLayoutMainActivityContainerTopLayer3;
    /**
     * Gates every build, cancel and start of the animators; when false, no rotation runs.
     */
    boolean isStarAnimationEnabled = true;
    /**
     * Holds the animators from the latest initStarAnimation call so onPause and onResume can reach
     * them.
     */
    ArrayList<Animator> arrayListAnimator = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        linearLayoutMainActivityContainerTopLayer1 = findViewById(R.id.linearLayoutMainActivityContainerTopLayer1);
        linearLayoutMainActivityContainerTopLayer2 = findViewById(R.id.linearLayoutMainActivityContainerTopLayer2);
        linearLayoutMainActivityContainerTopLayer3 = findViewById(R.id.linearLayoutMainActivityContainerTopLayer3);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animators are rebuilt on every onStart, because initStarAnimation clears the list
        // first.
        initStarAnimation();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        if(isStarAnimationEnabled)
        {
            // cancel stops each animator where it is; a later start begins again from its starting
            // angle.
            for (Animator animator : arrayListAnimator)
            {
                animator.cancel();
            }
        }
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();


        // Loading the drawable off the UI thread keeps resume from blocking. thenDoUiRelatedWork
        // then runs on the UI thread, where views may be touched.
        BackgroundThreadExecutor executor = Needle.onBackgroundThread();
        executor.withTaskType("ui-loading");
        executor.execute(new UiRelatedTask<Drawable>()
        {
            @Override
            protected Drawable doWork() {

                return context.getResources().getDrawable(R.drawable.stars_square_720dp);
            }

            @Override
            protected void thenDoUiRelatedWork(Drawable result) {

                linearLayoutMainActivityContainerTopLayer1.setBackground(result);
                linearLayoutMainActivityContainerTopLayer2.setBackground(result);

                // Layer 3 gets the drawable only under the same tablet-or-landscape test that
                // decides whether it is animated.
                if (getResources().getBoolean(R.bool.isTablet) || getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
                {
                    if(linearLayoutMainActivityContainerTopLayer3 == null) return;
                    linearLayoutMainActivityContainerTopLayer3.setBackground(result);
                }
            }
        });

        // Restarts the animators cancelled in onPause, using the same flag that gated their
        // cancellation.
        if(isStarAnimationEnabled)
        {
            for (Animator animator : arrayListAnimator)
            {
                animator.start();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public void initStarAnimation() {
        if(isStarAnimationEnabled)
        {
            // The last start's animators were cancelled in onPause; onResume restarts only these.
            arrayListAnimator.clear();
            try
            {
                ObjectAnimator animation = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer1, "rotation", 0f, 360f);
                animation.setInterpolator(new LinearInterpolator());
                // Durations are in milliseconds: 600000 ms is ten minutes per full turn, so this
                // layer turns 0.6 degrees a second.
                animation.setDuration(600000);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.start();
                arrayListAnimator.add(animation);

                // Going from 180 to 540 still spans one full 360 degree turn, so this layer loops
                // without a jump but starts half a turn from layer 1. Its 550000 ms turn is
                // slightly faster.
                animation = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer2, "rotation", 180f, 540f);
                animation.setDuration(550000);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.start();
                arrayListAnimator.add(animation);

                if (getResources().getBoolean(R.bool.isTablet) || getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
                {


                    linearLayoutMainActivityContainerTopLayer3 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer3);



                    // 200 to 560 is again one full turn, starting 200 degrees round. At 650000 ms
                    // it is the slowest of the three layers.
                    animation = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer3, "rotation", 200f, 560f);
                    animation.setDuration(650000);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setRepeatCount(ObjectAnimator.INFINITE);
                    animation.start();
                    arrayListAnimator.add(animation);
                }
            }

            catch (Resources.NotFoundException e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
