/*
 * Local replacement for the dispatch service's server (not served here): one in-memory process on
 * 127.0.0.1 (JDK HTTP server + Gson) answering the app's backend API, the outside services it calls
 * (reverse geocoding, directions, places autocomplete and geocoding), the SignalR hub AppDeviceHub,
 * and control calls that act for the driver's side. Seeded from seed.json beside this class.
 */
package dispatch.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DispatchServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A parsed request. Query names are matched without regard to case, as the original server did. */
    static final class Request {
        String method;
        String path;
        final Map<String, List<String>> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String contentType;
        String authorization;
        byte[] body;
        Matcher match;
        JsonObject passenger;
        String token;

        String q(String name) {
            return first(query, name);
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw Store.fail(400, "The request body must be a JSON object.");
        }

        Map<String, List<String>> form() {
            Map<String, List<String>> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parse(new String(body, StandardCharsets.UTF_8), out);
            return out;
        }

        double number(String name) {
            try {
                return Double.parseDouble(q(name));
            } catch (RuntimeException e) {
                throw Store.fail(400, "The query parameter '" + name + "' must be a number.");
            }
        }
    }

    /** A reply other than 200 + JSON. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final boolean locked;
        final Handler handler;

        Route(String method, String pattern, boolean auth, boolean locked, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            this.auth = auth;
            this.locked = locked;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Hub hub;
    private final List<Route> routes = new ArrayList<>();

    private DispatchServer(int port) throws IOException {
        try (InputStream in = DispatchServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path beside " + DispatchServer.class.getName());
            }
            store = new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        hub = new Hub(store);
        store.hub = hub;
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "dispatch-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
    }

    public static DispatchServer start(int port) {
        try {
            DispatchServer s = new DispatchServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("The dispatch server could not start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        hub.closeAll();
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        DispatchServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, true, handler));
    }

    private static JsonObject keyed(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private void routes() {
        // Account and device
        on("POST", "/token", false, r -> {
            Map<String, List<String>> f = r.form();
            return store.login(first(f, "username"), first(f, "password"), first(f, "grant_type"));
        });
        on("GET", "/api/MobileState", true, r -> store.mobileState(r.passenger));
        on("POST", "/api/Account/Register", false, r -> store.register(r.json()));
        on("POST", "/api/Account/ForgotPassword", false, r -> {
            store.forgotPassword(r.q("username"));
            return null;
        });
        on("POST", "/api/Devices", true, r -> store.registerDevice(r.passenger, r.token, r.json()));
        on("DELETE", "/api/Devices", true, r -> {
            store.unregisterDevices(r.token);
            return null;
        });
        on("GET", "/api/AppZones", false, r -> store.appZones(r.q("key")));
        on("GET", "/urls\\.json", false, r -> {
            JsonObject o = keyed("DefaultUrl", getBaseUrl());
            o.addProperty("LiveUrl", getBaseUrl());
            o.addProperty("DevUrl", getBaseUrl());
            return o;
        });
        // Bookings
        on("GET", "/api/Bookings/Current", true, r -> store.page(r.passenger, Store.CURRENT, r.q("pageNumber"), true));
        on("GET", "/api/Bookings/Upcoming", true, r -> store.page(r.passenger, Store.UPCOMING, r.q("pageNumber"), false));
        on("GET", "/api/Bookings/History", true, r -> store.page(r.passenger, Store.HISTORY, r.q("pageNumber"), true));
        on("GET", "/api/Bookings/CurrentId", true, r -> {
            JsonObject current = store.currentBooking(r.passenger);
            return current == null ? new Reply(204, null, new byte[0]) : keyed("CurrentBookingId", Store.str(current, "Id"));
        });
        on("POST", "/api/Bookings/Quote", true, r -> store.quote(r.json(), r.q("AppZoneId")));
        on("POST", "/api/Bookings", true, r -> store.createBooking(r.passenger, r.json()));
        on("PATCH", "/api/Bookings/([^/]+)", true, r -> store.changeBooking(r.passenger, r.match.group(1), r.json()));
        on("GET", "/api/Bookings/([^/]+)/Finance", true, r -> store.finance(r.passenger, r.match.group(1)));
        // Cards
        on("POST", "/api/Cards", true, r -> store.addCard(r.passenger, r.json()));
        on("GET", "/api/Cards", true, r -> store.cardsOf(r.passenger));
        on("DELETE", "/api/Cards", true, r -> {
            store.deleteCard(r.passenger, r.q("cardId"));
            return null;
        });
        on("PUT", "/api/Cards/Default", true, r -> {
            store.makeDefault(r.passenger, r.q("cardId"));
            return null;
        });
        // Customer
        on("GET", "/api/Locations/Search", false, r -> store.localSearch(r.q("SearchTerm")));
        on("GET", "/api/Locations/Postcode", false, r -> store.postcodeSearch(r.q("postcode")));
        on("GET", "/api/Locations/Known", true, r -> store.knownLocations(r.passenger));
        on("GET", "/api/References", true, r -> store.references());
        on("GET", "/api/References/Values", true, r -> store.referenceValues(r.q("referenceId"), r.q("searchText")));
        on("POST", "/api/Drivers/Nearby", true, r -> store.nearbyDrivers(r.json()));
        on("POST", "/api/DriverRating", true, r -> {
            store.rateDriver(r.passenger, r.q("bookingId"), r.q("rating"));
            return null;
        });
        // Passenger
        on("GET", "/api/Passenger/Profile", true, r -> store.passengerView(r.passenger));
        on("PUT", "/api/Passenger/Profile", true, r -> {
            store.modifyMobile(r.passenger, r.json());
            return new JsonPrimitive("The mobile number has been updated.");
        });
        on("GET", "/api/Passenger/Addresses", true, r -> store.addressesOf(r.passenger));
        on("POST", "/api/Passenger/Addresses", true, r -> store.addAddress(r.passenger, r.json()));
        on("DELETE", "/api/Passenger/Addresses", true, r -> {
            store.deleteAddress(r.passenger, r.q("AddressId"));
            return null;
        });
        on("POST", "/api/Passenger/ProfileImage", true, this::profileImage);
        on("GET", "/api/Passenger/Reports", true, r -> {
            String ids = r.q("PassengerIds");
            if (ids != null && !ids.contains(Store.str(r.passenger, "Id"))) {
                throw Store.fail(400, "Reports can only be made for the signed-in passenger.");
            }
            if (r.q("From") == null || r.q("To") == null) {
                throw Store.fail(400, "From and To are required.");
            }
            return store.reports(r.passenger, r.q("From"), r.q("To"));
        });
        on("GET", "/(images/profile/[^/]+)", false, r -> {
            String path = r.match.group(1);
            if (!store.images.containsKey(path)) {
                throw Store.fail(404, "The image was not found.");
            }
            return new Reply(200, store.imageTypes.get(path), store.images.get(path));
        });
        on("GET", "/api/imagegen", false, r -> new Reply(200, "image/png", avatar(r.q("text"))));
        // The company's pages the app opens in a web view
        on("GET", "/(terms-and-condition|privacy-policy|contact)\\.html", false, r -> page(r.match.group(1)));
        // Outside services
        on("GET", "/reverse", false, r -> store.reverse(r.number("lat"), r.number("lon")));
        on("GET", "/route", false, r -> {
            List<double[]> points = new ArrayList<>();
            for (String p : r.query.getOrDefault("point", Collections.<String>emptyList())) {
                String[] ll = p.split(",");
                if (ll.length == 2) {
                    try {
                        points.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
                    } catch (NumberFormatException e) {
                        throw Store.fail(400, "Cannot parse point '" + p + "'");
                    }
                }
            }
            return store.route(points);
        });
        on("GET", "/maps/api/place/autocomplete/json", false, r -> store.autocomplete(r.q("input")));
        on("GET", "/maps/api/geocode/json", false, r -> store.geocode(r.q("place_id"), r.q("address")));
        // SignalR hub
        on("POST", "/signalR/hubs/negotiate", false, r -> hub.negotiate(r.q("token"), r.q("bookingId")));
        on("POST", "/signalR/hubs/send", false, r -> hub.send(r.q("connectionToken"), r.json()));
        routes.add(new Route("GET", "/signalR/hubs/poll", false, false, r -> {
            String id = r.q("messageId");
            return hub.poll(r.q("connectionToken"), id == null || id.isEmpty() ? 0 : Long.parseLong(id));
        }));
        on("POST", "/signalR/hubs/abort", false, r -> {
            hub.abort(r.q("connectionToken"));
            return null;
        });
        // Control calls acting for the driver's side
        on("POST", "/control/drivers/([^/]+)/position", false, r -> store.controlPosition(r.match.group(1), r.number("lat"), r.number("lng"),
                r.q("bearing") == null ? null : r.number("bearing"), r.q("speed") == null ? null : r.number("speed")));
        on("POST", "/control/bookings/([^/]+)/status", false, r -> store.controlStatus(r.match.group(1), r.q("status"), r.q("nextStop")));
        on("POST", "/control/bookings/([^/]+)/time", false, r -> store.controlTime(r.match.group(1), r.q("at")));
        on("GET", "/control/pushes", false, r -> store.pushes.deepCopy());
        on("GET", "/control/devices", false, r -> GSON.toJsonTree(store.devices));
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            if (ex.getRequestURI().getRawQuery() != null) {
                parse(ex.getRequestURI().getRawQuery(), r.query);
            }
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.body = readAll(ex.getRequestBody());
            Object result = dispatch(r);
            if (result instanceof Reply) {
                status = ((Reply) result).status;
                type = ((Reply) result).type;
                out = ((Reply) result).bytes;
            } else {
                out = result == null ? new byte[0] : GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Store.Fail f) {
            status = f.status;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Store.message("An error has occurred.")).getBytes(StandardCharsets.UTF_8);
        }
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Object dispatch(Request r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            r.match = m;
            if (!route.locked) {
                return route.handler.handle(r);
            }
            synchronized (store) {
                if (route.auth) {
                    String a = r.authorization == null ? "" : r.authorization.trim();
                    r.token = a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
                    r.passenger = store.passengerByToken(r.token);
                    if (r.passenger == null) {
                        throw Store.fail(401, "Authorization has been denied for this request.");
                    }
                }
                return route.handler.handle(r);
            }
        }
        if (pathKnown) {
            throw Store.fail(405, "The requested resource does not support http method '" + r.method + "'.");
        }
        throw Store.fail(404, "No HTTP resource was found that matches the request URI '" + r.path + "'.");
    }

    static void parse(String raw, Map<String, List<String>> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
            } catch (Exception e) {
                throw Store.fail(400, "The query string is not valid.");
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data: the file part ("upload", or any part with a file name) is stored as the profile image. */
    private Object profileImage(Request r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType == null ? "" : r.contentType);
        if (!b.find()) {
            throw Store.fail(400, "A multipart/form-data body is required.");
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
            boolean isFile = file.find();
            if (isFile || (name.find() && "upload".equals(name.group(1)))) {
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String path = store.storeImage(r.passenger, content.getBytes(StandardCharsets.ISO_8859_1),
                        type.find() ? type.group(1).trim() : null, isFile ? file.group(1) : null);
                return new JsonPrimitive(path);
            }
        }
        throw Store.fail(400, "No image was uploaded.");
    }

    /** A plain HTML page with its title: terms and conditions, privacy policy, or contact (support). */
    private Reply page(String name) {
        String title = name.equals("contact") ? "Contact Support" : name.equals("privacy-policy") ? "Privacy Policy" : "Terms and Conditions";
        String text = name.equals("contact") ? "Call " + Store.str(store.company, "Name") + " on " + Store.str(store.company, "Phone") + "."
                : "The " + title.toLowerCase(Locale.ROOT) + " of " + Store.str(store.company, "Name") + ".";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A round PNG avatar with the given initials. */
    private static byte[] avatar(String text) throws IOException {
        String initials = text == null ? "" : text.trim().toUpperCase(Locale.ROOT);
        initials = initials.length() > 3 ? initials.substring(0, 3) : initials;
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((initials.hashCode() & 0xff) / 255f, 0.45f, 0.75f));
        g.fillOval(0, 0, 128, 128);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 52));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(initials, (128 - fm.stringWidth(initials)) / 2, (128 - fm.getHeight()) / 2 + fm.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
