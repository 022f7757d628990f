package com.drareza.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class GPSUtilTest {

    @Test
    public void bd09ToGcj02_undoesTheBaiduOffset() {
        // a campus point in GCJ-02 (the map's system) and the same point as Baidu (BD-09) gives it
        double lat = 23.1500;
        double lng = 113.3500;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        double bdLat = z * Math.sin(theta) + 0.006;
        double bdLng = z * Math.cos(theta) + 0.0065;

        // to within about a metre; the offset itself is several hundred metres
        assertArrayEquals(new double[]{lat, lng}, GPSUtil.bd09ToGcj02(bdLat, bdLng), 1e-5);
    }
}
