package com.studio.weathersdk.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved addresses and their weather in SQLite. The weather table keeps the JSON text received from
 * the service, one row per address and requested time (0 = the current forecast). Addresses, each
 * with its current forecast, are cached in memory and re-read after every change.
 */
public class AddressRepository {
    private final DbHelper db;
    private List<Address> addresses;

    public AddressRepository(Context context) {
        db = new DbHelper(context);
    }

    /** Current address first, then the others in the order they were added. */
    public synchronized List<Address> getAddresses() {
        if (addresses == null) refreshAddresses();
        return new ArrayList<>(addresses);
    }

    public synchronized Address getAddress(long id) {
        for (Address address : getAddresses()) {
            if (address.getId() == id) return address;
        }
        return null;
    }

    /** The current address, else the first one added; null when none is saved. */
    public synchronized Address getFirstAddress() {
        List<Address> list = getAddresses();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The address of the id, else (id 0 or gone) the first one; null when none is saved. */
    public synchronized Address getAddressOrFirst(long id) {
        Address address = getAddress(id);
        return address != null ? address : getFirstAddress();
    }

    public synchronized Address getCurrentAddress() {
        for (Address address : getAddresses()) {
            if (address.isCurrentAddress()) return address;
        }
        return null;
    }

    public Address getAddressByWeatherEntityId(long weatherEntityId) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT address_id FROM weather WHERE _id = ?", new String[]{String.valueOf(weatherEntityId)})) {
            return c.moveToFirst() ? getAddress(c.getLong(0)) : null;
        }
    }

    /** Re-reads the addresses and their current weather from the database. */
    public synchronized void refreshAddresses() {
        List<Address> list = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT _id, name, country, latitude, longitude, is_current FROM addresses ORDER BY is_current DESC, _id", null)) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                list.add(new Address(id, c.getString(1), c.getString(2), c.getDouble(3), c.getDouble(4),
                        c.getInt(5) == 1, getWeatherEntity(id, 0)));
            }
        }
        addresses = list;
    }

    /** The stored forecast fetched for this address and time (0 = current), or null. */
    public WeatherEntity getWeatherEntity(long addressId, long time) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT _id, json FROM weather WHERE address_id = ? AND time = ?",
                new String[]{String.valueOf(addressId), String.valueOf(time)})) {
            return c.moveToFirst() ? new WeatherEntity(c.getLong(0), c.getString(1)) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Saves a new address, posts ADDRESS_LIST_CHANGED and returns its id. */
    public long addAddress(Address address) {
        long id = db.getWritableDatabase().insert("addresses", null, values(address.getAddressName(),
                address.getCountry(), address.getLatitude(), address.getLongitude(), address.isCurrentAddress()));
        refreshAddresses();
        EventBus.getDefault().post(new WeatherEvent(WeatherEventType.ADDRESS_LIST_CHANGED, id));
        return id;
    }

    /** Deletes the address and its weather, posts ADDRESS_LIST_CHANGED. */
    public void deleteAddress(long id) {
        String[] args = {String.valueOf(id)};
        SQLiteDatabase database = db.getWritableDatabase();
        database.delete("weather", "address_id = ?", args);
        database.delete("addresses", "_id = ?", args);
        refreshAddresses();
        EventBus.getDefault().post(new WeatherEvent(WeatherEventType.ADDRESS_LIST_CHANGED, id));
    }

    /**
     * Saves the detected location as the one current address (updating it if it exists), posts
     * ADDRESS_LIST_CHANGED and returns its id.
     */
    public synchronized long saveCurrentAddress(String name, String country, double latitude, double longitude) {
        Address current = getCurrentAddress();
        if (current == null) return addAddress(new Address(null, name, country, latitude, longitude, true, null));
        db.getWritableDatabase().update("addresses", values(name, country, latitude, longitude, true),
                "_id = ?", new String[]{String.valueOf(current.getId())});
        refreshAddresses();
        EventBus.getDefault().post(new WeatherEvent(WeatherEventType.ADDRESS_LIST_CHANGED, current.getId()));
        return current.getId();
    }

    /** Stores the JSON forecast received for the address and time (0 = current); keeps the row id. */
    public void saveWeather(long addressId, long time, String json) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("address_id", addressId);
        values.put("time", time);
        values.put("json", json);
        values.put("updated", System.currentTimeMillis() / 1000);
        String[] args = {String.valueOf(addressId), String.valueOf(time)};
        if (database.update("weather", values, "address_id = ? AND time = ?", args) == 0) {
            database.insert("weather", null, values);
        }
        if (time == 0) refreshAddresses();
    }

    private static ContentValues values(String name, String country, double latitude, double longitude, boolean current) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("country", country);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("is_current", current ? 1 : 0);
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "weathersdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, country TEXT,"
                    + " latitude REAL, longitude REAL, is_current INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, address_id INTEGER NOT NULL,"
                    + " time INTEGER NOT NULL, json TEXT NOT NULL, updated INTEGER, UNIQUE (address_id, time))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
