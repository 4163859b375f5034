/*
 * Part of the local replacement for the dispatch service's server (not served here): geometry for the
 * zones, the distances and the routes that the replacement computes (polyline encoding, haversine,
 * point in polygon, and a street-grid route through a list of points).
 */
package dispatch.server;

import java.util.ArrayList;
import java.util.List;

final class Geo {
    static final double METRES_PER_MILE = 1609.344;
    /** Average urban driving speed the route times are computed with: 30 km/h. */
    static final double SPEED_MPS = 30000.0 / 3600.0;

    private Geo() {
    }

    /** Great-circle distance in metres between two lat/lng points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing in degrees (0..360) from the first point to the second. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    /** Ray casting; the polygon is a list of {lat, lng}. */
    static boolean inPolygon(double lat, double lng, List<double[]> polygon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i), b = polygon.get(j);
            if ((a[0] > lat) != (b[0] > lat)
                    && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The Google encoded polyline algorithm (precision 1e5). */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** A route through the points in order, following a street grid. */
    static final class Route {
        final List<double[]> path = new ArrayList<>();
        double metres;

        long millis() {
            return Math.round(metres / SPEED_MPS * 1000.0);
        }

        int minutes() {
            return (int) Math.ceil(metres / SPEED_MPS / 60.0);
        }

        double miles() {
            return metres / METRES_PER_MILE;
        }

        String encoded() {
            return encode(path);
        }
    }

    /**
     * Each leg runs along the first point's latitude to the second point's longitude, then along that
     * longitude, as on a grid of streets; so a leg is never shorter than the straight line.
     */
    static Route route(List<double[]> points) {
        Route route = new Route();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i > 0) {
                double[] prev = points.get(i - 1);
                double[] corner = {prev[0], p[1]};
                route.metres += distance(prev[0], prev[1], corner[0], corner[1]) + distance(corner[0], corner[1], p[0], p[1]);
                route.path.add(corner);
            }
            route.path.add(p);
        }
        return route;
    }
}
