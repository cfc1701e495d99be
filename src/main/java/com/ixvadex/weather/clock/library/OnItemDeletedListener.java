package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * A list row asks for its item to be deleted. The code is -(position + 1), so it is never 0.
 */
public interface OnItemDeletedListener {
    void onItemDeleted(Context context, int code);
}
