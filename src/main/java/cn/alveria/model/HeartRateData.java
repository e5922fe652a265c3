package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One heart-rate reading: parsed from the tree charts and, as a chart point, put into a fragment's
 * arguments.
 */
public class HeartRateData implements Parcelable {

    private String value;
    private String createdAt;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads in CREATOR.
        dest.writeString(this.value);
        dest.writeString(this.createdAt);
    }

    public static final Creator<HeartRateData> CREATOR = new Creator<HeartRateData>() {
        @Override
        public HeartRateData createFromParcel(Parcel source) {
            HeartRateData data = new HeartRateData();
            data.value = source.readString();
            data.createdAt = source.readString();
            return data;
        }

        @Override
        public HeartRateData[] newArray(int size) {
            return new HeartRateData[size];
        }
    };
}
