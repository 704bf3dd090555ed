/*
 * Stand-in for the weather forecast and place-search web service the app reads (base URL: the
 * WeatherSdk config setting, default http://127.0.0.1:8765). Plain JDK, loopback only. Every answer
 * is computed from the request and the place table places.csv (class path, else
 * stubs/server/com/studio/weatherservice/places.csv from the working directory).
 *
 *   GET /forecast?lat=&lon=[&time=]  forecast JSON; time in epoch seconds, default now; its "alerts"
 *                                    list the next 24 hours' wind of 18 mph and more (the "wind" icon)
 *                                    and precipitation of 2.5 mm/h and more
 *   GET /places/search?q=            JSON array of places whose name starts with / contains q
 *   GET /places/nearest?lat=&lon=    JSON place: a table place within 150 km, else one named by coordinates
 *   GET /pep/gcc                     two-letter country code of the caller's IP, plain text
 *
 * Run: java -cp <classes> com.studio.weatherservice.WeatherServiceStub [port, default 8765]
 */
package com.studio.weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nothing here reflects real weather or a real location lookup. Forecasts are pure functions of
 * coordinates and time, and the country is a setting, so a test can predict every answer. A
 * request for the same place and time always gives the same body.
 */
public final class WeatherServiceStub {
    private static final double NEAR_KM = 150;
    private static final long NEW_MOON = 947182440L; // 2000-01-06 18:14 UTC
    private static final double SYNODIC_MONTH = 29.530588853 * 86400;

    private final HttpServer server;
    private final List<Place> places;

    private static final class Place {
        final String name, country, timezone;
        final double lat, lon;

        Place(String name, String country, double lat, double lon, String timezone) {
            this.name = name;
            this.country = country;
            this.lat = lat;
            this.lon = lon;
            this.timezone = timezone;
        }
    }

