/*
 * Stand-in for the TV service's middleware, which can't be had: a small HTTP server (JDK httpserver, Gson)
 * on http://127.0.0.1:8089/middleware/ that answers the calls the app makes, in the shapes its parsers read,
 * from an in-memory state loaded from stubs/middleware/data.json (system property "middleware.data").
 *
 * core/general/init?appid=craptvapp001 answers {"status":200,"data":{...}} with these keys in "data":
 *   template_id, template_name, template_description, business_id, platform_id,
 *   block_hook_collection [{block_name, block_cnt_hook_id}], geography_list [{country_cd, country_id, country_name}],
 *   termsandconditions_url, privacypolicy_url, registration_url, forgotpassword_url, faq_url, feedback_url, base_video_url.
 * The text of "data" itself is what InitParser reads for hooks and geography (it holds both arrays).
 */
package middleware;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * All state is static and shared by every request; the request handler and each public helper lock
 * the same class monitor, so a test can read or change state while the server runs.
 */
public class MiddlewareServer {
    public static final int PORT = 8089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/middleware/";

    /** A stored consumer. id is sent as teltavex_consumerid, coreId as teltavex_core_consumerid / X-API-CONSUMER-ID. */
    public static class Consumer {
        /**
         * Filled by Gson from the data file or by registration; registration leaves city, country
         * and product null, and a null product gives an empty product list at login.
         */
        public String id, coreId, email, password, firstName, lastName, phone, city, country, registered, product;
    }

    /**
     * The show and season back-links are transient, so Gson neither reads them from the data file
     * nor writes them; reset() fills them in after each load.
     */
    static class Episode { String id, name, desc, aired; int no, min; transient Show show; transient Season season; }
    static class Season { String id; int no; List<Episode> episodes; transient Show show; }
    /**
     * bus is the show id that trending counts and click events use; id is the one used for title
     * filters, seasons and series ids.
     */
    static class Show { String id, bus, name, desc, genre, sub, img; int views; List<Season> seasons; }
    /**
     * sub maps a secondary-genre id to its display name and may be absent, in which case no
     * secondary genre name is found.
     */
    static class Genre { String id, name; int seq; Map<String, String> sub; }
    /**
     * Mirrors the data file's top-level keys; components are keyed by hook id, and each carries a
     * block name that init advertises and component() strips.
     */
    static class Data {
        Map<String, String> init, streams;
        List<Map<String, String>> geography, schedule;
        Map<String, String[]> pages;
        Map<String, JsonArray> products;
        Map<String, JsonObject> components;
        List<Consumer> consumers;
        List<Genre> genres;
        List<Show> shows;
    }

    private static final Gson GSON = new Gson();
    /**
     * The Z is literal text, so a time must be converted to UTC before it is formatted, as epg()
     * does.
     */
    private static final DateTimeFormatter AIRING = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Used only to draw verification codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Rendered once when the class loads and sent for every images/ path.
     */
    private static final byte[] PNG = placeholderPng();

    /**
     * Non-null while the HTTP server listens; start() sets it and stop() clears it.
     */
    private static MiddlewareServer running;
    /**
     * Loaded by start() or byEmail() when no reset() has run yet; it survives stop(), so a
     * restarted server keeps consumers registered earlier.
     */
    private static Data data;
    /**
     * Indexes by id, rebuilt by reset(); ids must be unique across all shows, or a later episode
     * or season replaces an earlier one.
     */
    private static final Map<String, Episode> episodes = new LinkedHashMap<>();
    private static final Map<String, Season> seasons = new LinkedHashMap<>();
    /**
     * Login token to consumer; a token found here makes handle() attach authorization headers to
     * the answer.
     */
    private static final Map<String, Consumer> sessions = new HashMap<>();
    /**
     * Lower-cased email to its latest code; a new request replaces the old code and a successful
     * mailer password change removes it.
     */
    private static final Map<String, String> otps = new HashMap<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * Path after the /middleware/ prefix, with slashes collapsed, to the status set by fail().
     */
    private static final Map<String, Integer> failures = new HashMap<>();

