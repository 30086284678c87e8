/*
 * Stand-in for the two Google Maps web services the app downloads from, which can't be had here:
 * the Directions API (/maps/api/directions/json?origin=lat,lng&destination=lat,lng...) answers a
 * Directions-format JSON computed from the two points (one route, one leg: great-circle distance,
 * a duration at a fixed driving speed, steps whose encoded polylines run from origin to
 * destination), and the Static Maps API (/maps/api/staticmap?path=color:..|weight:..|lat,lng|...
 * &size=WxH...) answers a PNG of that size with the path drawn on a plain background.
 *
 * It reads each request line itself, since the static-map path carries unescaped '|', which the
 * JDK's own HttpServer refuses. Start it by hand with
 *     java -cp target/classes mapsserver.MapsServer 8089
 * and point the app at it with the system property maps.webservices=http://127.0.0.1:8089.
 */
package mapsserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class MapsServer implements Runnable {
    static final double EARTH_RADIUS_METRES = 6371000;
    static final double DRIVING_METRES_PER_SECOND = 50 / 3.6;
    static final int STEPS = 2;
    static final int POINTS_PER_STEP = 5;

    private final ServerSocket serverSocket;

    public MapsServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        MapsServer server = new MapsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Maps web services on http://127.0.0.1:" + server.getPort());
        server.run();
    }

    /** The base address to give the app in the maps.webservices property. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Serves on a daemon thread until closed. */
    public MapsServer start() {
        Thread thread = new Thread(this, "maps-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // Headers carry nothing these services need.
        }
        String status = "200 OK";
        String type;
        byte[] body;
        try {
            String target = requestLine.split(" ")[1];
            int queryStart = target.indexOf('?');
            String path = queryStart < 0 ? target : target.substring(0, queryStart);
            Map<String, String> query = parseQuery(queryStart < 0 ? "" : target.substring(queryStart + 1));
            if (path.equals("/maps/api/directions/json")) {
                type = "application/json; charset=UTF-8";
                // Only origin and destination are read, and only as lat,lng pairs; the Directions
                // API also takes addresses and honours parameters such as mode, waypoints and key,
                // which are ignored here.
                body = directions(parsePoint(query.get("origin")), parsePoint(query.get("destination")))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/maps/api/staticmap")) {
                type = "image/png";
                body = staticMap(query.get("path"), query.get("size"));
            } else {
                status = "404 Not Found";
                type = "text/plain";
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            // Any bad request, such as a missing origin or a point not in lat,lng form, gets HTTP
            // 400 here, whereas the Directions API answers 200 with an INVALID_REQUEST status in
            // its JSON.
            status = "400 Bad Request";
            type = "text/plain";
            body = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** "lat,lng" into {lat, lng}. */
    private static double[] parsePoint(String value) {
        String[] parts = value.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    static String directions(double[] origin, double[] destination) {
        double metres = distanceMetres(origin, destination);
        long seconds = Math.round(metres / DRIVING_METRES_PER_SECOND);
        StringBuilder steps = new StringBuilder();
        for (int step = 0; step < STEPS; step++) {
            double[] from = interpolate(origin, destination, (double) step / STEPS);
            double[] to = interpolate(origin, destination, (double) (step + 1) / STEPS);
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i < POINTS_PER_STEP; i++) {
                points.add(interpolate(from, to, (double) i / (POINTS_PER_STEP - 1)));
            }
            steps.append(step > 0 ? "," : "").append(String.format(Locale.ROOT,
                    "{\"distance\":%s,\"duration\":%s,\"start_location\":%s,\"end_location\":%s,"
                            + "\"polyline\":{\"points\":\"%s\"},\"travel_mode\":\"DRIVING\"}",
                    distance(metres / STEPS), duration(seconds / STEPS), location(from), location(to),
                    encodePolyline(points).replace("\\", "\\\\")));
        }
        return String.format(Locale.ROOT,
                "{\"routes\":[{\"legs\":[{\"distance\":%s,\"duration\":%s,\"start_location\":%s,"
                        + "\"end_location\":%s,\"steps\":[%s]}],\"summary\":\"\"}],\"status\":\"OK\"}",
                distance(metres), duration(seconds), location(origin), location(destination), steps);
    }

    private static String distance(double metres) {
        String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
        return String.format(Locale.ROOT, "{\"text\":\"%s\",\"value\":%d}", text, Math.round(metres));
    }

    private static String duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + (minutes % 60) + " mins";
        return String.format(Locale.ROOT, "{\"text\":\"%s\",\"value\":%d}", text, seconds);
    }

    private static String location(double[] point) {
        return String.format(Locale.ROOT, "{\"lat\":%.6f,\"lng\":%.6f}", point[0], point[1]);
    }

    private static double[] interpolate(double[] from, double[] to, double fraction) {
        return new double[]{from[0] + (to[0] - from[0]) * fraction, from[1] + (to[1] - from[1]) * fraction};
    }

    /** Great-circle distance by the haversine formula. */
    static double distanceMetres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format: 1e-5 degree deltas, zigzag, 5-bit chunks offset by 63. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            encoded.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        encoded.append((char) (v + 63));
    }

    /** path: "color:0xRRGGBBAA|weight:N|lat,lng|lat,lng..."; size: "WxH". */
    static byte[] staticMap(String path, String size) {
        String[] dimensions = size.split("x");
        int width = Integer.parseInt(dimensions[0]);
        int height = Integer.parseInt(dimensions[1]);
        Color color = Color.RED;
        float weight = 5;
        List<double[]> points = new ArrayList<>();
        for (String part : path.split("\\|")) {
            if (part.startsWith("color:")) {
                // Only the eight-digit 0xRRGGBBAA form reads right: a six-digit 0xRRGGBB or a
                // named colour, both taken by Static Maps, gives wrong channels or a 400, e.g.
                // 0xFF0000 becomes green with zero alpha.
                long rgba = Long.parseLong(part.substring("color:0x".length()), 16);
                color = new Color((int) (rgba >> 24) & 0xff, (int) (rgba >> 16) & 0xff, (int) (rgba >> 8) & 0xff, (int) rgba & 0xff);
            } else if (part.startsWith("weight:")) {
                weight = Float.parseFloat(part.substring("weight:".length()));
            } else if (!part.isEmpty()) {
                // Each point must be lat,lng; Static Maps also takes addresses and enc: encoded
                // paths, which end in a 400 here.
                points.add(parsePoint(part));
            }
        }

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE5, 0xE3, 0xDF));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.setStroke(new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Fits the path's box into the image with a margin, longitudes scaled by the cosine of
        // the middle latitude so that the shape keeps its proportions.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (double[] p : points) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        double cos = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        double spanX = Math.max((maxLng - minLng) * cos, 1e-9);
        double spanY = Math.max(maxLat - minLat, 1e-9);
        // The path is fitted to 80% of the image at any scale, whereas Static Maps picks a whole
        // zoom level and centre itself, so the framing differs.
        double scale = Math.min(width * 0.8 / spanX, height * 0.8 / spanY);
        int[] xs = new int[points.size()];
        int[] ys = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            xs[i] = (int) Math.round(width / 2.0 + ((p[1] - (minLng + maxLng) / 2) * cos) * scale);
            ys[i] = (int) Math.round(height / 2.0 - (p[0] - (minLat + maxLat) / 2) * scale);
        }
        g.drawPolyline(xs, ys, points.size());
        g.dispose();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
