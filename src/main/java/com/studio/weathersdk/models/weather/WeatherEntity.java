package com.studio.weathersdk.models.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A forecast as received from the weather service (the JSON text is what the repository stores). */
public class WeatherEntity {
    private final long id;
    private final String timezone;
    private final Currently currently;
    private final Hourly hourly;
    private final Daily daily;
    private final List<Alert> alerts = new ArrayList<>();

    /** @param id the stored entity's id (0 when not stored) */
    public WeatherEntity(long id, String json) throws JSONException {
        this.id = id;
        JSONObject root = new JSONObject(json);
        timezone = root.getString("timezone");
        currently = new Currently(root.getJSONObject("currently"));
        List<DataHour> hours = new ArrayList<>();
        JSONArray hourArray = root.getJSONObject("hourly").getJSONArray("data");
        for (int i = 0; i < hourArray.length(); i++) hours.add(new DataHour(hourArray.getJSONObject(i)));
        hourly = new Hourly(hours);
        List<DataDay> days = new ArrayList<>();
        JSONArray dayArray = root.getJSONObject("daily").getJSONArray("data");
        for (int i = 0; i < dayArray.length(); i++) days.add(new DataDay(dayArray.getJSONObject(i)));
        daily = new Daily(days);
        JSONArray alertArray = root.optJSONArray("alerts");
        for (int i = 0; alertArray != null && i < alertArray.length(); i++) {
            JSONObject alert = alertArray.getJSONObject(i);
            alerts.add(new Alert(alert.getString("title"), alert.getString("description"), alert.getString("uri"), id));
        }
    }

    public long getId() {
        return id;
    }

    /** IANA time zone id of the place. */
    public String getTimezone() {
        return timezone;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    /** Severe weather alerts of the forecast; empty when it carries none. */
    public List<Alert> getAlerts() {
        return alerts;
    }
}
