// Stand-in for devmil's colour picker dialog (no registry serves it): a grid of swatches, the
// initial colour first, then twelve hues, white, grey and black; a tap reports that colour and closes.
package de.devmil.common.ui.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

public class ColorSelectorDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorSelectorDialog(Context context, final OnColorChangedListener listener, int initialColor) {
        super(context);
        int[] colors = new int[16];
        colors[0] = initialColor;
        for (int i = 0; i < 12; i++) {
            colors[i + 1] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
        }
        colors[13] = Color.WHITE;
        colors[14] = Color.GRAY;
        colors[15] = Color.BLACK;
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
