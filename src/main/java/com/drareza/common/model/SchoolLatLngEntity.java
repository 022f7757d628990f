/*
 * Holds one school's name, address and an optional Point, and moves it between Android components
 * as a Parcel. writeToParcel and the Parcel constructor must keep the same order: two strings, a
 * presence byte, then four doubles only when that byte is 1. Adding a field means adding it at the
 * same place in both.
 */
package com.drareza.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school of GET_SCHOOL_LIST: its centre (BD-09) and how far from it the campus reaches.
 */
public class SchoolLatLngEntity implements Parcelable {
    private String name;
    private String address;
    private Point point;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; CREATOR is the caller.
     */
    protected SchoolLatLngEntity(Parcel in) {
        name = in.readString();
        address = in.readString();
        // A zero byte means writeToParcel saw a null point, so no doubles follow and point stays
        // null.
        if (in.readByte() != 0) {
            point = new Point();
            point.lat = in.readDouble();
            point.lng = in.readDouble();
            point.klat = in.readDouble();
            point.klng = in.readDouble();
        }
    }

    /**
     * Required by Parcelable so the system can rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<SchoolLatLngEntity> CREATOR = new Creator<SchoolLatLngEntity>() {
        @Override
        public SchoolLatLngEntity createFromParcel(Parcel in) {
            return new SchoolLatLngEntity(in);
        }

        @Override
        public SchoolLatLngEntity[] newArray(int size) {
            return new SchoolLatLngEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Point getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        // The presence flag goes first so the reader knows whether four doubles follow; writing
        // them without it would shift every later read.
        dest.writeByte((byte) (point == null ? 0 : 1));
        if (point != null) {
            dest.writeDouble(point.lat);
            dest.writeDouble(point.lng);
            dest.writeDouble(point.klat);
            dest.writeDouble(point.klng);
        }
    }

    public static class Point {
        private double lat;
        private double lng;
        private double klat;
        private double klng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public double getKlat() {
            return klat;
        }

        public double getKlng() {
            return klng;
        }
    }
}
