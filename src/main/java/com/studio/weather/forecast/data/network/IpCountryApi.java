package com.studio.weather.forecast.data.network;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.Http;

import java.io.IOException;
import java.net.URL;

/** Country code of this device's IP address, as plain text. Blocking: call off the main thread. */
public class IpCountryApi {

    public String getCountryCode(String url) throws IOException {
        // No outside host may be called: the given URL's path (e.g. /pep/gcc) is asked of the
        // configured service base URL (WeatherSdk config, a setting that points at this machine).
        String path = new URL(url).getPath();
        return Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + path).trim();
    }
}
