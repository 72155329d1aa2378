// Stand-in for the app's HTTP backend (the PROMPTO_MOBILE servlets), which can't be had here, and
// for the Places autocomplete web service. An in-memory server on 127.0.0.1: the app keeps its fixed
// addresses, and the JVM's http.proxyHost/http.proxyPort pointed at this server (useAsProxy) bring
// every plain-HTTP request here, served by path whatever host the URL names. Each answer is one line
// holding a JSON array of objects, like the real servlets'. Mail, SMS and payments can't be sent
// here: mail and SMS go to an outbox, and the billing service answers unpaid unless a test says so.
// The driver's side has no program here: its actions are plain Java calls (assignDriver, setStatus,
// setDriverPosition).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class Backend implements HttpHandler {
    public static final String PHOTO_PATH = "/PROMPTO_MOBILE/photos/";

    /** The places this stand-in knows: description, latitude, longitude. */
    static final Object[][] PLACES = {
        {"Central Station, Market Street, Springfield", 39.8017, -89.6436},
        {"City Hospital, Oak Avenue, Springfield", 39.7817, -89.6501},
        {"Airport Terminal 1, Airport Road, Springfield", 39.8441, -89.6779},
        {"Harbour Mall, Bay Road, Shelbyville", 39.4064, -88.7900},
        {"University Campus, College Road, Shelbyville", 39.4150, -88.8012},
    };

    static final class Customer {
        String id, firstName, lastName, email, phone, password, otp;
        boolean mobileVerified;
    }

    static final class Request {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        String customerId, driverName = "", latitude, longitude, rating, comment;
    }

    static final class Notification {
        String id, customerId, type, message, driverName = "", imageUrl = "";
        boolean served, read;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
    private final Map<String, Request> requests = new LinkedHashMap<String, Request>();
    private final List<String[]> favourites = new ArrayList<String[]>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final List<String> outbox = new ArrayList<String>();
    private final List<String> paths = new ArrayList<String>();
    private boolean billingAnswersPaid;
    private int nextId = 101;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain-HTTP requests at this server. */
    public Backend useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what runs and tests read

    /** The mail and SMS this stand-in would have sent, oldest first, each "to: text". */
    public synchronized List<String> outbox() {
        return new ArrayList<String>(outbox);
    }

    /** The text of the last mail or SMS sent to this address or number. */
    public synchronized String lastSentTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).startsWith(to + ": ")) {
                return outbox.get(i).substring(to.length() + 2);
            }
        }
        return null;
    }

    /** The paths requested so far, oldest first. */
    public synchronized List<String> paths() {
        return new ArrayList<String>(paths);
    }

    public synchronized String status(String referenceNo) {
        return requests.get(referenceNo).fields.get("status");
    }

    public synchronized String invoiceStatus(String referenceNo) {
        return requests.get(referenceNo).fields.get("invoice_status");
    }

    public synchronized int unreadDriverNotifications(String customerId) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.customerId.equals(customerId) && n.type.equals("2") && !n.read) {
                count++;
            }
        }
        return count;
    }

    /** The billing service's answer; it answers unpaid until a test's own call says otherwise. */
    public synchronized void setBillingAnswersPaid(boolean paid) {
        billingAnswersPaid = paid;
    }

    // ---- the driver's side

    public synchronized void assignDriver(String referenceNo, String driverName, String contactNo) {
        Request r = requests.get(referenceNo);
        r.driverName = driverName;
        r.fields.put("driver_contact_no", contactNo);
        r.fields.put("status", "Driver Assigned");
        Notification n = notify(r.customerId, "2",
                "Your driver " + driverName + " has been assigned to request " + referenceNo + ".");
        n.driverName = driverName;
        n.imageUrl = "http://203.0.113.10" + PHOTO_PATH + "driver" + referenceNo + ".png";
    }

    public synchronized void setStatus(String referenceNo, String status) {
        requests.get(referenceNo).fields.put("status", status);
        if (status.equals("Delivered")) {
            notify(requests.get(referenceNo).customerId, "1", "Your request " + referenceNo + " has been delivered.");
        }
    }

    public synchronized void setDriverPosition(String referenceNo, double latitude, double longitude) {
        Request r = requests.get(referenceNo);
        r.latitude = String.valueOf(latitude);
        r.longitude = String.valueOf(longitude);
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        synchronized (this) {
            paths.add(path);
        }
        if (path.startsWith(PHOTO_PATH)) {
            body = placeholderPhoto();
            type = "image/png";
        } else {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Any path ending in the autocomplete suffix is answered here, whatever host or prefix
            // comes before it. Of the query, only input is read, so a request with no API key
            // still gets predictions. The public Places Autocomplete service refuses such a
            // request with REQUEST_DENIED.
            String answer = path.endsWith("/place/autocomplete/json")
                    ? places(query.get("input"))
                    : answer(path.substring(path.lastIndexOf('/') + 1), query);
            body = (answer + "\n").getBytes("UTF-8");
            if (answer.isEmpty()) {
                status = 404; // no such servlet
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One servlet's answer, without HTTP; an unknown servlet answers an empty line. */
    public synchronized String answer(String servlet, Map<String, String> q) {
        Customer c = customers.get(q.get("system_user_id"));
        Request r = requests.get(q.get("reference_no"));
        if (servlet.equals("RegisterServ")) {
            for (Customer other : customers.values()) {
                if (other.email.equalsIgnoreCase(q.get("emailid"))) {
                    return array(object("message", "Email id is already registered.", "system_user_id", "0"));
                }
            }
            c = new Customer();
            c.id = String.valueOf(nextId++);
            c.firstName = q.get("firstname");
            c.lastName = q.get("lastname");
            c.email = q.get("emailid");
            c.phone = q.get("contactno");
            c.password = "Pw" + (100000 + random.nextInt(900000));
            customers.put(c.id, c);
            send(c.email, "Welcome " + c.firstName + ". Your password is " + c.password);
            sendOtp(c);
            return array(object("message", "Successful registration. Please check you email inbox for login details.",
                    "system_user_id", c.id));
        }
        if (servlet.equals("VerifyMobileNoServ") && c != null) {
            sendOtp(c);
            return message("OTP sent to your registered mobile number.");
        }
        if (servlet.equals("VerifyOTPServ") && c != null) {
            if (c.otp == null || !c.otp.equals(q.get("otp"))) {
                return message("Invalid OTP.");
            }
            c.otp = null;
            c.mobileVerified = true;
            return message("Mobile number verified successfully.");
        }
        if (servlet.equals("CustomerLoginServ")) {
            for (Customer known : customers.values()) {
                if (known.email.equalsIgnoreCase(q.get("emailid")) && known.password.equals(q.get("password"))) {
                    if (!known.mobileVerified) {
                        return message("Please verify your mobile number before you log in.");
                    }
                    return array(object("message", "Login successful.", "system_user_id", known.id));
                }
            }
            return message("Invalid email id or password.");
        }
        if (servlet.equals("ForgotPasswordServ")) {
            for (Customer known : customers.values()) {
                if (known.email.equalsIgnoreCase(q.get("emailid"))) {
                    sendOtp(known);
                    return array(object("message", "OTP sent to your registered mobile number.", "system_user_id", known.id));
                }
            }
            return array(object("message", "Email id is not registered.", "system_user_id", "0"));
        }
        if (servlet.equals("ResetPasswordServ") && c != null) {
            if (c.otp == null || !c.otp.equals(q.get("otp"))) {
                return array(object("message", "Invalid OTP.", "system_user_id", c.id));
            }
            c.otp = null;
            c.password = q.get("new_password");
            return array(object("message", "Password reset successfully.", "system_user_id", c.id));
        }
        if (servlet.equals("ChangePasswordServ") && c != null) {
            if (!c.password.equals(q.get("old_password"))) {
                return message("Old password is incorrect.");
            }
            c.password = q.get("new_password");
            return message("Password changed successfully.");
        }
        if (servlet.equals("EstimateCostServ")) {
            double[] from = place(q.get("pickup"));
            double[] to = place(q.get("destination"));
            if (from == null || to == null) {
                return message("Sorry, we don't serve this address yet: " + q.get(from == null ? "pickup" : "destination"));
            }
            boolean passenger = "Passenger".equals(q.get("request_type"));
            double cost = (passenger ? 3.0 : 5.0) + (passenger ? 2.0 : 1.5) * kilometres(from, to);
            return array(object("message", "Estimate calculated successfully.",
                    "estimation_cost", String.format(Locale.US, "%.2f", cost)));
        }
        if (servlet.equals("GetFavouriteAddressServ")) {
            List<String> rows = new ArrayList<String>();
            for (String[] f : favourites) {
                if (f[1].equals(q.get("system_user_id"))) {
                    rows.add(object("fav_id", f[0], "location", f[2], "city", f[3]));
                }
            }
            return array(rows.toArray(new String[0]));
        }
        if (servlet.equals("AddFavouriteAddressServ") && c != null) {
            favourites.add(new String[] {String.valueOf(nextId++), c.id, q.get("location"), q.get("city")});
            return message("Favourite address added successfully.");
        }
        if (servlet.equals("PickupRequestServ") && c != null) {
            r = new Request();
            String referenceNo = String.valueOf(5000 + requests.size() + 1);
            r.customerId = c.id;
            // no recipient name reads "null null", as the screens expect
            String first = "".equals(q.get("first_name")) ? null : q.get("first_name");
            String last = "".equals(q.get("last_name")) ? null : q.get("last_name");
            String[] keys = {"referenceNo", referenceNo, "request_type", q.get("request_type"),
                "location", q.get("location"), "city", q.get("city"), "delivery_address", q.get("deivery_address"),
                "name", first + " " + last, "contact_no", q.get("contact_no"), "pickup_date", q.get("pickup_date"),
                "pickup_time", q.get("pickup_time"), "payment_option", q.get("payment_option"),
                "estimate_amount", q.get("estimation_cost"), "status", "Booking Received",
                "invoice_status", "Unpaid", "driver_contact_no", ""};
            for (int i = 0; i < keys.length; i += 2) {
                r.fields.put(keys[i], keys[i + 1]);
            }
            requests.put(referenceNo, r);
            return array(object("message", "Successfully Booked Request.", "pickup_id", referenceNo,
                    "message1", "Your request " + referenceNo + " has been received."));
        }
        if (servlet.equals("GetPickupRequestsServ") || servlet.equals("GetCompletedPickupRequestsServ")) {
            boolean completed = servlet.equals("GetCompletedPickupRequestsServ");
            List<String> rows = new ArrayList<String>();
            for (Request each : requests.values()) {
                String status = each.fields.get("status");
                boolean done = status.equals("Delivered") || status.equals("Rated");
                boolean current = !status.equals("Cancelled") && !status.equals("Rated");
                if (each.customerId.equals(q.get("system_user_id")) && (completed ? done : current)) {
                    rows.add(object(each.fields));
                }
            }
            if (completed && rows.isEmpty()) {
                rows.add(object("referenceNo", "0"));
            }
            return array(rows.toArray(new String[0]));
        }
        if (servlet.equals("CancelRequestServ") && r != null) {
            String status = r.fields.get("status");
            if (status.equals("Pick Up Completed") || status.equals("Delivered") || status.equals("Rated")) {
                return message("Request can not be cancelled once the package is picked up.");
            }
            r.fields.put("status", "Cancelled");
            return message("Request Cancelled Successfully.");
        }
        if (servlet.equals("TrackPackageServ") && r != null) {
            return r.latitude == null ? array() : array(object("latitude", r.latitude, "longitude", r.longitude));
        }
        if (servlet.equals("AddRatingServ") && r != null) {
            if (!r.fields.get("status").equals("Delivered")) {
                return message("Only a delivered request can be rated.");
            }
            r.rating = q.get("rating_point");
            r.comment = q.get("comment");
            r.fields.put("status", "Rated");
            return message("Thank you for rating our service.");
        }
        if (servlet.equals("MakePaymentServ") && r != null) {
            if (!billingAnswersPaid) {
                return message("Payment declined by the billing service. The invoice is still unpaid.");
            }
            r.fields.put("invoice_status", "Paid");
            return message("Payment successful.");
        }
        if (servlet.equals("GetCustomerNotificationsServ")) {
            List<String> rows = new ArrayList<String>();
            for (Notification n : notifications) {
                if (n.customerId.equals(q.get("system_user_id")) && !n.served) {
                    n.served = true;
                    rows.add(object("message", n.message, "notification_id", n.id, "type", n.type,
                            "driver_name", n.driverName, "image_url", n.imageUrl));
                }
            }
            if (rows.isEmpty()) {
                rows.add(object("message", "No new notifications found for this customer", "notification_id", "0"));
            }
            return array(rows.toArray(new String[0]));
        }
        if (servlet.equals("UpdateDriverAssignedCustomerNotificationsServ")) {
            for (Notification n : notifications) {
                if (n.customerId.equals(q.get("system_user_id")) && n.type.equals("2")) {
                    n.read = true;
                }
            }
            return message("Notifications updated.");
        }
        return c == null && q.containsKey("system_user_id") ? message("Unknown customer.")
                : r == null && q.containsKey("reference_no") ? message("Unknown reference number.") : "";
    }

    // ---- helpers

    private void sendOtp(Customer c) {
        c.otp = String.valueOf(1000 + random.nextInt(9000));
        send(c.phone, "Your OTP is " + c.otp);
    }

    private void send(String to, String text) {
        outbox.add(to + ": " + text);
        System.out.println("[backend stand-in] to " + to + ": " + text);
    }

    private Notification notify(String customerId, String type, String message) {
        Notification n = new Notification();
        n.id = String.valueOf(nextId++);
        n.customerId = customerId;
        n.type = type;
        n.message = message;
        notifications.add(n);
        return n;
    }

    private static double[] place(String address) {
        String wanted = String.valueOf(address).trim().toLowerCase(Locale.US);
        for (Object[] p : PLACES) {
            String known = ((String) p[0]).toLowerCase(Locale.US);
            if (!wanted.isEmpty() && (known.contains(wanted) || wanted.contains(known))) {
                return new double[] {(Double) p[1], (Double) p[2]};
            }
        }
        return null;
    }

    private static double kilometres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * Predictions come from a plain case-insensitive substring match against the fixed PLACES
     * list, in list order, and each one carries only a description. The public Places Autocomplete
     * service ranks its matches and gives each prediction further fields such as place_id. A
     * missing input reads as the text "null" here, so it gives ZERO_RESULTS, whereas the public
     * service answers INVALID_REQUEST.
     */
    private static String places(String input) {
        String wanted = String.valueOf(input).toLowerCase(Locale.US);
        List<String> rows = new ArrayList<String>();
        for (Object[] p : PLACES) {
            if (((String) p[0]).toLowerCase(Locale.US).contains(wanted)) {
                rows.add(object("description", (String) p[0]));
            }
        }
        return "{\"predictions\":" + array(rows.toArray(new String[0])) + ",\"status\":\""
                + (rows.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    private static byte[] placeholderPhoto() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static String message(String text) {
        return array(object("message", text));
    }

    private static String array(String... objects) {
        return "[" + String.join(",", objects) + "]";
    }

    private static String object(String... keysAndValues) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object(fields);
    }

    private static String object(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(field.getKey())).append(':')
                    .append(quote(field.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char ch : String.valueOf(text).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                json.append('\\').append(ch);
            } else if (ch < 0x20) {
                json.append(String.format("\\u%04x", (int) ch));
            } else {
                json.append(ch);
            }
        }
        return json.append('"').toString();
    }
}
