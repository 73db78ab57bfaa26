/*
 * Checks DistanceCalculator on two points on the equator, 0.02 degrees of longitude apart. It runs
 * under Robolectric because android.location.Location has no working implementation in a plain JVM
 * test. Metres must be within 1 m of 2226.4 and kilometres must equal metres divided by 1000. The
 * rounded result must be 2226 m, shown as "1.4 mi".
 */
package com.jalvolio.cwf.util.trackers;

import android.location.Location;

import com.jalvolio.cwf.models.internal_models.DistanceCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DistanceCalculatorTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void kilometresMetresAndRoundedMiles() {
        // 0.02 degrees of longitude on the equator: about 2226 m
        Location from = at(0, 0);
        Location to = at(0, 0.02);

        double meters = DistanceCalculator.calculateDistanceMeter(from, to);
        assertEquals(2226.4, meters, 1.0);
        assertEquals(meters / 1000, DistanceCalculator.calculateDistanceKM(from, to), 0.001);

        DistanceCalc calc = DistanceCalculator.roundDistanceCalculate(from, to);
        assertEquals(2226, calc.getDistanceInMeters());
        // Worked value: 2226 m ÷ 1609.344 m per mile ≈ 1.383, which rounds to one decimal as
        // "1.4".
        assertEquals("1.4", calc.getDistance());
        assertEquals("mi", calc.getDistanceUnits());
        assertEquals("1.4 mi", DistanceCalculator.setCarWashDistance(calc.getDistance(), calc.getDistanceUnits()));
    }
}