    private final HttpServer http;

    private MiddlewareServer() throws IOException {
        // Binds loopback only; backlog 0 lets the system choose, and with no executor set the JDK
        // server handles requests on the thread that start() creates.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // One context catches every path; handle() does its own routing.
        http.createContext("/", MiddlewareServer::handle);
        http.start();
    }

    /**
     * A second call returns the same server; data is loaded only when none is loaded yet, so
     * start() after stop() keeps earlier registrations.
     */
    public static synchronized MiddlewareServer start() {
        if (running == null) {
            if (data == null) reset();
            try {
                running = new MiddlewareServer();
            } catch (IOException e) {
                // A failed bind, for example when the port is taken, surfaces as an unchecked
                // exception.
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            // A delay of 0 stops at once instead of waiting for open exchanges to finish.
            running.http.stop(0);
            running = null;
        }
    }

    /** Reloads the data file: consumers, sessions, codes, events and feedback go back to the initial state. */
    public static synchronized void reset() {
        try {
            // The system property overrides the default, which is a relative path resolved against
            // the JVM's working directory.
            byte[] json = Files.readAllBytes(Paths.get(System.getProperty("middleware.data", "stubs/middleware/data.json")));
            data = GSON.fromJson(new String(json, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Clears the indexes because they still point at objects of the replaced data.
        episodes.clear();
        seasons.clear();
        for (Show sh : data.shows)
            for (Season se : sh.seasons) {
                // Back-links let epg, search and episodesOf reach the show and season from an
                // episode id alone.
                se.show = sh;
                seasons.put(se.id, se);
                for (Episode ep : se.episodes) {
                    ep.show = sh;
                    ep.season = se;
                    episodes.put(ep.id, ep);
                }
            }
        // Sessions and codes refer to consumers of the old data, so they are dropped along with
        // it.
        sessions.clear();
        otps.clear();
        events.clear();
        feedback.clear();
        failures.clear();
    }

    /** Test code: the path (e.g. "core/title/gettitle") answers with this HTTP status and an error body, drops the connection (0) or answers again (200). */
    public static synchronized void fail(String path, int status) {
        // Setting 200 stops the effect without removing the entry; images and .m3u8 paths are
        // answered before this check, so they cannot be failed.
        failures.put(path, status);
    }

    public static synchronized void giveSubscription(String email) {
        Consumer c = byEmail(email);
        if (c == null) throw new IllegalArgumentException("No consumer " + email);
        // Takes the first key the product map yields; an empty product map throws
        // NoSuchElementException.
        c.product = data.products.keySet().iterator().next();
    }

    public static synchronized List<Map<String, String>> clickEvents() {
        // A snapshot copy, so callers can iterate while requests keep logging events.
        return new ArrayList<>(events);
    }

    public static synchronized List<Map<String, String>> feedbackMessages() {
        return new ArrayList<>(feedback);
    }

    /** A copy of the stored consumer (password is the SHA-256 hex), or null. */
    public static synchronized Consumer consumer(String email) {
        Consumer c = byEmail(email);
        // The JSON round trip makes a separate copy; changing it does not reach the stored
        // consumer.
        return c == null ? null : GSON.fromJson(GSON.toJson(c), Consumer.class);
    }

    public static synchronized String lastOtp(String email) {
        // Lower-cases but does not trim the argument, while codes are stored under the stored
        // email lower-cased, so any casing of the address finds its code.
        return email == null ? null : otps.get(email.toLowerCase());
    }

    public static void main(String[] args) {
        start();
        System.out.println("Middleware stand-in at " + BASE_URL);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // The raw path keeps escapes encoded; runs of slashes collapse, so
        // //middleware//core/general/init becomes /middleware/core/general/init.
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        try {
            if (!path.startsWith("/middleware/")) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring("/middleware/".length());
            // Every image path gets the same placeholder, whatever its name.
            if (path.startsWith("images/")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            // Any playlist path answers an empty playlist that ends at once, so stream URLs
            // pointing here resolve without media.
            if (path.endsWith(".m3u8")) {
                send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Parameters are read before the lock is taken; a malformed JSON body throws here and
            // ends in the 500 answer below.
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("X-API-TOKEN");
            synchronized (MiddlewareServer.class) {
                Integer failure = failures.get(path);
                // A status of 0 closes the exchange without any response; any other non-200 status
                // sends an error body with that HTTP status.
                if (failure != null && failure != 200) {
                    if (failure == 0) ex.close();
                    else send(ex, failure, "application/json; charset=utf-8", json(obj("status", failure, "errorMessage", "Service unavailable")));
                    return;
                }
                // pages/terms.html and pages/terms both look up the key terms; page[0] is the
                // title and page[1] the paragraph.
                if (path.startsWith("pages/") && data.pages.containsKey(path.substring(6).replace(".html", ""))) {
                    String[] page = data.pages.get(path.substring(6).replace(".html", ""));
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h1>"
                            + page[0] + "</h1><p>" + page[1] + "</p></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject out = route(path, p, token);
                // Null means the path is not routed; handlers that reject input still return an
                // object, and the error then travels inside an HTTP 200 body.
                if (out == null) {
                    send(ex, 404, "application/json; charset=utf-8", json(obj("status", 404, "errorMessage", "No such service: " + path)));
                    return;
                }
                // An answer to a request with a live session token carries that session's headers
                // unless the handler already set them, as login does for its new token.
                Consumer c = token == null ? null : sessions.get(token);
                if (c != null && !out.has("authorization_headers"))
                    out.add("authorization_headers", obj("X-API-TOKEN", token, "X-API-CONSUMER-ID", c.coreId));
                send(ex, 200, "application/json; charset=utf-8", json(out));
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a malformed body or a schedule entry naming an unknown
            // episode, becomes HTTP 500 with the exception text; an IOException from sending is
            // passed on to the HTTP server.
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(obj("status", 500, "errorMessage", String.valueOf(e))));
        }
    }

    private static JsonObject route(String path, Map<String, String> p, String token) {
        // Unlisted paths return null, which handle() turns into a 404.
        switch (path) {
            case "core/general/init": return init(p);
            case "core/consumer/authenticate": return authenticate(p);
            case "core/consumer/quickregister": return register(p);
            case "core/consumer/requestotp": return requestOtp(p);
            case "core/consumer/updatepassword": return updatePassword(p);
            case "core/consumer/getconsumer": return getConsumer(p);
            case "core/consumer/feedback":
                // A missing or blank message is rejected with error_code 1 and not stored.
                if (p.get("messagetext") == null || p.get("messagetext").trim().isEmpty())
                    return obj("error_code", 1, "message", "Please write a message");
                // Stores the whole parameter map, including any fields besides the message.
                feedback.add(p);
                return obj("error_code", 0, "message", "Thank you, we have received your message");
            case "client/atn/consumer/logclickstream":
                // Every event is kept in arrival order; trending() counts the CLICK_SHOW entries
                // among them.
                events.add(p);
                return obj("status", "SUCCESS", "message", "Event logged");
            case "client/atn/consumer/logout":
                // Drops the header token's session and any session whose platform session id
                // equals the parameter; a missing parameter matches none.
                if (token != null) sessions.remove(token);
                sessions.keySet().removeIf(t -> platformSessionId(t).equals(p.get("trivusconsumerplatformsessionid")));
                return obj("status", "SUCCESS", "message", "Logged out");
            case "core/component/rest": return component(p);
            case "core/epg/getepg": return epg(p);
            case "core/title/gettitle": return titles(p);
            case "core/title/getseason": return seasonsOf(p);
            case "core/title/getepisode": return episodesOf(p);
            case "core/media/genremap": return genreMap();
            case "core/search/search": return search(p);
            case "core/search/suggest": return suggest(p);
            case "core/media/trendingmedia": return trending();
            default: return null;
        }
    }

    private static JsonObject init(Map<String, String> p) {
        // A missing or different app id gives status 404 inside an HTTP 200 answer; the app_id key
        // is removed before the data is sent.
        if (!data.init.get("app_id").equals(p.get("appid")))
            return obj("status", 404, "errorMessage", "Unknown application " + p.get("appid"));
        JsonObject d = GSON.toJsonTree(data.init).getAsJsonObject();
        d.remove("app_id");
        JsonArray hooks = new JsonArray();
        // Each component advertises itself as one hook: its map key is the hook id and its block
        // field the name.
        for (Map.Entry<String, JsonObject> c : data.components.entrySet())
            hooks.add(obj("block_name", c.getValue().get("block").getAsString(), "block_cnt_hook_id", c.getKey()));
        d.add("block_hook_collection", hooks);
        d.add("geography_list", GSON.toJsonTree(data.geography));
        return obj("status", 200, "data", d);
    }

    private static JsonObject authenticate(Map<String, String> p) {
        Consumer c = byEmail(p.get("email"));
        // String.valueOf turns a missing password into the text null instead of throwing; the
        // comparison ignores case, so upper- and lower-case hex digests both match.
        if (c == null || !c.password.equalsIgnoreCase(String.valueOf(p.get("password")))) {
            JsonObject d = obj("authentication_status", "FAILURE", "session_status", "FAILURE",
                    "session_failure_reason", c == null ? "No account is registered with this email" : "Wrong password");
            // Only a wrong password, not an unknown email, adds the attempts message.
            if (c != null) d.addProperty("login_attempts_message", "The password is not correct. Please try again.");
            return obj("data", d);
        }
        // 32 hex characters, which leaves room for the 12-character prefix that
        // platformSessionId() takes.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, c);
        JsonArray products = new JsonArray();
        // At most one entry: an object mapping the consumer's product key to that product's array
        // from the data file.
        if (c.product != null) products.add(obj(c.product, data.products.get(c.product)));
        return obj("data", obj("authentication_status", "SUCCESS", "session_status", "SUCCESS",
                "teltavex_core_consumerid", c.coreId, "teltavex_consumerid", c.id,
                "auth_client_id", "craptv-android", "auth_token", token,
                "clientid_header", "X-API-CLIENT-ID", "authtoken_header", "X-API-TOKEN",
                "subscription_products", products, "teltavex_consumer_device_platform_session_id", platformSessionId(token),
                "preferred_language", "en"),
                "authorization_headers", obj("X-API-TOKEN", token, "X-API-CONSUMER-ID", c.coreId));
    }

    private static JsonObject register(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || email.trim().isEmpty() || p.get("password") == null)
            return obj("error_code", 2, "message", "Email and password are required");
        if (byEmail(email) != null) return obj("error_code", 1, "message", "An account with this email already exists");
        Consumer c = new Consumer();
        // Ids count on from 1001 past the stored consumers: with three stored, the new one gets
        // TC1004 and CC1004.
        int n = 1001 + data.consumers.size();
        c.id = "TC" + n;
        c.coreId = "CC" + n;
        c.email = email.trim();
        // Stored exactly as sent; authenticate() later compares it ignoring case.
        c.password = p.get("password");
        c.firstName = p.get("firstname");
        c.lastName = p.get("lastname");
        c.phone = p.get("contactnumber");
        c.registered = LocalDate.now().toString();
        data.consumers.add(c);
        return obj("error_code", 0, "message", "Registration successful",
                "data", obj("teltavex_core_consumerid", c.coreId, "teltavex_consumerid", c.id));
    }

    private static JsonObject requestOtp(Map<String, String> p) {
        Consumer c = byEmail(p.get("email"));
        if (c == null) return obj("success_code", "1", "message", "No account is registered with this email");
        // Six digits, zero-padded: a draw of 4721 gives 004721.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        otps.put(c.email.toLowerCase(), code);
        // The code goes to standard output only; no mail is sent, and lastOtp() also returns it.
        System.out.println("Middleware stand-in: verification code for " + c.email + " is " + code);
        return obj("success_code", "0", "message", "A verification code has been sent to " + c.email);
    }

    private static JsonObject updatePassword(Map<String, String> p) {
        Consumer c = byEmail(p.get("email"));
        // The mailer flow needs no old password, only the latest code for this email, which can be
        // used once.
        if ("mailer".equals(p.get("transactionType"))) {
            String code = c == null ? null : otps.get(c.email.toLowerCase());
            if (code == null || !code.equals(p.get("otp"))) return obj("success_code", "1", "message", "The verification code is not valid");
            otps.remove(c.email.toLowerCase());
            c.password = p.get("newpassword");
            return obj("success_code", "0", "message", "Your password has been changed");
        }
        // The authenticated flow needs the consumer id parameter to match the account and the old
        // password to match ignoring case.
        if (!"changewithauthentication".equals(p.get("transactionType"))) return obj("message", "Unknown transactionType");
        if (c == null || !c.id.equals(p.get("trivusconsumerid"))) return obj("message", "Consumer not found");
        if (!c.password.equalsIgnoreCase(String.valueOf(p.get("oldpassword"))))
            return obj("data", obj("status", false, "message", "The old password is not correct"));
        c.password = p.get("newpassword");
        return obj("data", obj("status", true, "message", "Your password has been changed"));
    }

    private static JsonObject getConsumer(Map<String, String> p) {
        JsonArray out = new JsonArray();
        // The id list arrives as JSON text, either from the query string or from a nested body
        // object that params() keeps as text; malformed text throws and ends in a 500.
        JsonElement ids = p.get("trivusconsumeridarray") == null ? null : new JsonParser().parse(p.get("trivusconsumeridarray"));
        // Only a JSON object counts: each value is a consumer id, answered in the object's order;
        // an array or unknown ids give an empty list, and a repeated id is answered twice.
        if (ids != null && ids.isJsonObject())
            for (Map.Entry<String, JsonElement> id : ids.getAsJsonObject().entrySet())
                for (Consumer c : data.consumers)
                    if (!id.getValue().isJsonNull() && c.id.equals(id.getValue().getAsString()))
                        out.add(obj("cnsmrFirstName", c.firstName, "cnsmrLastName", c.lastName, "cnsmrId", c.id,
                                "cnsmrEmail", c.email, "contactNo", c.phone, "busId", data.init.get("business_id"),
                                "registrationDate", c.registered, "city", c.city, "country", c.country, "activeFlag", "Y"));
        return obj("data", out);
    }

    private static JsonObject component(Map<String, String> p) {
        JsonObject c = data.components.get(p.get("hookid"));
        // An unknown or missing hookid gives status 404 in the body.
        if (c == null) return obj("status", 404, "errorMessage", "No component for hook " + p.get("hookid"));
        JsonObject out = obj("status", 200);
        for (Map.Entry<String, JsonElement> e : c.entrySet())
            if (!e.getKey().equals("block")) out.add(e.getKey(), e.getValue());
        return out;
    }

    /** The day's airings in the JVM's time zone (the app's device zone), from the daily schedule. */
    private static JsonObject epg(Map<String, String> p) {
        LocalDate day;
        try {
            // LocalDate.parse also throws on null, so a missing or non-ISO date falls back to
            // today in the JVM zone.
            day = LocalDate.parse(p.get("epgdate"));
        } catch (RuntimeException e) {
            day = LocalDate.now();
        }
        JsonObject ch = new JsonObject();
        // Station details come from the last live-channel component; with none, ch stays empty and
        // its fields are sent as JSON null.
        for (JsonObject c : data.components.values())
            if (c.get("block").getAsString().equals("LIVE_CHANNEL_CRAPTV")) ch = c.getAsJsonObject("metaDetails");
        JsonObject station = obj("SourceDisplayName", ch.get("channelName"), "ChannelNo", ch.get("channelNo"), "CallLetters", ch.get("callLetters"),
                "IDs", obj("SOURCE_ID", ch.get("channelId"), "TELTAVEX_ID", ch.get("channelId")));
        ZoneId zone = ZoneId.systemDefault();
        List<Map<String, String>> s = data.schedule;
        JsonArray airings = new JsonArray();
        for (int i = 0; i < s.size(); i++) {
            // Schedule times are local to the JVM zone on the requested day; each airing ends at
            // the next slot, and the last at the first slot of the following day. With slots at
            // 06:00, 12:00 and 20:00, durations are 360, 480 and 600 minutes.
            ZonedDateTime start = day.atTime(LocalTime.parse(s.get(i).get("at"))).atZone(zone);
            ZonedDateTime end = (i + 1 < s.size() ? day.atTime(LocalTime.parse(s.get(i + 1).get("at")))
                    : day.plusDays(1).atTime(LocalTime.parse(s.get(0).get("at")))).atZone(zone);
            // A schedule id missing from the episode index leaves ep null, and the request then
            // fails with a 500.
            Episode ep = episodes.get(s.get(i).get("ep"));
            // Converted to UTC before formatting, so 06:00 in a UTC+2 zone is written as
            // 04:00:00Z. The catch-up URL is the catchup stream base plus day/episode-id.m3u8, and
            // each airing's own id is AIR, the day and its slot index.
            airings.add(obj("AiringTime", start.withZoneSameInstant(ZoneOffset.UTC).format(AIRING),
                    "Duration", String.valueOf(Duration.between(start, end).toMinutes()), "Station", station,
                    "Media", obj("Title", ep.name, "DisplayTitle", ep.show.name + ": " + ep.name, "Description", ep.desc,
                            "Category", "TVSHOW", "EpisodeNo", String.valueOf(ep.no),
                            "IDs", obj("TELTAVEX_ID", ep.show.bus, "SOURCE_ID", ep.id, "TMS_SERIES_ID", ep.show.id),
                            "Image", obj("ImageId", ep.id, "ImageTitle", ep.name, "ImageUrl", ep.show.img),
                            "Program", obj("Title", ep.show.name)),
                    "CatchupUrls", obj("HLS_URL", data.streams.get("catchup") + day + "/" + ep.id + ".m3u8", "DASH_URL", ""),
                    "IDs", obj("SOURCE_ID", ep.id, "TELTAVEX_ID", "AIR-" + day + "-" + i)));
        }
        return response("Epg", obj("Category", obj("Airing", airings)));
    }

    private static JsonObject titles(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (Show s : data.shows) {
            // Each filter passes when absent or empty and otherwise compares ignoring case;
            // titleid narrows the answer to one show.
            if (!matches(p.get("primarygenre"), s.genre) || !matches(p.get("secondarygenre"), s.sub) || !matches(p.get("titleid"), s.id)) continue;
            int count = 0;
            for (Season se : s.seasons) count += se.episodes.size();
            // The vod stream base plus the show id and .m3u8; the same URL is sent at both levels
            // of the entry.
            String hls = data.streams.get("vod") + s.id + ".m3u8";
            out.add(obj("showId", s.id, "busShowId", s.bus, "busId", data.init.get("business_id"), "platformId", data.init.get("platform_id"),
                    "hlsUrl", hls, "activeFlag", "Y", "coreDetails", obj("showId", s.id, "coreShowId", s.id, "showName", s.name,
                            "showShortDescription", s.desc, "showDescription", s.desc, "showGenre", s.genre, "showSecondaryGenre", s.sub,
                            "img_2x3_md", s.img, "img_4x3_md", s.img, "img_4x3_lg", s.img, "img_16x9_md", s.img, "img_16x9_lg", s.img,
                            "seasonCount", String.valueOf(s.seasons.size()), "episodeCount", String.valueOf(count),
                            "hasSeason", s.seasons.isEmpty() ? "N" : "Y", "category", "TVSHOW", "hlsUrl", hls, "activeFlag", "Y")));
        }
        return obj("data", out);
    }

    private static JsonObject seasonsOf(Map<String, String> p) {
        JsonArray out = new JsonArray();
        // Seasons come out in data-file order; showid must match exactly, and an unknown show
        // gives an empty list.
        for (Season se : seasons.values())
            if (se.show.id.equals(p.get("showid")))
                out.add(obj("bus_id", data.init.get("business_id"), "bus_season_id", se.id, "core", obj("season_id", se.id,
                        "season_no", String.valueOf(se.no), "show_id", se.show.id, "season_name", "Season " + se.no,
                        "has_episodes", se.episodes.isEmpty() ? "N" : "Y")));
        return obj("data", out);
    }

    private static JsonObject episodesOf(Map<String, String> p) {
        JsonArray out = new JsonArray();
        // An unknown or missing seasonid gives an empty list.
        Season se = seasons.get(p.get("seasonid"));
        if (se != null)
            for (Episode ep : se.episodes) {
                // Episodes have no image of their own, so every size uses the show's image.
                String img = ep.show.img;
                out.add(obj("bus_id", data.init.get("business_id"), "bus_episode_id", ep.id, "core", obj("episode_id", ep.id,
                        "season_id", se.id, "episode_sequence", String.valueOf(ep.no), "episode_name", ep.name,
                        "episode_description", ep.desc, "episode_hls_url", data.streams.get("vod") + ep.id + ".m3u8",
                        "episode_primary_genre", genreName(ep.show.genre), "episode_secondary_genre", subGenreName(ep.show),
                        "img_4x3_md", img, "img_4x3_lg", img, "img_16x9_md", img, "img_16x9_lg", img,
                        "original_air_date", ep.aired, "duration", String.valueOf(ep.min), "episodeTitle", ep.show.name)));
            }
        return obj("data", out);
    }

    private static JsonObject genreMap() {
        JsonObject map = new JsonObject();
        for (Genre g : data.genres) {
            JsonObject o = obj("primary_genre_name", g.name, "primary_genre_id", g.id, "primary_genre_seq_id", String.valueOf(g.seq));
            // A genre without sub omits the secondary array entirely instead of sending an empty
            // one.
            if (g.sub != null) {
                JsonArray subs = new JsonArray();
                for (Map.Entry<String, String> s : g.sub.entrySet())
                    subs.add(obj("secondary_genre_name", s.getValue(), "secondary_genre_id", s.getKey()));
                o.add("associated_secondary_genre", subs);
            }
            // Keyed by genre id; a repeated id replaces the earlier entry.
            map.add(g.id, o);
        }
        return obj("data", obj("genre_map", map));
    }

    /** Episodes whose name or show name contains the text; none gives an empty Media list. */
    private static JsonObject search(Map<String, String> p) {
        // Absent or blank text matches nothing rather than everything; matching is a
        // case-insensitive substring test on episode and show names.
        String q = p.get("searchstring") == null ? "" : p.get("searchstring").trim().toLowerCase();
        JsonArray media = new JsonArray();
        for (Episode ep : episodes.values())
            if (!q.isEmpty() && (ep.name.toLowerCase().contains(q) || ep.show.name.toLowerCase().contains(q)))
                media.add(obj("Title", ep.name, "EpisodeTitle", ep.name, "SeriesTitle", ep.show.name, "Description", ep.desc,
                        "Duration", ep.min, "TitleType", "Episode", "Category", "TVSHOW", "SeasonId", ep.season.id, "SeriesId", ep.show.id,
                        "Image", obj("ImageId", ep.id, "ImageTitle", ep.name, "ImageUrl", ep.show.img),
                        "LiveStreamingUrls", obj("HLS_URL", data.streams.get("vod") + ep.id + ".m3u8", "DASH_URL", ""),
                        "IDs", obj("SOURCE_ID", ep.id, "TELTAVEX_ID", ep.show.bus),
                        "Genre", obj("PrimaryGenre", genreName(ep.show.genre), "SecodaryGenre", subGenreName(ep.show))));
        return response("Search", obj("MediaItems", obj("Media", media)));
    }

    private static JsonObject suggest(Map<String, String> p) {
        String q = p.get("searchstring") == null ? "" : p.get("searchstring").trim().toLowerCase();
        Set<String> terms = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        for (Show s : data.shows)
            if (!q.isEmpty() && s.name.toLowerCase().contains(q) && terms.add(s.name)) out.add(obj("Term", s.name, "Type", "Series"));
        for (Episode ep : episodes.values())
            if (!q.isEmpty() && ep.name.toLowerCase().contains(q) && terms.add(ep.name)) out.add(obj("Term", ep.name, "Type", "Title"));
        return response("SuggestionList", obj("Suggestion", out));
    }

    /** Views per show: the stored count plus the CLICK_SHOW events logged for it. */
    private static JsonObject trending() {
        JsonObject counts = new JsonObject();
        for (Show s : data.shows) {
            int n = s.views;
            for (Map<String, String> e : events)
                if ("CLICK_SHOW".equals(e.get("transactioncode")) && s.bus.equals(e.get("showid"))) n++;
            // Counts are sent as strings, keyed by bus id.
            counts.addProperty(s.bus, String.valueOf(n));
        }
        return obj("data", obj("show_id", counts));
    }

    private static JsonObject response(String key, JsonObject value) {
        // Wraps a payload as data.Response.ResponseData with ResponseStatus 200, the shape that
        // the EPG, search and suggest answers share.
        return obj("data", obj("Response", obj("ResponseStatus", "200", "ResponseData", obj(key, value))));
    }

    private static boolean matches(String wanted, String value) {
        // An absent or empty wanted value matches anything; otherwise a null value never matches.
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    private static String genreName(String id) {
        for (Genre g : data.genres) if (g.id.equals(id)) return g.name;
        return "";
    }

    private static String subGenreName(Show s) {
        // Both the primary genre and the secondary key must be found; otherwise the empty string
        // is returned.
        for (Genre g : data.genres) if (g.id.equals(s.genre) && g.sub != null && g.sub.containsKey(s.sub)) return g.sub.get(s.sub);
        return "";
    }

    private static String platformSessionId(String token) {
        // Derived from the token, so logout can find a session from this id alone.
        return "PS-" + token.substring(0, 12);
    }

    private static Consumer byEmail(String email) {
        // Lets the static helpers work before start() has loaded any data.
        if (data == null) reset();
        // Trims the argument and ignores case; the first matching consumer wins.
        for (Consumer c : data.consumers) if (c.email.equalsIgnoreCase(email == null ? "" : email.trim())) return c;
        return null;
    }

    /** Query parameters plus the JSON body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        // Body keys are added after query keys, so a body key replaces a query key of the same
        // name.
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) return p;
        // A non-empty body must be a JSON object; anything else throws, and handle() answers 500.
        JsonObject o = new JsonParser().parse(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        return p;
    }

    private static String decode(String s) {
        try {
            // + is escaped first so it decodes to a literal plus, not a space: a+b stays a+b,
            // while %20 still becomes a space.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value; a JsonElement goes in as it is, anything else through
        // Gson, where null becomes JSON null and a Map becomes an object.
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static byte[] json(JsonObject o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact byte count is sent; the JDK server would treat 0 as chunked, but every body
        // built here is non-empty.
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        // Closing finishes the exchange, so each caller returns right after send().
        ex.close();
    }

    private static byte[] placeholderPng() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Fills the whole 64 by 64 image with one colour.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x607D8B);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
