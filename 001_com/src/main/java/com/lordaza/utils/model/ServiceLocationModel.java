package com.lordaza.utils.model;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Service points (hospitals, partner centres, points of interest) as the location search returns
 * them. Points sort by distance, nearest first.
 */
public class ServiceLocationModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Comparable<Data> {
        private long id;
        private String name;
        private String speciality;
        private String international_phone_number;
        private Address address;
        private Location location;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSpeciality() {
            return speciality;
        }

        public String getInternational_phone_number() {
            return international_phone_number;
        }

        public Address getAddress() {
            return address;
        }

        public Location getLocation() {
            return location;
        }

        @Override
        public int compareTo(@NonNull Data other) {
            double mine = location == null ? Double.MAX_VALUE : location.distance_in_meters;
            double theirs = other.location == null ? Double.MAX_VALUE : other.location.distance_in_meters;
            return Double.compare(mine, theirs);
        }
    }

    public static class Address {
        private String street;
        private String city;
        private String zipcode;

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getZipcode() {
            return zipcode;
        }
    }

    public static class Location {
        private double lat;
        private double lng;
        private long distance_in_meters;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public long getDistance_in_meters() {
            return distance_in_meters;
        }
    }
}
