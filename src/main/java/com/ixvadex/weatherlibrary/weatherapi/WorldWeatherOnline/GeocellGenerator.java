package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

/**
 * Geomodel geocells: the world is cut into a 4x4 grid, each cell again into 4x4, and so on; one
 * character of "0123456789abcdef" names the sub-cell at each level.
 */
public class GeocellGenerator {
    /** Characters per cell: a cell is about 0.5 km across at this resolution. */
    public static final int RESOLUTION = 8;
    private static final int GRID_SIZE = 4;
    private static final String ALPHABET = "0123456789abcdef";

    public static String compute(double lat, double lon) {
        double north = 90.0, south = -90.0, east = 180.0, west = -180.0;
        StringBuilder cell = new StringBuilder();
        while (cell.length() < RESOLUTION) {
            double lonSpan = (east - west) / GRID_SIZE, latSpan = (north - south) / GRID_SIZE;
            int x = Math.min((int) (GRID_SIZE * (lon - west) / (east - west)), GRID_SIZE - 1);
            int y = Math.min((int) (GRID_SIZE * (lat - south) / (north - south)), GRID_SIZE - 1);
            cell.append(ALPHABET.charAt((y & 2) << 2 | (x & 2) << 1 | (y & 1) << 1 | (x & 1)));
            south += latSpan * y;
            north = south + latSpan;
            west += lonSpan * x;
            east = west + lonSpan;
        }
        return cell.toString();
    }
}
