/*
 * Renders a FontObject's text into an Android Picture and, on request, rasterises that Picture
 * into an ARGB_8888 Bitmap. getPictureByFontObjects sizes a recording canvas from the object's
 * scaled width, height and tolerance. It then draws, in order, an optional digit-masked base
 * layer, the main text, shadow-layer glow passes and a stroke pass, all with one shared Paint
 * whose colour, shadow and style each step changes. manageDrawText sends the main, glow and
 * non-KitKat stroke draws either straight or around a circle, so those layers follow one shape.
 * Text without a base colour is first shortened by getStringShortWithDot until it fits the width
 * left after the glow.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesign.pojo.FontObject;

/**
 * Uses a FontObject to generate a text picture or bitmap.
 */
public class GenerateFontBitmap {

    /**
     * Use a FontObject to generate a Picture of the given text.
     * 
     * @param context
     * @param fontObject
     * @param textScale
     * @return the picture, or null if there is no text to draw
     */
    public Picture getPictureByFontObjects(Context context,
            FontObject fontObject, float textScale) {

        // A null object or null/empty text yields null, which getBitmapByFontObjects passes on as
        // a null Bitmap.
        if (fontObject == null || fontObject.getItemText() == null
                || fontObject.getItemText().equals("")) {
            return null;
        }

        // Text without a base colour may be swapped below for a shortened copy; the base layer
        // always uses the full original text.
        String displayedText = fontObject.getItemText();
        Picture picture;
        Paint paint;
        picture = new Picture();
        paint = new Paint();

        paint.setAntiAlias(true);

        // Fonts are looked up under a "fonts/" prefix; without a name the Paint keeps its default
        // typeface.
        if (fontObject.getFontName() != null) {
            paint.setTypeface(getTypeFace(context, "fonts/"
                    + fontObject.getFontName()));
        }

        paint.setTextSize(WidgetDesignHelper.getScaledValue(context,
                fontObject.getSizeText(), textScale));
        paint.setUnderlineText(false);
        // The alignment decides whether startDrawPointX is the left edge, centre or right edge of
        // the drawn text.
        paint.setTextAlign(fontObject.getAlign());

        Rect rect = new Rect();


        // A non-zero base colour enables a background layer where each digit becomes '#', e.g.
        // "23°C" gives "##°C"; this branch skips shortening. The base text is stored on the
        // caller's FontObject so the drawing step reads it back.
        if (fontObject.getColorBase() != 0) {

            String baseText = fontObject.getItemText()
                    .replaceAll("\\d", "#");
            fontObject.setBaseText(baseText);

            int baseTextLength = baseText.length();

            Log.d("", "GenerateFontBitmap getBitmapByFontObjects baseText="
                    + baseText + " baseTextLength=" + baseTextLength);
            paint.getTextBounds(baseText, 0, baseTextLength, rect);
        } else {
            // Passing the same string as source and destination starts truncation from the full
            // text.
            displayedText = getStringShortWithDot(context, fontObject,
                    textScale, paint, displayedText,
                    displayedText);

            // Get the bounds of the text, using our paint object.
            paint.getTextBounds(displayedText, 0, displayedText.length(), rect);
        }


        // Define bitmap
        int sizeGlow = WidgetDesignHelper.getScaledValue(context,
                fontObject.getSizeGlow());

        // The tolerance is added to both dimensions, so the canvas is larger than the width the
        // shortening step measures against.
        int additionalTolerance = WidgetDesignHelper.getScaledValue(context,
                fontObject.getAdditionalTolerance(), textScale);

        // E.g. a scaled width of 100 and a tolerance of 4 give a 104-pixel-wide picture.
        int pictureWidth = additionalTolerance + WidgetDesignHelper
                .getScaledValue(context, fontObject.getWidth(),
                        textScale);

        int pictureHeight = additionalTolerance + WidgetDesignHelper
                .getScaledValue(context, fontObject.getHeight(),
                        textScale);

        // Clamped to at least 1 so beginRecording gets a positive size even when the scaled values
        // are zero or negative.
        if (pictureHeight < 1) {
            pictureHeight = 1;
        }
        if (pictureWidth < 1) {
            pictureWidth = 1;
        }

        // Every draw until endRecording is captured into picture rather than rasterised.
        Canvas canvas = picture.beginRecording(pictureWidth, pictureHeight);

        // Set the clip to width and height
        canvas.clipRect(0, 0, pictureWidth, pictureHeight,
                Region.Op.INTERSECT);

        // When the width is at least twice the glow, this equals pictureWidth / 2: width 104 and
        // glow 10 give (84 / 2) + 10 = 52. The inner margin X then shifts that point.
        int startDrawPointX = (pictureWidth - 2 * sizeGlow) / 2 + sizeGlow
                + WidgetDesignHelper.getScaledValue(context,
                        fontObject.getChangeInnerMarginX(), textScale);
        // The baseline sits at two thirds of the height, e.g. a height of 90 gives 60, before the
        // inner margin Y is added.
        int startDrawPointY = (int) (pictureHeight / 1.5) + WidgetDesignHelper
                .getScaledValue(context, fontObject.getChangeInnerMarginY(),
                        textScale);

        // The base layer is drawn first so the main text and glow paint over it; it is always
        // drawn straight, even when a radius is set.
        if (fontObject.getColorBase() != 0) {
            paint.setColor(fontObject.getColorBase());
            canvas.drawText(fontObject.getBaseText(), startDrawPointX,
                    startDrawPointY, paint);
        }

        // Draw the main text
        paint.setColor(fontObject.getColorMain());
        manageDrawText(context, canvas, paint, fontObject, displayedText,
                startDrawPointX, startDrawPointY);

        // Draw the glow
        if (sizeGlow > 0) {

            // The step, like sizeGlow, is scaled without textScale.
            int glowInterval = WidgetDesignHelper.getScaledValue(context,
                    fontObject.getGlowInterval());

            int glowDirectionX = WidgetDesignHelper.getScaledValue(context,
                    fontObject.getGlowDirectionX(), textScale);

            int glowDirectionY = WidgetDesignHelper.getScaledValue(context,
                    fontObject.getGlowDirectionY(), textScale);

            // Each pass redraws the text with a larger blur radius: sizeGlow 6 and interval 2 give
            // radii 0, 2 and 4, and a radius of 0 draws no shadow. The stacked shadows form the
            // glow.
            for (int i = 0; i < sizeGlow; i += glowInterval) {
                paint.setShadowLayer(i, glowDirectionX, glowDirectionY,
                        fontObject.getColorGlow());
                manageDrawText(context, canvas, paint, fontObject,
                        displayedText, startDrawPointX, startDrawPointY);
            }
            // Disable the shadow
            paint.setShadowLayer(0, 0, 0, 0);
        }
        // Draw stroke around the text
        drawStroke(context, canvas, paint, fontObject, displayedText,
                startDrawPointX, startDrawPointY);

        // Rotation has to follow endRecording because rotateInnerPicture replays the finished
        // recording.
        picture.endRecording();

        // -1 means no rotation; any other value is passed on as degrees.
        if (fontObject.getRotateIn() != -1) {
            return rotateInnerPicture(fontObject.getRotateIn(), picture);
        }
        return picture;
    }



