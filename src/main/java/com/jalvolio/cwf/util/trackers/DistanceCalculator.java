/*
 * Computes straight-line distances between two Android Location objects through
 * Location.distanceTo, returning kilometres or metres, or a DistanceCalc holding whole metres and
 * a one-decimal mile string. The methods are static and share no state.
 */
package com.jalvolio.cwf.util.trackers;

import android.location.Location;

import com.jalvolio.cwf.models.internal_models.DistanceCalc;

import java.text.DecimalFormat;

public class DistanceCalculator {
    public static double calculateDistanceKM(Location from, Location to){
        // distanceTo gives metres, so 2500 m becomes 2.5.
        return from.distanceTo(to)/1000;
    }
    public static double calculateDistanceMeter(Location from, Location to){
        return from.distanceTo(to);
    }


    public static String setCarWashDistance(String currentDistance,String title){
        // Yields currentDistance, a space, then title, e.g. "1.5 mi" and "away" give "1.5 mi
        // away".
        return String.format(currentDistance+" %s",title);
    }

    public static DistanceCalc roundDistanceCalculate(Location from, Location to){
        double meters = from.distanceTo(to);
        DistanceCalc distanceCalc = new DistanceCalc();
        // The cast truncates, so 1609.9 m is stored as 1609.
        distanceCalc.setDistanceInMeters((int) meters);
        // Always one decimal and at least one integer digit: 2414 m / 1609 is about 1.5003,
        // formatted "1.5".
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        // meters to miles (about 1609 meters per mile)
        distanceCalc.setDistance(decimalFormat.format(meters/1609));
        distanceCalc.setDistanceUnits("mi");
        return distanceCalc;
    }
}
