package com.ixvadex.widgetdesigncommonlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Robolectric's legacy Picture forgets what was recorded into it, so the text GenerateFontBitmap
 * records would never reach a bitmap. This one keeps the recording canvas and, when drawn,
 * writes each recorded text (with its paint colour) into the target's description.
 */
@Implements(Picture.class)
public class ShadowTextPicture {
    private Canvas recording = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private int width;
    private int height;

    @Implementation
    protected static long nativeConstructor(long nativeSource) {
        return 1;
    }

    @Implementation
    protected Canvas beginRecording(int width, int height) {
        this.width = width;
        this.height = height;
        recording = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return recording;
    }

    @Implementation
    protected void endRecording() {
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void draw(Canvas canvas) {
        ShadowLegacyCanvas recorded = Shadow.extract(recording);
        ShadowLegacyCanvas target = Shadow.extract(canvas);
        target.appendDescription(recorded.getDescription());
        for (int i = 0; i < recorded.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = recorded.getDrawnTextEvent(i);
            target.appendDescription("\ntext " + text.text + " #" + Integer.toHexString(text.paint.getColor()));
        }
        for (int i = 0; i < recorded.getPathPaintHistoryCount(); i++) {
            target.appendDescription("\npath #" + Integer.toHexString(recorded.getDrawnPathPaint(i).getColor()));
        }
    }
}