    private WeatherServiceStub(int port) throws IOException {
        places = loadPlaces();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on 127.0.0.1; port 0 picks a free port. */
    public static WeatherServiceStub start(int port) throws IOException {
        return new WeatherServiceStub(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weather service stand-in on http://127.0.0.1:" + stub.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        String body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/forecast":
                    long time = q.containsKey("time") ? Long.parseLong(q.get("time")) : System.currentTimeMillis() / 1000;
                    body = json(forecast(num(q, "lat"), num(q, "lon"), time));
                    break;
                case "/places/search":
                    body = json(search(q.getOrDefault("q", "")));
                    break;
                case "/places/nearest":
                    body = json(toMap(locate(num(q, "lat"), num(q, "lon"))));
                    break;
                case "/pep/gcc":
                    // Callers reach this service over loopback, which carries no location: the
                    // answer is the setting -Dweatherservice.country (default "US").
                    type = "text/plain";
                    body = System.getProperty("weatherservice.country", "US");
                    break;
                default:
                    status = 404;
                    type = "text/plain";
                    body = "not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            type = "text/plain";
            body = "bad request: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ places

    private List<Map<String, Object>> search(String text) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> prefix = new ArrayList<>(), contains = new ArrayList<>();
        if (needle.isEmpty()) return prefix;
        for (Place p : places) {
            String name = p.name.toLowerCase(Locale.ROOT);
            if (name.startsWith(needle)) prefix.add(toMap(p));
            else if (name.contains(needle)) contains.add(toMap(p));
        }
        prefix.addAll(contains);
        return prefix;
    }

    /** The nearest table place within NEAR_KM, else a place named by its coordinates with a zone by longitude. */
    private Place locate(double lat, double lon) {
        Place best = null;
        double bestKm = NEAR_KM;
        for (Place p : places) {
            double km = distanceKm(lat, lon, p.lat, p.lon);
            if (km <= bestKm) {
                best = p;
                bestKm = km;
            }
        }
        if (best != null) return best;
        int offset = (int) Math.round(lon / 15);
        String zone = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
        String name = String.format(Locale.ROOT, "%.2f°%s, %.2f°%s", Math.abs(lat), lat >= 0 ? "N" : "S",
                Math.abs(lon), lon >= 0 ? "E" : "W");
        return new Place(name, "", lat, lon, zone);
    }

    private static Map<String, Object> toMap(Place p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", p.name);
        m.put("country", p.country);
        m.put("latitude", p.lat);
        m.put("longitude", p.lon);
        return m;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static List<Place> loadPlaces() throws IOException {
        InputStream in = WeatherServiceStub.class.getResourceAsStream("places.csv");
        if (in == null) in = new FileInputStream("stubs/server/com/studio/weatherservice/places.csv");
        List<Place> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                list.add(new Place(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4]));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- forecast

    private Map<String, Object> forecast(double lat, double lon, long time) {
        ZoneId zone = ZoneId.of(locate(lat, lon).timezone);
        List<Map<String, Object>> hours = new ArrayList<>(), days = new ArrayList<>();
        for (int i = 0; i < 49; i++) hours.add(conditions(lat, lon, time - time % 3600 + i * 3600L));
        LocalDate firstDay = Instant.ofEpochSecond(time).atZone(zone).toLocalDate();
        for (int d = 0; d < 8; d++) days.add(day(lat, lon, firstDay.plusDays(d), zone));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("timezone", zone.getId());
        root.put("currently", conditions(lat, lon, time));
        root.put("hourly", single("data", hours));
        root.put("daily", single("data", days));
        root.put("alerts", alerts(lat, lon, hours.subList(0, 24)));
        return root;
    }

    private List<Map<String, Object>> alerts(double lat, double lon, List<Map<String, Object>> hours) {
        double wind = 0, mm = 0;
        for (Map<String, Object> h : hours) {
            wind = Math.max(wind, (Double) h.get("windSpeed"));
            mm = Math.max(mm, (Double) h.get("precipIntensity"));
        }
        List<Map<String, Object>> alerts = new ArrayList<>();
        if (wind >= 18) alerts.add(alert("Wind Advisory", String.format(Locale.US, "Winds up to %.0f mph in the next 24 hours.", wind), lat, lon));
        if (mm >= 2.5) alerts.add(alert("Heavy Precipitation Warning", String.format(Locale.US, "Up to %.1f mm per hour in the next 24 hours.", mm), lat, lon));
        return alerts;
    }

    /** An alert whose link is this service's forecast of the place. */
    private Map<String, Object> alert(String title, String description, double lat, double lon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("description", description);
        m.put("uri", "http://127.0.0.1:" + getPort() + "/forecast?lat=" + lat + "&lon=" + lon);
        return m;
    }

    /** A day from local midnight: extremes and means of its 24 hours, the rest as at 14:00, plus sun and moon. */
    private static Map<String, Object> day(double lat, double lon, LocalDate date, ZoneId zone) {
        long midnight = date.atStartOfDay(zone).toEpochSecond();
        Map<String, Object> d = conditions(lat, lon, midnight + 14 * 3600);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, maxProb = 0, sumMm = 0;
        Map<String, Object> wettest = d;
        for (int h = 0; h < 24; h++) {
            Map<String, Object> c = conditions(lat, lon, midnight + h * 3600L);
            double t = (Double) c.get("temperature"), p = (Double) c.get("precipProbability");
            min = Math.min(min, t);
            max = Math.max(max, t);
            sumMm += (Double) c.get("precipIntensity");
            if (p > maxProb) {
                maxProb = p;
                wettest = c;
            }
        }
        if (wettest.get("precipType") != null) {
            d.put("icon", wettest.get("icon"));
            d.put("summary", wettest.get("summary"));
            d.put("precipType", wettest.get("precipType"));
        }
        d.remove("temperature");
        d.put("time", midnight);
        d.put("temperatureMin", min);
        d.put("temperatureMax", max);
        d.put("precipProbability", maxProb);
        d.put("precipIntensity", sumMm / 24);
        double[] sun = sunTimes(lat, lon, date);
        d.put("sunriseTime", (long) sun[0]);
        d.put("sunsetTime", (long) sun[1]);
        double phase = ((midnight + 12 * 3600 - NEW_MOON) / SYNODIC_MONTH) % 1;
        d.put("moonPhase", phase < 0 ? phase + 1 : phase);
        return d;
    }

    /** Weather at one instant, derived from the coordinates and the time only. */
    private static Map<String, Object> conditions(double lat, double lon, long t) {
        // Worked example: with n1 = 0.5, cloud is 0.725, and the rain chance (0.725 - 0.65) * 2.5
        // = 0.1875 stays under 0.25. So there is no precipitation, and the icon is partly cloudy
        // unless wind reaches 18. These values come from fixed waves of hour and place, not from
        // any observed or modelled weather.
        double hours = t / 3600.0, seed = seed(lat, lon);
        double n1 = wave(hours, seed, 1), n2 = wave(hours, seed, 2), n3 = wave(hours, seed, 3), n4 = wave(hours, seed, 4);
        double elevation = sunElevation(lat, lon, t);
        double cloud = clamp(0.45 + 0.55 * n1, 0, 1);
        double prob = clamp((cloud - 0.65) * 2.5, 0, 1);
        double mm = prob > 0.25 ? 4 * prob * prob : 0;
        double tempC = temperatureC(lat, lon, t) + 3 * n4 - 2 * cloud;
        String precipType = mm > 0 ? (tempC < 0 ? "snow" : tempC < 2 ? "sleet" : "rain") : null;
        double humidity = clamp(0.45 + 0.4 * cloud - 0.15 * Math.max(0, Math.sin(Math.toRadians(elevation))), 0.15, 1);
        double wind = 2 + 7 * (1 + n2) + Math.abs(lat) / 12;
        double tempF = tempC * 9 / 5 + 32;
        double apparent = tempF <= 50 && wind > 3
                ? 35.74 + 0.6215 * tempF - 35.75 * Math.pow(wind, 0.16) + 0.4275 * tempF * Math.pow(wind, 0.16)
                : tempF >= 80 ? tempF + (humidity - 0.4) * 20 : tempF;
        boolean day = elevation > -0.833;
        String icon;
        if (precipType != null) icon = precipType;
        else if (wind >= 18) icon = "wind";
        else if (humidity >= 0.9 && cloud < 0.75) icon = "fog";
        else if (cloud >= 0.75) icon = "cloudy";
        else if (cloud >= 0.35) icon = day ? "partly-cloudy-day" : "partly-cloudy-night";
        else icon = day ? "clear-day" : "clear-night";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", t);
        m.put("summary", summary(icon, mm));
        m.put("icon", icon);
        m.put("temperature", tempF);
        m.put("apparentTemperature", apparent);
        m.put("humidity", humidity);
        m.put("windSpeed", wind);
        m.put("windBearing", (double) Math.round((((n3 + 1) * 180 + lon) % 360 + 360) % 360));
        m.put("pressure", 1013 + 10 * n4 - 12 * prob);
        m.put("cloudCover", cloud);
        m.put("ozone", 270 + 80 * Math.abs(Math.sin(Math.toRadians(lat))) + 15 * n3);
        m.put("uvIndex", (double) (elevation > 0 ? Math.round(12 * Math.sin(Math.toRadians(elevation)) * (1 - 0.6 * cloud)) : 0));
        m.put("precipIntensity", mm);
        m.put("precipProbability", prob);
        m.put("precipType", precipType);
        return m;
    }

    private static String summary(String icon, double mm) {
        switch (icon) {
            case "rain": return mm < 1 ? "Light Rain" : "Rain";
            case "snow": return mm < 1 ? "Light Snow" : "Snow";
            case "sleet": return "Sleet";
            case "wind": return "Windy";
            case "fog": return "Foggy";
            case "cloudy": return "Overcast";
            case "partly-cloudy-day":
            case "partly-cloudy-night": return "Partly Cloudy";
            default: return "Clear";
        }
    }

    /** Annual mean by latitude, a season curve (coldest late January in the north) and a day curve peaking at 15:00 solar time. */
    private static double temperatureC(double lat, double lon, long t) {
        ZonedDateTime utc = Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC);
        double cosLat = Math.cos(Math.toRadians(lat));
        double mean = -12 + 40 * Math.pow(cosLat, 1.2);
        double season = -Math.cos(2 * Math.PI * (utc.getDayOfYear() - 20) / 365.25) * Math.signum(lat);
        double solarHour = utc.getHour() + utc.getMinute() / 60.0 + lon / 15;
        return mean + 0.18 * Math.abs(lat) * season + 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
    }

    /** Sun declination (radians) and equation of time (minutes), NOAA approximation. */
    private static double[] sunPosition(int dayOfYear, double utcHour) {
        double g = 2 * Math.PI / 365 * (dayOfYear - 1 + (utcHour - 12) / 24);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        return new double[]{decl, eqTime};
    }

    /** Sunrise and sunset (epoch seconds) of a local date; in polar night both are solar noon, in polar day noon -/+ 12 h. */
    private static double[] sunTimes(double lat, double lon, LocalDate date) {
        double[] pos = sunPosition(date.getDayOfYear(), 12 - lon / 15);
        double phi = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(pos[0])) - Math.tan(phi) * Math.tan(pos[0]);
        double ha = Math.toDegrees(Math.acos(clamp(cosHa, -1, 1)));
        long utcMidnight = date.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        double noonMinutes = 720 - 4 * lon - pos[1];
        return new double[]{utcMidnight + (noonMinutes - 4 * ha) * 60, utcMidnight + (noonMinutes + 4 * ha) * 60};
    }

    private static double sunElevation(double lat, double lon, long t) {
        ZonedDateTime utc = Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC);
        double utcMinutes = utc.getHour() * 60 + utc.getMinute();
        double[] pos = sunPosition(utc.getDayOfYear(), utcMinutes / 60);
        double hourAngle = Math.toRadians((utcMinutes + pos[1] + 4 * lon) / 4 - 180);
        double phi = Math.toRadians(lat);
        double sinElevation = Math.sin(phi) * Math.sin(pos[0]) + Math.cos(phi) * Math.cos(pos[0]) * Math.cos(hourAngle);
        return Math.toDegrees(Math.asin(sinElevation));
    }

    /** A smooth value in -1..1 that drifts over hours and days, different per place and channel. */
    private static double wave(double hours, double seed, int k) {
        return 0.5 * Math.sin(hours / (19 + 3 * k) + seed * k)
                + 0.35 * Math.sin(hours / (53 + 7 * k) + seed * (k + 1.7))
                + 0.15 * Math.sin(hours / 3.1 + seed + k);
    }

    private static double seed(double lat, double lon) {
        double x = Math.sin(lat * 12.9898 + lon * 78.233) * 43758.5453;
        return (x - Math.floor(x)) * 2 * Math.PI;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    // -------------------------------------------------------------- plumbing

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static double num(Map<String, String> q, String key) {
        if (!q.containsKey(key)) throw new IllegalArgumentException("missing " + key);
        return Double.parseDouble(q.get(key));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Double) {
            sb.append(String.format(Locale.ROOT, "%.4f", (Double) v).replaceAll("\\.?0+$", ""));
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey().toString());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