    /**
     * Draws the text straight, or on a circle if the font object has a radius.
     * 
     * @param context
     * @param canvas
     * @param paint
     * @param fontObject
     * @param displayedText
     * @param startDrawPointX
     * @param startDrawPointY
     */
    public void manageDrawText(Context context, Canvas canvas, Paint paint,
            FontObject fontObject, String displayedText, int startDrawPointX,
            int startDrawPointY) {


        // A null or zero radius draws straight at the anchor point; any other radius wraps the
        // text around a circle.
        if (fontObject.getRadius() == null || fontObject.getRadius() == 0) {
            canvas.drawText(displayedText, startDrawPointX, startDrawPointY,
                    paint);
        } else {
            drawTextOnPath(context, canvas, paint, fontObject, displayedText,
                    startDrawPointX, startDrawPointY);
        }
    }

    /**
     * @param context
     * @param canvas
     * @param paint
     * @param fontObject
     * @param displayedText
     * @param startDrawPointX
     * @param startDrawPointY
     */
    public void drawTextOnPath(Context context, Canvas canvas, Paint paint,
            FontObject fontObject, String displayedText, int startDrawPointX,
            int startDrawPointY) {

        // Guards direct callers, since manageDrawText only reaches here with a non-null radius.
        if (fontObject.getRadius() == null) {
            return;
        }

        // The radius is scaled without textScale.
        int radius = WidgetDesignHelper.getScaledValue(context,
                fontObject.getRadius());

        // Clockwise is the default; only the exact string "CCW" reverses it.
        Path.Direction direction = Path.Direction.CW;

        // Leaves the shared paint in FILL_AND_STROKE style for every later draw with it; the
        // stroke pass keeps its STROKE style.
        if (paint.getStyle() != Paint.Style.STROKE)
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        if (fontObject.getDirection() != null
                && fontObject.getDirection().equals("CCW")) {
            direction = Path.Direction.CCW;
        }

        // A path around the circle
        Path path0 = new Path();

        // Circle around the draw point
        path0.addCircle(startDrawPointX, startDrawPointY, radius, direction);

        // These are the offsets along the path and away from it, both scaled from 0.
        int delX = WidgetDesignHelper.getScaledValue(context, 0);
        int delY = WidgetDesignHelper.getScaledValue(context, 0);

        canvas.drawTextOnPath(displayedText, path0, delX, delY, paint);
    }

