/*
 * Carries one severe weather alert's title, description, link and owning forecast id, and flattens
 * them into a Parcel so the alert can travel in an Intent. writeToParcel and CREATOR must stay in
 * step: both handle the same three strings and then the long, in the same order.
 */
package com.studio.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

/** A severe weather alert of a stored forecast; passed to MainActivity as the "ALERT" extra. */
public class Alert implements Parcelable {
    private final String title;
    private final String description;
    private final String uri;
    private final long weatherEntityId;

    public Alert(String title, String description, String uri, long weatherEntityId) {
        this.title = title;
        this.description = description;
        this.uri = uri;
        this.weatherEntityId = weatherEntityId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUri() {
        return uri;
    }

    /** Id of the stored weather entity the alert came with. */
    public long getWeatherEntityId() {
        return weatherEntityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(uri);
        // Order written is title, description, uri, id; createFromParcel reads them back by
        // position, so reordering or adding a field means changing both places.
        dest.writeLong(weatherEntityId);
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls fill title,
            // description and uri in that order.
            return new Alert(in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
