package com.ixvadex.weather.clock.library;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Icon keeps an immutable copy of a drawn bitmap; Robolectric's legacy copy forgets what was drawn
 * into it (its description). This one hands it on.
 */
@Implements(Bitmap.class)
public class ShadowDescribedBitmapCopy extends ShadowLegacyBitmap {
    @Override
    @Implementation
    protected Bitmap copy(Bitmap.Config config, boolean isMutable) {
        Bitmap copy = super.copy(config, isMutable);
        ((ShadowBitmap) Shadow.extract(copy)).appendDescription(getDescription());
        return copy;
    }
}
