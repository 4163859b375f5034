/*
 * Part of the local replacement for the dispatch service's server (not served here): the in-memory
 * state (seeded from seed.json) and every answer computed from it. JSON names follow the app's
 * models; the server does not use the app's classes.
 */
package dispatch.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final List<String> CURRENT = Arrays.asList("OnRoute", "Arrived", "InProgress");
    static final List<String> UPCOMING = Arrays.asList("Incoming", "PreAllocated", "Allocated");
    static final List<String> HISTORY = Arrays.asList("Completed", "Cancelled", "COA");
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] VEHICLE_TYPE_FIELDS = {"Id", "Name", "TenantId", "Description", "MaxPax", "MaxBax", "ImageUrl", "AppBookable", "IsDefault"};
    private static final String[] DRIVER_FIELDS = {"Id", "TenantId", "Firstname", "Surname", "Callsign", "Phone", "Mobile", "ImageUrl", "Active", "FullDriverName"};
    /** Booking fields only the server (or the driver's side) sets; a client's values are dropped. */
    private static final String[] SERVER_OWNED = {"ActualCost", "InvoiceCost", "WaitingTime", "ExtrasCost", "DriverExtrasCost", "Discount",
            "PassengerScore", "DriverScore", "Dispute", "Driver", "DriverId", "Vehicle", "VehicleId", "DriverOnRouteDateTime",
            "DriverArrivedDateTime", "POBDateTime", "JobClearDateTime", "ModificationTime", "ModificationUserId", "ActualRoute", "DriverPaymentStatus"};
    private static final String[] ADDRESS_FIELDS = {"Address1", "Address2", "Area", "TownCity", "County", "Postcode", "Country", "Latitude", "Longitude"};

    /** An HTTP error answer: status and JSON body. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    static final class Zone {
        final JsonObject view;
        final List<double[]> polygon = new ArrayList<>();

        Zone(JsonObject view) {
            this.view = view;
        }

        double maximumMiles() {
            return Double.parseDouble(str(view, "MaximumDistance"));
        }

        double timeMultiplier() {
            return Double.parseDouble(str(view, "TimeMultiplier"));
        }
    }

    final JsonObject seed;
    final String tenantId;
    final JsonObject company;
    final JsonObject client;
    final List<Zone> zones = new ArrayList<>();
    final List<JsonObject> vehicleTypes = new ArrayList<>();
    final List<JsonObject> drivers = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();
    final List<JsonObject> references = new ArrayList<>();
    final Map<String, JsonObject> passengers = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<JsonObject> devices = new ArrayList<>();
    final Map<String, String> deviceLogins = new HashMap<>();
    final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> cards = new HashMap<>();
    final Map<String, List<JsonObject>> addresses = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> imageTypes = new HashMap<>();
    final JsonArray pushes = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    private int nextLocalId = 1001;
    Hub hub;

    Store(JsonObject seed) {
        this.seed = seed;
        tenantId = str(seed, "TenantId");
        company = seed.getAsJsonObject("Company");
        client = seed.getAsJsonObject("Client");
        for (JsonElement e : seed.getAsJsonArray("Zones")) {
            JsonObject z = e.getAsJsonObject();
            JsonObject view = new JsonObject();
            for (String k : new String[]{"Id", "Name", "MaximumDistance", "DriverETACap", "LeadTime", "TimeMultiplier", "DriverETAUnavailable", "VisibleDriverSetting"}) {
                view.add(k, z.get(k));
            }
            view.addProperty("TenantId", tenantId);
            Zone zone = new Zone(view);
            for (JsonElement p : z.getAsJsonArray("Points")) {
                zone.polygon.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
            }
            List<double[]> closed = new ArrayList<>(zone.polygon);
            closed.add(zone.polygon.get(0));
            view.addProperty("EncodedPath", Geo.encode(closed));
            zones.add(zone);
        }
        for (JsonElement e : seed.getAsJsonArray("VehicleTypes")) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("TenantId", tenantId);
            vehicleTypes.add(v);
        }
        for (JsonElement e : seed.getAsJsonArray("Drivers")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("TenantId", tenantId);
            d.addProperty("Active", true);
            d.addProperty("FullDriverName", str(d, "Firstname") + " " + str(d, "Surname"));
            d.addProperty("Bearing", 0f);
            d.addProperty("Speed", 0f);
            drivers.add(d);
        }
        for (JsonElement e : seed.getAsJsonArray("Places")) {
            places.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("References")) {
            references.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("Passengers")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("ClientId", str(client, "Id"));
            passengers.put(str(p, "Id"), p);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Double num(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                out.add(k, src.get(k).deepCopy());
            }
        }
        return out;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    static Fail fail(int status, String text) {
        return new Fail(status, message(text));
    }

    static String now() {
        return stamp(OffsetDateTime.now());
    }

    static String stamp(OffsetDateTime t) {
        return t.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /** Accepts a time with an offset, or a local "yyyy-MM-ddTHH:mm[:ss]" taken in the server's zone. */
    static OffsetDateTime parseTime(String s) {
        if (empty(s)) {
            return null;
        }
        String t = s.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(t);
        } catch (Exception e) {
            try {
                return LocalDateTime.parse(t).atZone(ZoneId.systemDefault()).toOffsetDateTime();
            } catch (Exception e2) {
                throw fail(400, "The booking time '" + s + "' is not a valid date and time.");
            }
        }
    }

    String newToken() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    JsonObject vehicleType(String id) {
        for (JsonObject v : vehicleTypes) {
            if (str(v, "Id").equalsIgnoreCase(id == null ? "" : id)) {
                return v;
            }
        }
        return null;
    }

    JsonObject defaultVehicleType() {
        for (JsonObject v : vehicleTypes) {
            if (v.get("AppBookable").getAsBoolean() && v.get("IsDefault").getAsBoolean()) {
                return v;
            }
        }
        return vehicleTypes.get(0);
    }

    JsonObject driver(String id) {
        for (JsonObject d : drivers) {
            if (str(d, "Id").equalsIgnoreCase(id == null ? "" : id)) {
                return d;
            }
        }
        return null;
    }

    Zone zone(String id) {
        for (Zone z : zones) {
            if (str(z.view, "Id").equalsIgnoreCase(id == null ? "" : id)) {
                return z;
            }
        }
        return null;
    }

    Zone zoneAt(double lat, double lng) {
        for (Zone z : zones) {
            if (Geo.inPolygon(lat, lng, z.polygon)) {
                return z;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    JsonObject passengerByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : passengers.get(id);
    }

    JsonObject passengerByEmail(String email) {
        for (JsonObject p : passengers.values()) {
            if (str(p, "Email").equalsIgnoreCase(email == null ? "" : email.trim())) {
                return p;
            }
        }
        return null;
    }

    private static Fail oauth(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Fail(400, o);
    }

    JsonObject login(String username, String password, String grantType) {
        if (!"password".equals(grantType)) {
            throw oauth("unsupported_grant_type", "The authorization grant type is not supported by the authorization server.");
        }
        JsonObject p = passengerByEmail(username);
        if (p == null || !str(p, "Password").equals(password)) {
            throw oauth("invalid_grant", "The user name or password is incorrect.");
        }
        String token = newToken();
        tokens.put(token, str(p, "Id"));
        ZonedDateTime issued = ZonedDateTime.now(ZoneOffset.UTC);
        long lifetime = 14L * 24 * 3600;
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", lifetime - 1);
        out.addProperty("UserName", str(p, "Email"));
        out.addProperty("Name", str(p, "Firstname") + " " + str(p, "Surname"));
        out.addProperty("ImageUrl", str(p, "ImageUrl"));
        out.addProperty("Email", str(p, "Email"));
        out.addProperty("TenantId", tenantId);
        out.addProperty("Claims", "PassengerId:" + str(p, "Id") + "|TenantId:" + tenantId + "|ClientId:" + str(p, "ClientId"));
        out.addProperty("UserId", str(p, "Id"));
        out.addProperty(".issued", issued.format(DateTimeFormatter.RFC_1123_DATE_TIME));
        out.addProperty(".expires", issued.plusSeconds(lifetime).format(DateTimeFormatter.RFC_1123_DATE_TIME));
        return out;
    }

    /** Sign-up: the passenger joins this server's tenant and the company's app client, whatever tenant is sent. */
    JsonObject register(JsonObject body) {
        String email = str(body, "Email"), password = str(body, "Password"), first = str(body, "FirstName");
        if (empty(email) || !email.contains("@")) {
            throw fail(400, "A valid email address is required.");
        }
        if (empty(first)) {
            throw fail(400, "The first name is required.");
        }
        if (password == null || password.length() < 6) {
            throw fail(400, "The password must be at least 6 characters long.");
        }
        if (passengerByEmail(email) != null) {
            throw fail(400, "Email '" + email.trim() + "' is already taken.");
        }
        String mobile = empty(str(body, "Mobile")) ? "" : str(body, "Mobile").trim(), dial = empty(str(body, "dial_code")) ? "" : str(body, "dial_code").trim();
        if ((mobile.startsWith(dial) ? mobile.substring(dial.length()) : mobile).trim().length() < 10) {
            throw fail(400, "The mobile number needs at least 10 characters after the dial code.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("Id", newId());
        p.addProperty("Firstname", first.trim());
        p.addProperty("Surname", empty(str(body, "LastName")) ? "" : str(body, "LastName").trim());
        p.addProperty("Email", email.trim());
        p.addProperty("Password", password);
        p.addProperty("Mobile", mobile);
        p.addProperty("Phone", "");
        p.addProperty("ImageUrl", "");
        p.addProperty("ClientId", str(company, "DefaultAppClientId"));
        passengers.put(str(p, "Id"), p);
        return message("Your account has been created. You can now sign in.");
    }

    void forgotPassword(String username) {
        if (passengerByEmail(username) == null) {
            throw fail(400, "No account was found for " + (username == null ? "that user" : username) + ".");
        }
    }

    JsonObject registerDevice(JsonObject p, String accessToken, JsonObject body) {
        String token = str(body, "Token");
        if (empty(token)) {
            throw fail(400, "The device token is required.");
        }
        JsonObject device = null;
        for (JsonObject d : devices) {
            if (str(d, "Token").equals(token)) {
                device = d;
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("Id", newId());
            devices.add(device);
        }
        device.addProperty("TenantId", tenantId);
        device.addProperty("PassengerId", str(p, "Id"));
        device.addProperty("Name", str(body, "Name"));
        device.addProperty("Token", token);
        device.addProperty("Type", str(body, "Type"));
        deviceLogins.put(str(device, "Id"), accessToken);
        return device.deepCopy();
    }

    /** Removes the devices registered under this sign-in. */
    void unregisterDevices(String accessToken) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (accessToken.equals(deviceLogins.get(str(devices.get(i), "Id")))) {
                deviceLogins.remove(str(devices.remove(i), "Id"));
            }
        }
    }

    JsonArray appZones(String key) {
        if (key == null || !key.equals(str(seed, "AppZonesKey"))) {
            throw fail(401, "The application key is not valid.");
        }
        JsonArray out = new JsonArray();
        for (Zone z : zones) {
            out.add(z.view.deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- passenger

    List<JsonObject> bookingsOf(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bookings.values()) {
            if (str(p, "Id").equals(str(b, "LeadPassengerId"))) {
                out.add(b);
            }
        }
        return out;
    }

    static double cost(JsonObject b) {
        Double c = num(b, "InvoiceCost");
        if (c == null) {
            c = num(b, "EstimatedCost");
        }
        return c == null ? 0 : c;
    }

    JsonObject clientView(JsonObject p) {
        JsonObject c = pick(client, "Id", "Name", "DefaultCurrencyId", "Active", "ImageUrl", "OnHold");
        c.addProperty("Id", str(p, "ClientId"));
        JsonArray types = new JsonArray();
        for (JsonObject v : vehicleTypes) {
            types.add(pick(v, VEHICLE_TYPE_FIELDS));
        }
        c.add("VehicleTypes", types);
        return c;
    }

    JsonObject passengerView(JsonObject p) {
        JsonObject out = pick(p, "Id", "Firstname", "Surname", "Email", "Mobile", "Phone", "ImageUrl", "ClientId");
        out.addProperty("TenantId", tenantId);
        out.addProperty("FullName", str(p, "Firstname") + " " + str(p, "Surname"));
        out.addProperty("Active", true);
        out.add("Client", clientView(p));
        List<JsonObject> mine = bookingsOf(p);
        int upcoming = 0, completed = 0, scored = 0;
        double spend = 0, score = 0;
        for (JsonObject b : mine) {
            String status = str(b, "BookingStatus");
            upcoming += UPCOMING.contains(status) ? 1 : 0;
            if ("Completed".equals(status)) {
                completed++;
                spend += cost(b);
            }
            if (num(b, "PassengerScore") != null) {
                scored++;
                score += num(b, "PassengerScore");
            }
        }
        int addressCount = addresses.containsKey(str(p, "Id")) ? addresses.get(str(p, "Id")).size() : 0;
        int cardCount = cards.containsKey(str(p, "Id")) ? cards.get(str(p, "Id")).size() : 0;
        out.addProperty("SavedAddressCount", String.valueOf(addressCount));
        out.addProperty("SavedCardsCount", String.valueOf(cardCount));
        out.addProperty("ScoreOverall", scored == 0 ? 0f : (float) (score / scored));
        out.addProperty("ScoreBooking", completed);
        out.addProperty("ScoreRevenue", (float) round2(spend));
        JsonObject widget = new JsonObject();
        widget.addProperty("SavedAddressesCount", String.valueOf(addressCount));
        widget.addProperty("SavedCardsCount", String.valueOf(cardCount));
        widget.addProperty("BookingsCount", String.valueOf(mine.size()));
        widget.addProperty("UpcomingBookingsCount", String.valueOf(upcoming));
        widget.addProperty("TotalAmountSpend", money(spend));
        JsonArray widgets = new JsonArray();
        widgets.add(widget);
        out.add("Widgets", widgets);
        JsonArray daily = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            int count = 0;
            for (JsonObject b : mine) {
                count += day.equals(parseTime(str(b, "BookedDateTime")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()) ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("Date", day.toString());
            d.addProperty("BookingsCount", count);
            daily.add(d);
        }
        out.add("DailyStats", daily);
        return out;
    }

    JsonObject currentBooking(JsonObject p) {
        JsonObject found = null;
        for (JsonObject b : bookingsOf(p)) {
            if (CURRENT.contains(str(b, "BookingStatus")) && obj(b, "Driver") != null) {
                found = b;
            }
        }
        return found;
    }

    JsonObject mobileState(JsonObject p) {
        JsonObject out = new JsonObject();
        out.add("Passenger", passengerView(p));
        JsonObject current = currentBooking(p);
        out.add("CurrentBooking", current == null ? JsonNull.INSTANCE : current.deepCopy());
        out.addProperty("CurrentServerTime", LocalDateTime.now().format(LOCAL));
        out.addProperty("CurrentServerUTCTime", LocalDateTime.now(ZoneOffset.UTC).format(LOCAL) + "Z");
        out.add("Company", company.deepCopy());
        return out;
    }

    JsonObject modifyMobile(JsonObject p, JsonObject body) {
        String mobile = str(body, "MobileNumber");
        if (mobile == null || !mobile.replace(" ", "").matches("\\+?[0-9]{11,15}")) {
            throw fail(400, "The mobile number is not valid: it needs a dial code and at least 10 digits after it.");
        }
        p.addProperty("Mobile", mobile.replace(" ", ""));
        return p;
    }

    String storeImage(JsonObject p, byte[] bytes, String contentType, String fileName) {
        if (bytes == null || bytes.length == 0) {
            throw fail(400, "No image was uploaded.");
        }
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String path = "images/profile/" + str(p, "Id") + "-" + (images.size() + 1) + ext;
        images.put(path, bytes);
        imageTypes.put(path, contentType == null ? "application/octet-stream" : contentType);
        p.addProperty("ImageUrl", path);
        return path;
    }

    JsonArray addressesOf(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses.getOrDefault(str(p, "Id"), Collections.<JsonObject>emptyList())) {
            out.add(a.deepCopy());
        }
        return out;
    }

    /** Home and Work are kept once each (replaced by name); any other name adds an address. */
    JsonObject addAddress(JsonObject p, JsonObject body) {
        String name = str(body, "Name");
        if (empty(name) || empty(str(body, "StopSummary")) || num(body, "Latitude") == null || num(body, "Longitude") == null) {
            throw fail(400, "The address needs a name, a description and a location.");
        }
        List<JsonObject> list = addresses.computeIfAbsent(str(p, "Id"), k -> new ArrayList<JsonObject>());
        JsonObject stored = null;
        if (name.equalsIgnoreCase("Home") || name.equalsIgnoreCase("Work")) {
            for (JsonObject a : list) {
                if (str(a, "Name").equalsIgnoreCase(name)) {
                    stored = a;
                }
            }
        }
        JsonObject a = body.deepCopy();
        a.remove("isFake");
        a.addProperty("Id", stored == null ? newId() : str(stored, "Id"));
        a.addProperty("PassengerId", str(p, "Id"));
        a.addProperty("TenantId", tenantId);
        if (stored == null) {
            list.add(a);
        } else {
            list.set(list.indexOf(stored), a);
        }
        return a.deepCopy();
    }

    void deleteAddress(JsonObject p, String id) {
        List<JsonObject> list = addresses.getOrDefault(str(p, "Id"), new ArrayList<JsonObject>());
        for (JsonObject a : list) {
            if (str(a, "Id").equals(id)) {
                list.remove(a);
                return;
            }
        }
        throw fail(404, "The address was not found.");
    }

    /** Bookings of the passenger counted per day between From and To (dates or date-times, either order). */
    JsonObject reports(JsonObject p, String from, String to) {
        LocalDate a, b;
        try {
            a = LocalDate.parse(from.trim().substring(0, 10));
            b = LocalDate.parse(to.trim().substring(0, 10));
        } catch (Exception e) {
            throw fail(400, "From and To must be dates.");
        }
        if (b.isBefore(a)) {
            LocalDate t = a;
            a = b;
            b = t;
        }
        int total = 0, account = 0, cash = 0, cancelled = 0;
        double invoice = 0, accountCost = 0, cashCost = 0, cancelledCost = 0;
        Map<LocalDate, Integer> perDay = new LinkedHashMap<>();
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) {
            perDay.put(d, 0);
        }
        for (JsonObject bk : bookingsOf(p)) {
            LocalDate day = parseTime(str(bk, "BookedDateTime")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
            if (!perDay.containsKey(day)) {
                continue;
            }
            perDay.put(day, perDay.get(day) + 1);
            total++;
            double c = cost(bk);
            if ("Cancelled".equals(str(bk, "BookingStatus")) || "COA".equals(str(bk, "BookingStatus"))) {
                cancelled++;
                cancelledCost += c;
                continue;
            }
            invoice += c;
            if ("OnAccount".equalsIgnoreCase(str(bk, "PaymentMethod"))) {
                account++;
                accountCost += c;
            } else {
                cash++;
                cashCost += c;
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("TotalBookings", total);
        totals.addProperty("TotalAccountBookings", account);
        totals.addProperty("TotalCashBookings", cash);
        totals.addProperty("TotalCancelledBookings", cancelled);
        totals.addProperty("TotalInvoiceCost", round2(invoice));
        totals.addProperty("TotalActualCost", round2(invoice));
        totals.addProperty("TotalCashBookingsCost", round2(cashCost));
        totals.addProperty("TotalCancelledBookingsCost", round2(cancelledCost));
        totals.addProperty("TotalAccountBookingsCost", round2(accountCost));
        JsonArray grouped = new JsonArray();
        for (Map.Entry<LocalDate, Integer> e : perDay.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("Period", e.getKey().toString());
            g.addProperty("Bookings", String.valueOf(e.getValue()));
            grouped.add(g);
        }
        JsonObject out = new JsonObject();
        out.add("Totals", totals);
        out.add("Grouped", grouped);
        out.add("Grouped_2", grouped.deepCopy());
        out.add("Company", company.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- cards

    JsonObject addCard(JsonObject p, JsonObject body) {
        String number = str(body, "CardNumber") == null ? "" : str(body, "CardNumber").replaceAll("[ -]", "");
        if (!number.matches("[0-9]{12,19}") || !luhn(number)) {
            throw fail(400, "The card number is not valid.");
        }
        YearMonth expiry;
        try {
            int month = Integer.parseInt(str(body, "ExpirationMonth").trim());
            int year = Integer.parseInt(str(body, "ExpirationYear").trim());
            expiry = YearMonth.of(year < 100 ? 2000 + year : year, month);
        } catch (Exception e) {
            throw fail(400, "The expiry date is not valid.");
        }
        if (expiry.isBefore(YearMonth.now())) {
            throw fail(400, "The card has expired.");
        }
        if (str(body, "Cvc") == null || !str(body, "Cvc").trim().matches("[0-9]{3,4}")) {
            throw fail(400, "The security code is not valid.");
        }
        List<JsonObject> list = cards.computeIfAbsent(str(p, "Id"), k -> new ArrayList<JsonObject>());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('X');
        }
        JsonObject card = new JsonObject();
        card.addProperty("Id", newId());
        card.addProperty("CardNumber", masked + number.substring(number.length() - 4));
        card.addProperty("ExpirationMonth", String.format(Locale.ROOT, "%02d", expiry.getMonthValue()));
        card.addProperty("ExpirationYear", String.format(Locale.ROOT, "%02d", expiry.getYear() % 100));
        card.addProperty("BillingName", str(body, "BillingName"));
        card.addProperty("BillingAddress", str(body, "BillingAddress"));
        card.addProperty("BillingPostcode", str(body, "BillingPostcode"));
        card.addProperty("Type", str(body, "Type"));
        boolean makeDefault = list.isEmpty() || (body.has("DefaultCard") && body.get("DefaultCard").getAsBoolean());
        card.addProperty("DefaultCard", false);
        list.add(card);
        if (makeDefault) {
            makeDefault(p, str(card, "Id"));
        }
        JsonObject out = message("The card has been added.");
        out.add("Card", card.deepCopy());
        return out;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    JsonArray cardsOf(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cards.getOrDefault(str(p, "Id"), Collections.<JsonObject>emptyList())) {
            out.add(c.deepCopy());
        }
        return out;
    }

    private JsonObject card(JsonObject p, String id) {
        for (JsonObject c : cards.getOrDefault(str(p, "Id"), Collections.<JsonObject>emptyList())) {
            if (str(c, "Id").equals(id)) {
                return c;
            }
        }
        throw fail(404, "The card was not found.");
    }

    void deleteCard(JsonObject p, String id) {
        JsonObject c = card(p, id);
        for (JsonObject b : bookingsOf(p)) {
            if (id.equals(str(b, "PaymentCardId")) && (UPCOMING.contains(str(b, "BookingStatus")) || CURRENT.contains(str(b, "BookingStatus")))) {
                throw fail(400, "The card is used by an active booking.");
            }
        }
        List<JsonObject> list = cards.get(str(p, "Id"));
        list.remove(c);
        if (c.get("DefaultCard").getAsBoolean() && !list.isEmpty()) {
            list.get(0).addProperty("DefaultCard", true);
        }
    }

    void makeDefault(JsonObject p, String id) {
        JsonObject chosen = card(p, id);
        for (JsonObject c : cards.get(str(p, "Id"))) {
            c.addProperty("DefaultCard", c == chosen);
        }
    }

    // ---------------------------------------------------------------- places

    static String summary(JsonObject place) {
        StringBuilder s = new StringBuilder(str(place, "Name"));
        for (String k : new String[]{"Address1", "Area", "TownCity", "Postcode"}) {
            if (!empty(str(place, k))) {
                s.append(", ").append(str(place, k));
            }
        }
        return s.toString();
    }

    JsonObject prediction(JsonObject place) {
        JsonObject a = pick(place, "Id", "Type", "Address1", "Area", "TownCity", "Postcode", "Latitude", "Longitude");
        a.addProperty("Name", str(place, "Name"));
        a.addProperty("Country", "United Kingdom");
        a.addProperty("StopSummary", summary(place));
        return a;
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9 ]", " ").replaceAll("\\s+", " ").trim();
    }

    /** Places whose text holds every word of the term. */
    List<JsonObject> search(String term) {
        List<JsonObject> out = new ArrayList<>();
        String t = norm(term);
        if (t.isEmpty()) {
            return out;
        }
        for (JsonObject place : places) {
            String text = " " + norm(summary(place) + " " + str(place, "Type") + " " + str(place, "Postcode").replace(" ", "")) + " ";
            boolean all = true;
            for (String w : t.split(" ")) {
                all &= text.contains(" " + w);
            }
            if (all) {
                out.add(place);
            }
        }
        return out;
    }

    JsonArray localSearch(String term) {
        JsonArray out = new JsonArray();
        for (JsonObject place : search(term)) {
            out.add(prediction(place));
        }
        return out;
    }

    /** Places in the postcode asked for: a whole outward code ("LS1"), or a postcode or its start ("LS1 4D"); spaces and case ignored. */
    JsonObject postcodeSearch(String postcode) {
        String q = postcode == null ? "" : postcode.replace(" ", "").toUpperCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        JsonObject out = new JsonObject();
        for (JsonObject place : places) {
            String outward = str(place, "Postcode").split(" ")[0].toUpperCase(Locale.ROOT);
            if (q.startsWith(outward) ? str(place, "Postcode").replace(" ", "").toUpperCase(Locale.ROOT).startsWith(q) : outward.equals(q)) {
                JsonArray row = new JsonArray();
                for (String k : new String[]{"Name", "Address1", "Area", "TownCity"}) {
                    row.add(str(place, k) == null ? "" : str(place, k));
                }
                rows.add(row);
                if (!out.has("Latitude")) {
                    out.add("Latitude", place.get("Latitude"));
                    out.add("Longitude", place.get("Longitude"));
                }
            }
        }
        out.add("Addresses", rows);
        return out;
    }

    JsonObject place(String id) {
        for (JsonObject place : places) {
            if (str(place, "Id").equals(id)) {
                return place;
            }
        }
        return null;
    }

    JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = null;
        double bestMetres = Double.MAX_VALUE;
        for (JsonObject place : places) {
            double m = Geo.distance(lat, lng, num(place, "Latitude"), num(place, "Longitude"));
            if (m < bestMetres) {
                bestMetres = m;
                best = place;
            }
        }
        return bestMetres <= 5000 ? best : null;
    }

    JsonObject knownLocations(JsonObject p) {
        JsonArray own = new JsonArray();
        for (JsonObject a : addresses.getOrDefault(str(p, "Id"), Collections.<JsonObject>emptyList())) {
            JsonObject saved = pick(a, "Id", "Name", "StopSummary", "Address1", "Address2", "Area", "TownCity", "Country", "Postcode", "Latitude", "Longitude", "Note");
            saved.addProperty("Type", "PassengerAddress");
            own.add(saved);
        }
        JsonObject address = obj(client, "Address"), billing = obj(client, "Billing");
        JsonObject clientAddress = pick(address, ADDRESS_FIELDS);
        for (String k : ADDRESS_FIELDS) {
            if (billing.has(k)) {
                clientAddress.add("Billing" + k, billing.get(k));
            }
        }
        clientAddress.addProperty("AddressStopSummary", addressSummary(address));
        clientAddress.addProperty("BillingAddressStopSummary", addressSummary(billing));
        JsonArray known = new JsonArray();
        for (JsonElement id : client.getAsJsonArray("KnownPlaceIds")) {
            JsonObject place = place(id.getAsString());
            if (place != null) {
                known.add(prediction(place));
            }
        }
        clientAddress.add("KnownLocations", known);
        JsonArray clientAddresses = new JsonArray();
        clientAddresses.add(clientAddress);
        JsonArray history = new JsonArray();
        List<String> seen = new ArrayList<>();
        List<JsonObject> mine = bookingsOf(p);
        for (int i = mine.size() - 1; i >= 0 && history.size() < 10; i--) {
            for (JsonElement e : mine.get(i).getAsJsonArray("BookingStops")) {
                JsonObject s = e.getAsJsonObject();
                if (!empty(str(s, "StopSummary")) && !seen.contains(str(s, "StopSummary")) && history.size() < 10) {
                    seen.add(str(s, "StopSummary"));
                    JsonObject h = pick(s, "StopSummary", "Address1", "Address2", "Area", "TownCity", "Country", "Postcode", "Latitude", "Longitude", "Note");
                    h.addProperty("Name", str(s, "StopSummary").split(",")[0]);
                    h.addProperty("Type", "History");
                    history.add(h);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("PassengerAddress", own);
        out.add("clientAddress", clientAddresses);
        out.add("HistoricLocations", history);
        return out;
    }

    private static String addressSummary(JsonObject a) {
        StringBuilder s = new StringBuilder();
        for (String k : new String[]{"Address1", "Address2", "Area", "TownCity", "Postcode"}) {
            if (!empty(str(a, k))) {
                s.append(s.length() == 0 ? "" : ", ").append(str(a, k));
            }
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- references

    JsonArray references() {
        JsonArray out = new JsonArray();
        for (JsonObject r : references) {
            JsonObject v = r.deepCopy();
            v.remove("Values");
            out.add(v);
        }
        return out;
    }

    JsonArray referenceValues(String referenceId, String searchText) {
        for (JsonObject r : references) {
            if (str(r, "Id").equals(referenceId)) {
                JsonArray out = new JsonArray();
                String q = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
                for (JsonElement v : r.getAsJsonArray("Values")) {
                    if (v.getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                        out.add(v.getAsString());
                    }
                }
                return out;
            }
        }
        throw fail(404, "The reference was not found.");
    }

    // ---------------------------------------------------------------- drivers

    boolean busy(JsonObject driver) {
        for (JsonObject b : bookings.values()) {
            if (CURRENT.contains(str(b, "BookingStatus")) && str(driver, "Id").equals(str(b, "DriverId"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject driverPosition(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("DriverId", str(d, "Id"));
        o.add("Latitude", d.get("Latitude"));
        o.add("Longitude", d.get("Longitude"));
        o.add("Speed", d.get("Speed"));
        o.add("Bearing", d.get("Bearing"));
        return o;
    }

    static Geo.Route routeBetween(JsonObject d, double lat, double lng) {
        return Geo.route(Arrays.asList(new double[]{num(d, "Latitude"), num(d, "Longitude")}, new double[]{lat, lng}));
    }

    /** Free drivers (of the vehicle type, when given) by road distance to the point, within the zone's maximum distance. */
    List<JsonObject> nearestDrivers(double lat, double lng, String vehicleTypeId, Zone zone) {
        double maxMiles = zone == null ? 10 : zone.maximumMiles();
        double multiplier = zone == null ? 1 : zone.timeMultiplier();
        List<Object[]> found = new ArrayList<>();
        for (JsonObject d : drivers) {
            if (busy(d) || (!empty(vehicleTypeId) && !vehicleTypeId.equalsIgnoreCase(str(d, "VehicleTypeId")))) {
                continue;
            }
            Geo.Route r = routeBetween(d, lat, lng);
            if (r.miles() <= maxMiles) {
                JsonObject n = new JsonObject();
                n.add("Driver", driverPosition(d));
                n.addProperty("Distance", money(r.miles()));
                n.addProperty("ETA", String.valueOf(Math.max(1, (int) Math.ceil(r.metres / Geo.SPEED_MPS / 60.0 * multiplier))));
                found.add(new Object[]{r.metres, n});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[0], (Double) b[0]);
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (Object[] f : found) {
            out.add((JsonObject) f[1]);
        }
        return out;
    }

    /** The NearbyDrivers answer for an UpdatePassengerLocation. */
    List<JsonObject> nearbyDriversList(JsonObject request) {
        Double lat = num(request, "PickupLatitude"), lng = num(request, "PickupLongitude");
        if (lat == null || lng == null) {
            throw fail(400, "The pickup position is required.");
        }
        Zone zone = zone(str(request, "AppConfigId"));
        return nearestDrivers(lat, lng, str(request, "VehicleTypeId"), zone == null ? zoneAt(lat, lng) : zone);
    }

    JsonObject nearbyDrivers(JsonObject request) {
        List<JsonObject> list = nearbyDriversList(request);
        JsonObject out = new JsonObject();
        out.add("NearestDriver", list.isEmpty() ? JsonNull.INSTANCE : list.get(0));
        JsonArray rest = new JsonArray();
        for (int i = 1; i < list.size() && i < 10; i++) {
            rest.add(list.get(i));
        }
        out.add("Drivers", rest);
        return out;
    }

    // ---------------------------------------------------------------- bookings

    /** Stops that have a position, in stop order. */
    static List<JsonObject> stops(JsonObject booking) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = booking.get("BookingStops");
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                if (s.isJsonObject() && num(s.getAsJsonObject(), "Latitude") != null && num(s.getAsJsonObject(), "Longitude") != null) {
                    out.add(s.getAsJsonObject());
                }
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                Double x = num(a, "StopOrder"), y = num(b, "StopOrder");
                return Double.compare(x == null ? 0 : x, y == null ? 0 : y);
            }
        });
        return out;
    }

    static List<double[]> points(List<JsonObject> stops) {
        List<double[]> out = new ArrayList<>();
        for (JsonObject s : stops) {
            out.add(new double[]{num(s, "Latitude"), num(s, "Longitude")});
        }
        return out;
    }

    static double fare(JsonObject vehicleType, Geo.Route route) {
        double f = num(vehicleType, "BaseFare") + num(vehicleType, "PerMile") * route.miles() + num(vehicleType, "PerMinute") * route.minutes();
        return round2(Math.max(f, num(vehicleType, "MinimumFare")));
    }

    private static JsonObject quote(JsonObject vehicleType, Geo.Route route) {
        double f = fare(vehicleType, route);
        JsonObject q = new JsonObject();
        q.addProperty("FinalCost", f);
        q.addProperty("TotalCharges", f);
        q.addProperty("IsFixed", true);
        q.addProperty("VehicleTypeId", str(vehicleType, "Id"));
        q.addProperty("VehicleTypeName", str(vehicleType, "Name"));
        q.add("MaxPax", vehicleType.get("MaxPax"));
        q.add("MaxBags", vehicleType.get("MaxBax"));
        q.addProperty("EstimatedCost", f);
        q.addProperty("ActualCost", f);
        return q;
    }

    private String requestedType(JsonObject booking) {
        JsonObject vt = obj(booking, "VehicleType");
        String id = vt != null && !empty(str(vt, "Id")) ? str(vt, "Id") : str(booking, "VehicleTypeId");
        return vehicleType(id) == null ? str(defaultVehicleType(), "Id") : id;
    }

    /** The route through the stops, refused beyond the zone's maximum distance. */
    private Geo.Route checkedRoute(List<JsonObject> stops, Zone zone) {
        if (stops.size() < 2) {
            throw fail(400, "A pickup and a drop-off are required.");
        }
        Geo.Route route = Geo.route(points(stops));
        if (route.miles() > zone.maximumMiles()) {
            throw fail(400, "The maximum serviceable distance from your pickup location is " + str(zone.view, "MaximumDistance") + " miles.");
        }
        return route;
    }

    JsonObject quote(JsonObject booking, String appZoneId) {
        if (zone(appZoneId) == null) {
            throw fail(400, "The service zone was not found.");
        }
        List<JsonObject> stops = stops(booking);
        JsonObject out = new JsonObject();
        JsonObject directions = new JsonObject();
        Zone zone = stops.isEmpty() ? null : zoneAt(num(stops.get(0), "Latitude"), num(stops.get(0), "Longitude"));
        if (zone == null) {
            directions.addProperty("Distance", 0.0);
            directions.addProperty("Success", false);
            directions.addProperty("Time", 0);
            out.addProperty("EstimatedDistance", 0.0);
            out.addProperty("EstimatedMins", 0);
            out.add("Quotes", new JsonArray());
            out.add("Directions", directions);
            return out;
        }
        Geo.Route route = checkedRoute(stops, zone);
        String typeId = requestedType(booking);
        JsonArray quotes = new JsonArray();
        quotes.add(quote(vehicleType(typeId), route));
        for (JsonObject v : vehicleTypes) {
            if (v.get("AppBookable").getAsBoolean() && !str(v, "Id").equalsIgnoreCase(typeId)) {
                quotes.add(quote(v, route));
            }
        }
        directions.addProperty("Distance", round2(route.miles()));
        directions.addProperty("EncodedRoute", route.encoded());
        directions.addProperty("Success", true);
        directions.addProperty("Time", route.minutes());
        List<JsonObject> near = nearestDrivers(num(stops.get(0), "Latitude"), num(stops.get(0), "Longitude"), typeId, zone);
        out.addProperty("EstimatedDistance", round2(route.miles()));
        out.addProperty("EstimatedMins", route.minutes());
        out.add("Quotes", quotes);
        out.add("NearestDriverETA", near.isEmpty() ? JsonNull.INSTANCE : near.get(0));
        out.add("Directions", directions);
        return out;
    }

    JsonObject booking(JsonObject p, String id) {
        JsonObject b = bookings.get(id);
        if (b == null || !str(p, "Id").equals(str(b, "LeadPassengerId"))) {
            throw fail(404, "The booking was not found.");
        }
        return b;
    }

    static JsonObject driverView(JsonObject d) {
        return pick(d, DRIVER_FIELDS);
    }

    /**
     * Stores the booking with its price and route. A booking due within the zone's lead time is sent
     * at once: the nearest free driver of the type goes on route (with none free it stays Incoming).
     * A later one is allocated the nearest free driver of the type, else the nearest of the type.
     */
    JsonObject createBooking(JsonObject p, JsonObject body) {
        List<JsonObject> stops = stops(body);
        if (stops.size() < 2) {
            throw fail(400, "A pickup and a drop-off are required.");
        }
        Zone zone = zoneAt(num(stops.get(0), "Latitude"), num(stops.get(0), "Longitude"));
        if (zone == null) {
            throw fail(400, "We are currently not serving the pickup area.");
        }
        Geo.Route route = checkedRoute(stops, zone);
        String method = str(body, "PaymentMethod");
        if ("Card".equalsIgnoreCase(method)) {
            try {
                card(p, str(body, "PaymentCardId"));
            } catch (Fail f) {
                throw fail(400, "The payment card was not found.");
            }
        } else if (!"OnAccount".equalsIgnoreCase(method)) {
            throw fail(400, "The payment method '" + method + "' is not supported.");
        } else if (empty(str(p, "ClientId")) || client.get("OnHold").getAsBoolean()) {
            throw fail(400, "Your account cannot take bookings on account.");
        }
        JsonObject vt = vehicleType(requestedType(body));
        OffsetDateTime when = parseTime(str(body, "BookedDateTime"));
        OffsetDateTime now = OffsetDateTime.now();
        if (when == null) {
            when = now;
        }
        boolean asap = !when.isAfter(now.plusMinutes(Long.parseLong(str(zone.view, "LeadTime"))));
        JsonObject b = body.deepCopy();
        for (String serverOwned : SERVER_OWNED) {
            b.remove(serverOwned);
        }
        String id = newId();
        b.addProperty("Id", id);
        b.addProperty("LocalId", nextLocalId++);
        b.addProperty("TenantId", tenantId);
        b.addProperty("BookedDateTime", stamp(when));
        b.addProperty("LeadPassengerId", str(p, "Id"));
        b.remove("LeadPassenger");
        b.addProperty("VehicleTypeId", str(vt, "Id"));
        b.addProperty("VehicleTypeName", str(vt, "Name"));
        b.add("VehicleType", pick(vt, VEHICLE_TYPE_FIELDS));
        if (empty(str(b, "BookingSource"))) {
            b.addProperty("BookingSource", "App");
        }
        double f = fare(vt, route);
        b.addProperty("EstimatedCost", f);
        b.addProperty("EstimatedDistance", round2(route.miles()));
        b.addProperty("EstimatedDuration", route.minutes());
        b.addProperty("EstimatedMins", route.minutes());
        b.addProperty("EncodedRoute", route.encoded());
        b.addProperty("NextStop", 1);
        b.addProperty("CreationTime", now());
        b.addProperty("CreationUserId", str(p, "Id"));
        JsonArray storedStops = new JsonArray();
        for (JsonObject s : stops) {
            JsonObject c = s.deepCopy();
            c.addProperty("Id", newId());
            c.addProperty("BookingId", id);
            c.addProperty("TenantId", tenantId);
            c.addProperty("CreationTime", now());
            storedStops.add(c);
        }
        b.add("BookingStops", storedStops);
        JsonObject driver = freeDriverFor(b);
        if (driver == null && !asap) {
            for (JsonObject d : drivers) {
                if (str(vt, "Id").equals(str(d, "VehicleTypeId")) && (driver == null
                        || routeBetween(d, num(stops.get(0), "Latitude"), num(stops.get(0), "Longitude")).metres
                        < routeBetween(driver, num(stops.get(0), "Latitude"), num(stops.get(0), "Longitude")).metres)) {
                    driver = d;
                }
            }
        }
        b.addProperty("BookingStatus", driver == null ? "Incoming" : asap ? "OnRoute" : "Allocated");
        bookings.put(id, b);
        if (driver != null) {
            allocate(b, driver);
            if (asap) {
                b.addProperty("DriverOnRouteDateTime", now());
            }
        }
        return b.deepCopy();
    }

    /** The nearest free driver of the booking's vehicle type to its pickup, or null. */
    private JsonObject freeDriverFor(JsonObject b) {
        JsonObject pickup = stops(b).get(0);
        double lat = num(pickup, "Latitude"), lng = num(pickup, "Longitude");
        List<JsonObject> near = nearestDrivers(lat, lng, str(b, "VehicleTypeId"), zoneAt(lat, lng));
        return near.isEmpty() ? null : driver(str(obj(near.get(0), "Driver"), "DriverId"));
    }

    private void allocate(JsonObject b, JsonObject driver) {
        b.add("Driver", driverView(driver));
        b.addProperty("DriverId", str(driver, "Id"));
        JsonObject vehicle = obj(driver, "Vehicle");
        b.add("Vehicle", pick(vehicle, "Make", "Model", "Colour", "Registration", "Name"));
        b.addProperty("VehicleId", str(vehicle, "Id"));
        push(str(b, "LeadPassengerId"), "DRIVER_ALLOCATED", "Driver allocated",
                str(driver, "FullDriverName") + " will pick you up in a " + str(vehicle, "Colour") + " " + str(vehicle, "Name") + ".", str(b, "Id"), null);
    }

    JsonArray page(JsonObject p, List<String> statuses, String pageNumber, boolean newestFirst) {
        int page;
        try {
            page = pageNumber == null ? 1 : Integer.parseInt(pageNumber.trim());
        } catch (NumberFormatException e) {
            throw fail(400, "The page number is not valid.");
        }
        if (page < 1) {
            throw fail(400, "The page number is not valid.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bookingsOf(p)) {
            if (statuses.contains(str(b, "BookingStatus"))) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = parseTime(str(a, "BookedDateTime")).compareTo(parseTime(str(b, "BookedDateTime")));
                if (c == 0) {
                    c = Integer.compare(a.get("LocalId").getAsInt(), b.get("LocalId").getAsInt());
                }
                return newestFirst ? -c : c;
            }
        });
        int size = seed.get("PageSize").getAsInt();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }

    /** Only cancellation (BookingStatus -1 or "Cancelled") is a change a passenger may make. */
    JsonObject changeBooking(JsonObject p, String id, JsonObject body) {
        JsonObject b = booking(p, id);
        String wanted = body == null ? null : str(body, "BookingStatus");
        if (!"-1".equals(wanted) && !"Cancelled".equalsIgnoreCase(wanted)) {
            throw fail(400, "Only cancellation can be requested.");
        }
        String status = str(b, "BookingStatus");
        if (!UPCOMING.contains(status) && !"OnRoute".equals(status) && !"Arrived".equals(status)) {
            throw fail(400, "A booking that is " + status + " can no longer be cancelled.");
        }
        setStatus(b, "Cancelled");
        return b.deepCopy();
    }

    JsonObject finance(JsonObject p, String id) {
        JsonObject b = booking(p, id);
        double vat = seed.get("VatRate").getAsDouble();
        double gross = num(b, "ActualCost") != null ? num(b, "ActualCost") : num(b, "EstimatedCost");
        double waitingGross = waitingCost(b);
        double net = round2(gross / (1 + vat)), waitingNet = round2(waitingGross / (1 + vat));
        JsonObject f = new JsonObject();
        f.addProperty("Id", id);
        f.addProperty("LocalId", str(b, "LocalId"));
        f.addProperty("ActualCost", money(net));
        f.addProperty("ActualTax", money(gross - net));
        f.addProperty("WaitingCost", money(waitingNet));
        f.addProperty("WaitingTax", money(waitingGross - waitingNet));
        f.addProperty("WaitingTime", waitingMinutes(b));
        f.addProperty("AdjustmentsTotal", money(0));
        f.addProperty("AdjustmentsTax", money(0));
        f.addProperty("ExtrasTotal", money(0));
        f.addProperty("ExtrasTax", money(0));
        f.addProperty("InvoiceCost", money(gross + waitingGross));
        f.addProperty("InvoiceTax", money(gross - net + waitingGross - waitingNet));
        f.addProperty("EstimatedDistance", str(b, "EstimatedDistance"));
        f.add("Adjustments", new JsonArray());
        f.add("Extras", new JsonArray());
        return f;
    }

    static int waitingMinutes(JsonObject b) {
        OffsetDateTime arrived = parseTime(str(b, "DriverArrivedDateTime")), pob = parseTime(str(b, "POBDateTime"));
        return arrived == null || pob == null ? 0 : (int) Math.max(0, ChronoUnit.MINUTES.between(arrived, pob));
    }

    double waitingCost(JsonObject b) {
        int chargeable = Math.max(0, waitingMinutes(b) - seed.get("FreeWaitingMinutes").getAsInt());
        return round2(chargeable * seed.get("WaitingRatePerMinute").getAsDouble());
    }

    void rateDriver(JsonObject p, String bookingId, String rating) {
        JsonObject b = booking(p, bookingId);
        int stars;
        try {
            stars = Integer.parseInt(rating.trim());
        } catch (Exception e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            throw fail(400, "The rating must be between 1 and 5.");
        }
        if (!"Completed".equals(str(b, "BookingStatus"))) {
            throw fail(400, "Only a completed booking can be rated.");
        }
        b.addProperty("DriverScore", (double) stars);
    }

    // ---------------------------------------------------------------- driver side (control calls)

    /** Sets the status with its time stamps, and tells the passenger (hub event and push). */
    void setStatus(JsonObject b, String status) {
        String now = now();
        b.addProperty("BookingStatus", status);
        b.addProperty("ModificationTime", now);
        if ("OnRoute".equals(status)) {
            b.addProperty("DriverOnRouteDateTime", now);
        } else if ("Arrived".equals(status)) {
            b.addProperty("DriverArrivedDateTime", now);
        } else if ("InProgress".equals(status)) {
            b.addProperty("POBDateTime", now);
            if (b.get("NextStop").getAsInt() < 2) {
                b.addProperty("NextStop", 2);
            }
        } else if ("Completed".equals(status)) {
            b.addProperty("JobClearDateTime", now);
            b.addProperty("NextStop", b.getAsJsonArray("BookingStops").size());
            double waiting = waitingCost(b);
            b.addProperty("ActualCost", num(b, "EstimatedCost"));
            b.addProperty("WaitingTime", (double) waitingMinutes(b));
            b.addProperty("InvoiceCost", round2(num(b, "EstimatedCost") + waiting));
        }
        hub.toBooking(str(b, "LeadPassengerId"), str(b, "Id"), "updateBookingInfoForPassenger", b.deepCopy());
        push(str(b, "LeadPassengerId"), "BOOKING_STATUS_CHANGED", "Booking " + str(b, "LocalId"),
                "Your booking is now " + status + ".", str(b, "Id"), status);
    }

    JsonObject controlStatus(String id, String status, String nextStop) {
        JsonObject b = bookings.get(id);
        if (b == null) {
            throw fail(404, "The booking was not found.");
        }
        List<String> all = new ArrayList<>(UPCOMING);
        all.addAll(CURRENT);
        all.addAll(HISTORY);
        if (!all.contains(status)) {
            throw fail(400, "Unknown status '" + status + "'; use one of " + all + ".");
        }
        if ((CURRENT.contains(status) || "Allocated".equals(status) || "PreAllocated".equals(status)) && obj(b, "Driver") == null) {
            JsonObject driver = freeDriverFor(b);
            if (driver == null) {
                throw fail(400, "No driver of this vehicle type is free near the pickup.");
            }
            allocate(b, driver);
        }
        if ("Incoming".equals(status) && obj(b, "Driver") != null) {
            for (String k : new String[]{"Driver", "DriverId", "Vehicle", "VehicleId"}) {
                b.remove(k);
            }
            push(str(b, "LeadPassengerId"), "BOOKING_UNALLOCATED", "Driver unallocated",
                    "Your driver can no longer take booking " + str(b, "LocalId") + "; we are finding you another driver.", str(b, "Id"), null);
        }
        if (!empty(nextStop)) {
            b.addProperty("NextStop", Integer.parseInt(nextStop.trim()));
            push(str(b, "LeadPassengerId"), "BOOKING_STATUS_CHANGED_NEXTSTOP", "Booking " + str(b, "LocalId"),
                    "On the way to stop " + nextStop.trim() + ".", str(b, "Id"), null);
        }
        setStatus(b, status);
        return b.deepCopy();
    }

    /** The dispatch side moves the booked time: the passenger gets the booking's update and BOOKING_CHANGED. */
    JsonObject controlTime(String id, String at) {
        JsonObject b = bookings.get(id);
        if (b == null) {
            throw fail(404, "The booking was not found.");
        }
        OffsetDateTime when = parseTime(at);
        if (when == null) {
            throw fail(400, "The query parameter 'at' (the new booked time) is required.");
        }
        b.addProperty("BookedDateTime", stamp(when));
        b.addProperty("ModificationTime", now());
        hub.toBooking(str(b, "LeadPassengerId"), str(b, "Id"), "updateBookingInfoForPassenger", b.deepCopy());
        String time = when.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.UK));
        push(str(b, "LeadPassengerId"), "BOOKING_CHANGED", "Booking " + str(b, "LocalId"), "Your booking is now for " + time + ".", str(b, "Id"), null);
        return b.deepCopy();
    }

    /** Moves a driver; the booking's passenger gets updateDriverLocation, nearby watchers updateNearbyDriverLocation. */
    JsonObject controlPosition(String driverId, double lat, double lng, Double bearing, Double speed) {
        JsonObject d = driver(driverId);
        if (d == null) {
            throw fail(404, "The driver was not found.");
        }
        double oldLat = num(d, "Latitude"), oldLng = num(d, "Longitude");
        d.addProperty("Bearing", (float) (bearing != null ? bearing : Geo.distance(oldLat, oldLng, lat, lng) < 1 ? num(d, "Bearing") : Geo.bearing(oldLat, oldLng, lat, lng)));
        d.addProperty("Speed", (float) (speed != null ? speed : 0));
        d.addProperty("Latitude", lat);
        d.addProperty("Longitude", lng);
        for (JsonObject b : bookings.values()) {
            if (CURRENT.contains(str(b, "BookingStatus")) && driverId.equalsIgnoreCase(str(b, "DriverId"))) {
                JsonObject update = new JsonObject();
                update.addProperty("Latitude", lat);
                update.addProperty("Longitude", lng);
                update.add("Bearing", d.get("Bearing"));
                update.add("Speed", d.get("Speed"));
                hub.toBooking(str(b, "LeadPassengerId"), str(b, "Id"), "updateDriverLocation", update);
            }
        }
        hub.toNearbyWatchers(d, driverPosition(d));
        return driverPosition(d);
    }

    /** GCM is not here: pushes are recorded with the device tokens they would go to. */
    void push(String passengerId, String type, String title, String text, String bookingId, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("TYPE", type);
        data.addProperty("TITLE", title);
        data.addProperty("TEXT", text);
        data.addProperty("BOOKING_ID", bookingId);
        if (status != null) {
            data.addProperty("STATUS", status);
        }
        JsonArray to = new JsonArray();
        for (JsonObject d : devices) {
            if (passengerId.equals(str(d, "PassengerId"))) {
                to.add(new JsonPrimitive(str(d, "Token")));
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("PassengerId", passengerId);
        entry.add("Tokens", to);
        entry.add("Data", data);
        pushes.add(entry);
    }

    // ---------------------------------------------------------------- outside services

    /** Nominatim-style reverse geocoding: the queried point, named by the nearest known place. */
    JsonObject reverse(double lat, double lng) {
        JsonObject place = nearestPlace(lat, lng);
        JsonObject out = new JsonObject();
        if (place == null) {
            out.addProperty("error", "Unable to geocode");
            return out;
        }
        out.addProperty("place_id", str(place, "Id"));
        out.addProperty("lat", String.valueOf(lat));
        out.addProperty("lon", String.valueOf(lng));
        out.addProperty("display_name", summary(place) + ", United Kingdom");
        JsonObject address = new JsonObject();
        address.addProperty("road", str(place, "Address1"));
        address.addProperty("suburb", str(place, "Area"));
        address.addProperty("city", str(place, "TownCity"));
        address.addProperty("county", str(place, "County"));
        address.addProperty("postcode", str(place, "Postcode"));
        address.addProperty("country", "United Kingdom");
        // Every answer names the United Kingdom with country code gb, whatever the point, whereas
        // Nominatim reports the country the point actually lies in.
        address.addProperty("country_code", "gb");
        out.add("address", address);
        return out;
    }

    /** GraphHopper-style route through the points. */
    JsonObject route(List<double[]> points) {
        if (points.size() < 2) {
            JsonObject err = new JsonObject();
            err.addProperty("message", "At least 2 points have to be specified, but was:" + points.size());
            throw new Fail(400, err);
        }
        Geo.Route r = Geo.route(points);
        // The path carries only distance, time and the encoded points. GraphHopper's answer also
        // includes fields such as bbox and, unless they are turned off, turn instructions, so a
        // client reading those finds nothing here.
        JsonObject path = new JsonObject();
        path.addProperty("distance", Math.round(r.metres * 10) / 10.0);
        path.addProperty("time", r.millis());
        path.addProperty("points", r.encoded());
        path.addProperty("points_encoded", true);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject out = new JsonObject();
        out.add("paths", paths);
        return out;
    }

    private static JsonObject googleStatus(String status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (error != null) {
            o.addProperty("error_message", error);
        }
        return o;
    }

    /** Google-style place autocomplete over the known places. */
    JsonObject autocomplete(String input) {
        if (empty(input)) {
            return googleStatus("INVALID_REQUEST", "The input parameter is missing.");
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject place : search(input)) {
            String main = str(place, "Name"), secondary = summary(place).substring(main.length() + 2) + ", UK";
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", main);
            formatting.addProperty("secondary_text", secondary);
            JsonArray matched = new JsonArray();
            int at = main.toLowerCase(Locale.ROOT).indexOf(input.trim().toLowerCase(Locale.ROOT));
            if (at >= 0) {
                JsonObject m = new JsonObject();
                m.addProperty("offset", at);
                m.addProperty("length", input.trim().length());
                matched.add(m);
            }
            formatting.add("main_text_matched_substrings", matched);
            JsonArray terms = new JsonArray();
            String description = main + ", " + secondary;
            int offset = 0;
            for (String t : description.split(", ")) {
                JsonObject term = new JsonObject();
                term.addProperty("offset", offset);
                term.addProperty("value", t);
                terms.add(term);
                offset += t.length() + 2;
            }
            JsonArray types = new JsonArray();
            // Each prediction carries the single fixed type "establishment", unlike Google, which
            // reports the types of the actual match (route, locality, postal code and so on).
            types.add("establishment");
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", description);
            prediction.addProperty("id", str(place, "Id"));
            prediction.addProperty("place_id", str(place, "Id"));
            prediction.addProperty("reference", str(place, "Id"));
            prediction.add("matched_substrings", matched.deepCopy());
            prediction.add("structured_formatting", formatting);
            prediction.add("terms", terms);
            prediction.add("types", types);
            predictions.add(prediction);
        }
        JsonObject out = googleStatus(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", null);
        out.add("predictions", predictions);
        return out;
    }

    private static JsonObject component(String value, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", value);
        // long_name and short_name are always the same text, whereas Google often shortens
        // short_name, for example "GB" for the country.
        c.addProperty("short_name", value);
        JsonArray t = new JsonArray();
        for (String type : types) {
            t.add(type);
        }
        c.add("types", t);
        return c;
    }

    private static JsonObject geocodeResult(JsonObject place) {
        JsonArray components = new JsonArray();
        components.add(component(str(place, "Name"), "point_of_interest", "establishment"));
        components.add(component(str(place, "Address1"), "route"));
        components.add(component(str(place, "Area"), "sublocality", "political"));
        components.add(component(str(place, "TownCity"), "postal_town"));
        components.add(component(str(place, "County"), "administrative_area_level_2", "political"));
        components.add(component("United Kingdom", "country", "political"));
        components.add(component(str(place, "Postcode"), "postal_code"));
        JsonObject location = new JsonObject();
        location.add("lat", place.get("Latitude"));
        location.add("lng", place.get("Longitude"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        // location_type is fixed at "ROOFTOP" for every result. Google sets it to ROOFTOP,
        // RANGE_INTERPOLATED, GEOMETRIC_CENTER or APPROXIMATE according to how precise the match
        // is.
        geometry.addProperty("location_type", "ROOFTOP");
        JsonObject r = new JsonObject();
        r.addProperty("formatted_address", addressSummary(place) + ", UK");
        r.add("geometry", geometry);
        r.add("address_components", components);
        r.addProperty("place_id", str(place, "Id"));
        return r;
    }

    /** Google-style geocoding by place id, or by address text (a known place on the first line's street or name, sharing most words). */
    JsonObject geocode(String placeId, String address) {
        JsonObject found = null;
        if (!empty(placeId)) {
            found = place(placeId.trim());
        } else if (!empty(address)) {
            List<String> street = new ArrayList<>();
            for (String w : norm(address.split(",")[0]).split(" ")) {
                if (w.length() > 1 && !w.matches("[0-9]+")) {
                    street.add(w);
                }
            }
            int best = 0;
            for (JsonObject place : places) {
                String text = " " + norm(summary(place) + " " + str(place, "County")) + " ";
                boolean streetMatches = !street.isEmpty();
                for (String w : street) {
                    streetMatches &= text.contains(" " + w + " ");
                }
                int score = 0;
                for (String w : norm(address).split(" ")) {
                    score += text.contains(" " + w + " ") ? 1 : 0;
                }
                if (streetMatches && score > best) {
                    best = score;
                    found = place;
                }
            }
        } else {
            return googleStatus("INVALID_REQUEST", "Either place_id or address is required.");
        }
        JsonObject out = googleStatus(found == null ? "ZERO_RESULTS" : "OK", null);
        JsonArray results = new JsonArray();
        // At most one result is returned. Google's geocoding can list several candidates for
        // ambiguous address text.
        if (found != null) {
            results.add(geocodeResult(found));
        }
        out.add("results", results);
        return out;
    }
}