    /**
     * Draw border around the string
     */
    public void drawStroke(Context context, Canvas canvas, Paint paint,
            FontObject fontObject, String displayedText, int startDrawPointX,
            int startDrawPointY) {
        // A null stroke size counts as 0, so no stroke is drawn.
        Integer strokeSize = fontObject.getSizeStroke();

        int sizeStroke = WidgetDesignHelper.getScaledValue(context,
                strokeSize != null ? fontObject.getSizeStroke() : 0);
        if (sizeStroke > 0) {
            // KitKat compatibility
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {

                // On KitKat the stroke is built from shadows of growing radius in steps of one
                // scaled unit, with white as the default colour.
                int strokeIterationInterval = WidgetDesignHelper
                        .getScaledValue(context, 1);

                int strokeColor = Color.WHITE;

                if (fontObject.getColorStroke() != null) {
                    strokeColor = fontObject.getColorStroke();
                }

                // E.g. sizeStroke 3 with step 1 draws radii 0, 1 and 2; these draws are always
                // straight, even when a radius is set.
                for (int i = 0; i < sizeStroke; i += strokeIterationInterval) {
                    paint.setShadowLayer(i, 0, 0, strokeColor);
                    canvas.drawText(displayedText, startDrawPointX,
                            startDrawPointY, paint);
                }
            }

            else {
                // The stroke colour replaces the main colour on the shared paint; if none is set,
                // the stroke uses the main colour.
                if (fontObject.getColorStroke() != null) {
                    paint.setColor(fontObject.getColorStroke());
                }

                // Zero or null values leave the paint's current join and cap unchanged.
                int strokeCap = 0;
                int strokeJoin = 0;
                if (fontObject.getStrokeCap() != null) {
                    strokeCap = fontObject.getStrokeCap();
                }
                if (fontObject.getStrokeJoin() != null) {
                    strokeJoin = fontObject.getStrokeJoin();
                }
                // 1 maps to BEVEL, 2 to MITER and 3 to ROUND; any other positive value falls back
                // to ROUND.
                if (strokeJoin > 0) {
                    Paint.Join tStrokeJoin = Paint.Join.ROUND;
                    switch (strokeJoin) {
                        case 1:
                            tStrokeJoin = Paint.Join.BEVEL;
                            break;
                        case 2:
                            tStrokeJoin = Paint.Join.MITER;
                            break;
                        case 3:
                            tStrokeJoin = Paint.Join.ROUND;
                            break;
                    }
                    paint.setStrokeJoin(tStrokeJoin);
                }

                // 2 maps to ROUND and 3 to SQUARE; 1 and any other positive value give BUTT.
                if (strokeCap > 0) {
                    Paint.Cap tStrokeCap = Paint.Cap.BUTT;
                    switch (strokeCap) {
                        case 2:
                            tStrokeCap = Paint.Cap.ROUND;
                            break;
                        case 3:
                            tStrokeCap = Paint.Cap.SQUARE;
                            break;
                    }
                    paint.setStrokeCap(tStrokeCap);
                }
                // STROKE style outlines the glyphs only, with a line sizeStroke pixels wide
                // centred on the outline.
                paint.setStrokeWidth(sizeStroke);
                paint.setStyle(Paint.Style.STROKE);

                // Straight or on the circle, as the main text and glow are drawn.
                manageDrawText(context, canvas, paint, fontObject, displayedText,
                        startDrawPointX, startDrawPointY);
            }
        }
    }

