package com.ixvadex.widgetdesign.pojo;

/**
 * The device's ambient readings: temperature in °C, relative humidity in % and pressure in hPa.
 */
public class SensorData {
    private final float temperature;
    private final float humidity;
    private final float pressure;

    public SensorData(float temperature, float humidity, float pressure) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public float getPressure() {
        return pressure;
    }
}
