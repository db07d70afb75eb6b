/*
 * Sends the app's login request through ContentManager's shared instance. Replies come back
 * through the method names "onReply" and "onError", called on a Target. send records how many
 * replies Target holds, starts the request and waits for one more, then returns that reply. The
 * tests cover both transports (Volley and the non-Volley path), the cache source types, several
 * requests at once, a manager whose queue is not yet set up, credentials tied to one host, the
 * error paths, and PUT and raw JSON bodies. A loopback HttpServer returns what the client sent, so
 * the tests can read the method, body, content type and Authorization header.
 */
package com.ralsavik.cmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.managers.api.APIRequestGenerator;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.observers.LoginRequestObserver;
import com.DalriNor.essolar.utility.AppUtility;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** ContentManager carrying the app's login request to the web-service stand-in and back. */
public class ContentManagerTest extends AppTestBase {

    /** The object whose selectors the requests name; it keeps what each call brought. */
    public static class Target {
        /**
         * replies and data grow together, so data.get(replies.indexOf(d)) is the reply of request
         * d.
         */
        public final List<RequestData> replies = new ArrayList<>();
        public final List<Object> data = new ArrayList<>();
        public final List<RequestData> errors = new ArrayList<>();

        /**
         * Called by name through the "onReply" selector that each request carries.
         */
        public void onReply(RequestData d) {
            replies.add(d);
            data.add(d.responseData);
        }

        public void onError(RequestData d) {
            errors.add(d);
        }
    }

    /** Managers a test replaced, kept so that their finalizer clears no later singleton. */
    private static final List<Object> REPLACED = new ArrayList<>();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty Target.
     */
    private final Target target = new Target();

    private AffiliateModel user(String password) {
        AffiliateModel user = new AffiliateModel();
        user.emailAddress = EMAIL;
        user.password = password;
        return user;
    }

    private RequestData login() {
        return login(PASSWORD);
    }

    /** The login body carries the device's GCM id, so a test first waits for the app to get it. */
    private RequestData login(String password) {
        waitFor("the GCM id", () -> !SharedPreferenceManager.getSharedInstance().getGCMRegisterId().isEmpty());
        // "onReply" and "onError" are the names of the methods that ContentManager calls on
        // target.
        return APIRequestGenerator.getRequestDataForLoginRequest(
                AppUtility.getNotificationModel(context, user(password), null), "onReply", "onError", target);
    }

    /**
     * Follows responseData[0].login.sessionToken; any other reply shape throws a JSONException.
     */
    private static String token(JSONObject reply) throws Exception {
        return reply.getJSONArray("responseData").getJSONObject(0).getJSONObject("login").getString("sessionToken");
    }

