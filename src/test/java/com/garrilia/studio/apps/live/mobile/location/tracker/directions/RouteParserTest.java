/*
 * Checks that RouteParser turns a directions answer into one list per route. The first entry of
 * that list carries the leg's distance text, the second its duration text, and the rest the
 * decoded lat/lng of every step's polyline in order. A second test checks that an answer with no
 * routes gives an empty list.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteParserTest {

    @Test
    public void readsTheLegsDistanceAndDurationThenEveryDecodedPointOfEachStep() throws Exception {
        // Two steps; the first polyline holds (38.5,-120.2) then (40.7,-120.95), the second
        // (38.5,-120.2) again: a negative delta, several points and more than one step.
        String answer = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"512 km\",\"value\":512000},"
                + "\"duration\":{\"text\":\"5 hours 10 mins\",\"value\":18600},\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}],"
                + "\"status\":\"OK\"}";

        // JSONObject comes from the Android framework, whose classes do not run in a plain JVM
        // test, hence the Robolectric runner.
        List<List<HashMap<String, String>>> routes = new RouteParser().parseRoutes(new JSONObject(answer));

        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Five entries: distance, then duration, then the three decoded points.
        assertEquals(5, path.size());
        assertEquals("512 km", path.get(0).get("distance"));
        assertEquals("5 hours 10 mins", path.get(1).get("duration"));
        double[][] points = {{38.5, -120.2}, {40.7, -120.95}, {38.5, -120.2}};
        for (int i = 0; i < points.length; i++) {
            // Coordinates come back as strings, so they are parsed and compared within 1e-9.
            assertEquals(points[i][0], Double.parseDouble(path.get(i + 2).get("lat")), 1e-9);
            assertEquals(points[i][1], Double.parseDouble(path.get(i + 2).get("lng")), 1e-9);
        }
    }

    @Test
    public void anAnswerWithoutRoutesGivesNoPaths() throws Exception {
        // ZERO_RESULTS with an empty routes array must give an empty list and not throw.
        assertTrue(new RouteParser().parseRoutes(new JSONObject("{\"routes\":[],\"status\":\"ZERO_RESULTS\"}")).isEmpty());
    }
}
