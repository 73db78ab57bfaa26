package com.jalvolio.cwf.models.internal_models;

/**
 * Distance to a car wash: whole meters, and the rounded distance as text with its unit
 * (for example "1.5" and "mi").
 */
public class DistanceCalc {
    private int distanceInMeters;
    private String distance;
    private String distanceUnits;

    public int getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(int distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public void setDistanceUnits(String distanceUnits) {
        this.distanceUnits = distanceUnits;
    }
}