    /**
     * A loopback server that answers with the method, content type, body and Authorization it
     * got; a path under /private first asks for a password.
     */
    private static HttpServer echo() throws IOException {
        // Port 0 lets the system choose a free port, which base reads back. The server listens on
        // loopback only.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // A request with no Authorization header to a /private path gets a 401 with a Basic
            // challenge, so a client holding credentials can answer it.
            if (auth == null && exchange.getRequestURI().getPath().startsWith("/private")) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"echo\"");
                // A length of 0 makes the server use chunked encoding, so the "{}" body can still
                // be written.
                exchange.sendResponseHeaders(401, 0);
                exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
                exchange.close();
                return;
            }
            JsonObject seen = new JsonObject();
            seen.addProperty("method", exchange.getRequestMethod());
            // String.valueOf turns a missing header into "null", so every field is present in the
            // reply.
            seen.addProperty("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.addProperty("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            seen.addProperty("auth", String.valueOf(auth));
            byte[] reply = seen.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        return echo;
    }

    /**
     * Only the host part varies, so one echo server can be reached under different host names on
     * the same port.
     */
    private static String base(HttpServer echo, String host) {
        return "http://" + host + ":" + echo.getAddress().getPort() + "/";
    }

    private JSONObject send(RequestData d) {
        // If data holds 2 replies before the call, the reply returned is data.get(2), the first
        // one that arrives after it.
        int before = target.data.size();
        ContentManager.getSharedInstance().getContentForRequestObject(d);
        waitFor("the reply", () -> target.data.size() > before);
        return (JSONObject) target.data.get(before);
    }

    @Test
    public void volleyReplyReachesSelectorAndFailureBecomesErrorToast() throws Exception {
        JSONObject reply = send(login());
        assertEquals(1, reply.getInt("success"));
        // The test server records each request's fields; the first one must carry the login email.
        assertEquals(EMAIL, server.requests().get(0).get("email").getAsString());

        // A login with a wrong password raised through the observer ends in the server's error
        // message as a toast.
        LoginRequestObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(context, user("wrong"), null));
        waitFor("the error toast", () -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutVolleyTheRequestGoesThroughAsiHttpRequest() throws Exception {
        RequestData d = login();
        // useVolley set to false sends the same request by the other transport.
        d.useVolley = false;
        assertEquals(1, send(d).getInt("success"));
        assertEquals(EMAIL, server.requests().get(0).get("email").getAsString());
    }

    /**
     * A later request for the same call reads the cached reply, not that of another body sent to
     * the endpoint: from the cache, and offline from the url-then-cache type.
     */
    @Test
    public void liveReplyIsCachedAndServedFromCacheWithoutNetwork() throws Exception {
        RequestData d = login();
        d.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        String token = token(send(d));
        RequestData wrong = login("wrong");
        wrong.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        // The wrong-password body goes to the same endpoint and is cached too, with success 0.
        assertEquals(0, send(wrong).getInt("success"));
        int calls = server.requests().size();

        RequestData cached = login();
        cached.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
        // The cached reply is the one for the correct password, not the later wrong one, so the
        // cache tells bodies apart.
        assertEquals(token, token(send(cached)));
        assertEquals(RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE, cached.responseType);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RequestData offline = login();
        offline.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE;
        assertEquals(token, token(send(offline)));
        // An unchanged request count shows that the offline reply came from the cache alone.
        assertEquals(calls, server.requests().size());
    }

    /** A url-then-cache request whose call fails gets the reply cached by the last one that went through. */
    @Test
    public void failedUrlThenCacheRequestGetsTheCachedReply() throws Exception {
        HttpServer echo = echo();
        RequestData d = login();
        d.baseURL = base(echo, "127.0.0.1");
        d.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE;
        String body = send(d).getString("body");
        // stop(0) closes the server at once, so the next call to it fails to connect.
        echo.stop(0);

        RequestData again = login();
        again.baseURL = d.baseURL;
        again.requestSourceType = d.requestSourceType;
        // The same body is echoed, because both requests were built from the same login.
        assertEquals(body, send(again).getString("body"));
        assertEquals(RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE, again.responseType);
    }

    /**
     * Requests to one endpoint at the same time each get their reply: the same call twice, and
     * another body, which is sent too.
     */
    @Test
    public void concurrentRequestsToOneEndpointEachGetTheirReply() throws Exception {
        RequestData first = login();
        RequestData same = login();
        RequestData wrong = login("wrong");
        // All three are started before any reply is awaited, so they are in flight together.
        for (RequestData d : new RequestData[] {first, same, wrong}) {
            ContentManager.getSharedInstance().getContentForRequestObject(d);
        }
        waitFor("three replies", () -> target.data.size() == 3);
        for (RequestData d : new RequestData[] {first, same, wrong}) {
            JSONObject reply = (JSONObject) target.data.get(target.replies.indexOf(d));
            // Each request gets its own reply: 1 for the two correct logins, 0 for the wrong
            // password.
            assertEquals(d == wrong ? 0 : 1, reply.getInt("success"));
        }
        assertTrue(target.errors.isEmpty());
    }

    /** A Volley request sent before the app has initiated the request queue still goes out. */
    @Test
    public void volleyRequestBeforeTheQueueIsInitiatedIsSent() throws Exception {
        Field instance = ContentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The old instance is kept reachable before the static field is cleared. getSharedInstance
        // then builds a new manager whose queue has not been set up.
        REPLACED.add(instance.get(null));
        instance.set(null, null);
        assertEquals(1, send(login()).getInt("success"));
    }

    /** A request's credentials go to its own host, not to another host that asks for them later. */
    @Test
    public void credentialsGoOnlyToTheHostOfTheirRequest() throws Exception {
        HttpServer echo = echo();
        try {
            for (boolean volley : new boolean[] {true, false}) {
                RequestData d = login();
                // The path starts with /private, so the echo server first answers with a
                // challenge.
                d.baseURL = base(echo, "127.0.0.1");
                d.webServiceURL = "private/leads";
                d.username = "pat";
                d.password = "pw";
                d.useVolley = volley;
                // "Basic " plus the Base64 of "pat:pw" is the header a correct answer to the
                // challenge carries.
                assertEquals("Basic " + Base64.getEncoder().encodeToString("pat:pw".getBytes(StandardCharsets.UTF_8)),
                        send(d).getString("auth"));

                RequestData other = login();
                other.baseURL = base(echo, "api.example");
                other.webServiceURL = "private/leads";
                other.useVolley = volley;
                int before = target.errors.size();
                ContentManager.getSharedInstance().getContentForRequestObject(other);
                waitFor("the error selector", () -> target.errors.size() > before);
                // A 401 on the second host shows that the first request's credentials were not
                // sent there.
                assertEquals(401, other.responseCode);
            }
        } finally {
            echo.stop(0);
            // Clears the JVM-wide default Authenticator, so nothing set during the test reaches
            // later tests.
            Authenticator.setDefault(null);
        }
    }

    @Test
    public void errorSelectorWithoutNetworkAndOnHttpError() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContentManager.getSharedInstance().getContentForRequestObject(login());
        waitFor("the error selector offline", () -> target.errors.size() == 1);
        // The error selector runs without a request ever reaching the server.
        assertEquals(0, server.requests().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (boolean volley : new boolean[] {true, false}) {
            RequestData d = login();
            // An unknown call on the test server answers 404, and each transport must record that
            // code and call onError.
            d.webServiceURL = "no-such-call?ver=5.0";
            d.useVolley = volley;
            int before = target.errors.size();
            ContentManager.getSharedInstance().getContentForRequestObject(d);
            waitFor("the error selector on 404", () -> target.errors.size() > before);
            assertEquals(404, d.responseCode);
        }
        // None of the requests in this test reached onReply.
        assertTrue(target.replies.isEmpty());
    }

    /** A PUT sends putData, a POST with raw JSON sends it as application/json, with Volley and without. */
    @Test
    public void putAndRawJsonRequestsSendPutDataWithTheirMethod() throws Exception {
        HttpServer echo = echo();
        try {
            for (boolean volley : new boolean[] {true, false}) {
                for (RequestData.RequestType type : new RequestData.RequestType[] {
                        RequestData.RequestType.REQUEST_TYPE_PUT, RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON}) {
                    RequestData d = login();
                    d.baseURL = base(echo, "127.0.0.1");
                    d.webServiceURL = "leads/7";
                    d.requestType = type;
                    // Both request types carry putData as their body.
                    d.putData = "{\"leadID\":7}";
                    d.useVolley = volley;
                    JSONObject seen = send(d);
                    boolean put = type == RequestData.RequestType.REQUEST_TYPE_PUT;
                    assertEquals(put ? "PUT" : "POST", seen.getString("method"));
                    assertEquals("{\"leadID\":7}", seen.getString("body"));
                    // Only raw JSON is sent as application/json. For PUT the expected value is
                    // false, so its content type must not start with it.
                    assertEquals(!put, seen.getString("type").startsWith("application/json"));
                }
            }
        } finally {
            echo.stop(0);
        }
    }
}