    /**
     * return a string that has a length > 4 and fits picture width
     */
    public String getStringShortWithDot(Context context,
            FontObject fontObject, float textScale, Paint paint,
            String sourceText, String destText) {
        // The method recurses on destText until it fits, appending "..." when it was cut. E.g.
        // "Wednesday" too wide becomes "Wednes"; if that fits but "Wednes..." does not, "Wedn" is
        // returned without dots because it is four characters or fewer.
        if (sourceText.length() <= 4) {
            return sourceText;
        } else if (destText.length() <= 4) {
            return destText;
        } else {
            // An untruncated string that fits is returned as is; a truncated one first tries with
            // dots added.
            if (isStringFitInPicture(context, fontObject, textScale, paint,
                    destText)) {
                if (sourceText.equals(destText)) {
                    return destText;
                } else {
                    String shortDotText = destText + "...";

                    if (isStringFitInPicture(context, fontObject, textScale,
                            paint, shortDotText)) {
                        return shortDotText;
                    } else {
                        // Cutting two more characters makes room for the dots on the next attempt.
                        shortDotText = destText.substring(0,
                                destText.length() - 2);
                        return getStringShortWithDot(context, fontObject,
                                textScale, paint, sourceText, shortDotText);
                    }
                }
            } else {
                // Text that does not fit loses three characters per step.
                destText = destText.substring(0, destText.length() - 3);
                return getStringShortWithDot(context, fontObject, textScale,
                        paint, sourceText, destText);
            }
        }
    }

    /**
     * Check if a text with specific paint fit in to a certain width
     */
    private boolean isStringFitInPicture(Context context,
            FontObject fontObject, float textScale, Paint paint,
            String destText) {
        // Fits only when the measured glyph width is strictly less than the scaled width minus the
        // glow, e.g. width 100 and glow 10 allow at most 89 pixels; tolerance and stroke are not
        // counted.
        int stringTotalSize = 0;

        Rect rect = new Rect();
        paint.getTextBounds(destText, 0, destText.length(), rect);

        int x = rect.width();
        stringTotalSize += x;

        int scaledWidth = WidgetDesignHelper.getScaledValue(context,
                fontObject.getWidth(), textScale);
        int scaledDesiredWidth = scaledWidth;
        int scaledGlow = WidgetDesignHelper
                .getScaledValue(context, fontObject.getSizeGlow());
        scaledDesiredWidth -= scaledGlow;

        if (stringTotalSize < scaledDesiredWidth) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rotated picture keeps the source's width and height, and the content turns about the
     * centre of that box.
     */
    public Picture rotateInnerPicture(float rotate, Picture picture) {
        int rotateWidth, rotateHeight;
        rotateWidth = picture.getWidth();
        rotateHeight = picture.getHeight();

        Picture rotatePicture = new Picture();

        Canvas rotateCanvas = rotatePicture.beginRecording(rotateWidth,
                rotateHeight);

        // save/restore brackets the rotation so it applies only to the replayed picture.
        rotateCanvas.save();
        rotateCanvas.rotate(rotate, rotateWidth / 2, rotateHeight / 2);// 旋转图片
        picture.draw(rotateCanvas);

        rotateCanvas.restore();
        rotatePicture.endRecording();

        return rotatePicture;
    }

    /**
     * Returns null when getPictureByFontObjects finds no text to draw.
     */
    public Bitmap getBitmapByFontObjects(Context context,
            FontObject fontObject, float textScale) {
        Picture picture = getPictureByFontObjects(context, fontObject,
                textScale);

        if (picture == null) {
            return null;
        }

        // The padding, scaled from 0, is added to both bitmap dimensions.
        int additionalPadding = WidgetDesignHelper.getScaledValue(context, 0);

        return pictureDrawable2Bitmap(picture, additionalPadding);
    }



    /**
     * The bitmap takes the drawable's intrinsic size, which is the picture's recorded width and
     * height, plus the padding. ARGB_8888 keeps the untouched pixels transparent.
     */
    public static Bitmap pictureDrawable2Bitmap(Picture picture,
            int additionalPadding) {

        PictureDrawable pDrawable = new PictureDrawable(picture);

        Bitmap returnBitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth()
                + additionalPadding, pDrawable.getIntrinsicHeight()
                + additionalPadding, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(returnBitmap);

        // The recording is replayed onto the bitmap at its origin, so any padding lies on the
        // right and bottom edges.
        tempCanvas.drawPicture(pDrawable.getPicture());

        return returnBitmap;
    }

    /**
     * The font comes from the TypefaceFactory singleton, keyed by the "fonts/"-prefixed name.
     */
    private Typeface getTypeFace(Context context, String fontName) {
        return TypefaceFactory.getInstance().getFont(context, fontName);
    }
}
