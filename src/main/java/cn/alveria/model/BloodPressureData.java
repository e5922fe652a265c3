/*
 * Carries one chart point of blood pressure as three text fields and flattens it into a Parcel, so
 * a list of points can travel in a Bundle. writeToParcel and CREATOR must stay in step: each field
 * is written and read as a string in the same order.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One blood-pressure point of the trend chart. Parcelable so the list can go into a fragment's
 * arguments.
 */
public class BloodPressureData implements Parcelable {

    private String systolic;
    private String diastolic;
    private String createdAt;

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads in CREATOR.
        dest.writeString(this.systolic);
        dest.writeString(this.diastolic);
        dest.writeString(this.createdAt);
    }

    public static final Creator<BloodPressureData> CREATOR = new Creator<BloodPressureData>() {
        @Override
        public BloodPressureData createFromParcel(Parcel source) {
            // The reader builds an empty object and fills its private fields directly; a new field
            // has to be added to both this block and writeToParcel, in the same position, or every
            // later field will be read shifted.
            BloodPressureData data = new BloodPressureData();
            data.systolic = source.readString();
            data.diastolic = source.readString();
            data.createdAt = source.readString();
            return data;
        }

        @Override
        public BloodPressureData[] newArray(int size) {
            // Gives the Parcelable machinery a typed array of the requested size, with every slot
            // null.
            return new BloodPressureData[size];
        }
    };
}
