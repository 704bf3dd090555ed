package com.studio.weathersdk.network.request;

import android.content.Context;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.Http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search and reverse lookup against the place service. Blocking: call off the main thread.
 * Returned addresses are not saved (id null).
 */
public final class PlaceSearchRequest {
    private PlaceSearchRequest() {
    }

    /** Places whose name matches the query ({base}/places/search?q=). */
    public static List<Address> search(Context context, String query) throws IOException {
        String json = Http.get(baseUrl() + "/places/search?q=" + URLEncoder.encode(query, "UTF-8"));
        try {
            JSONArray array = new JSONArray(json);
            List<Address> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) result.add(toAddress(array.getJSONObject(i)));
            return result;
        } catch (JSONException e) {
            throw new IOException("Bad place list", e);
        }
    }

    /** The place named for these coordinates ({base}/places/nearest?lat=&lon=), with the given coordinates. */
    public static Address nearest(Context context, double latitude, double longitude) throws IOException {
        String json = Http.get(baseUrl() + "/places/nearest?lat=" + latitude + "&lon=" + longitude);
        try {
            JSONObject place = new JSONObject(json);
            return new Address(place.getString("name"), place.optString("country"), latitude, longitude);
        } catch (JSONException e) {
            throw new IOException("Bad place", e);
        }
    }

    private static Address toAddress(JSONObject place) throws JSONException {
        return new Address(place.getString("name"), place.optString("country"),
                place.getDouble("latitude"), place.getDouble("longitude"));
    }

    private static String baseUrl() {
        return WeatherSdk.getInstance().getConfig().getBaseUrl();
    }
}
