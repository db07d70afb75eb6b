package com.ralsavik.cmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DalriNor.essolar.AppTestBase;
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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** ContentManager carrying the app's login request to the web-service stand-in and back. */
public class ContentManagerTest extends AppTestBase {

    /** The object whose selectors the requests name; it keeps what each call brought. */
    public static class Target {
        public final List<RequestData> replies = new ArrayList<>();
        public final List<Object> data = new ArrayList<>();
        public final List<RequestData> errors = new ArrayList<>();

        public void onReply(RequestData d) {
            replies.add(d);
            data.add(d.responseData);
        }

        public void onError(RequestData d) {
            errors.add(d);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Target target = new Target();

    private AffiliateModel user(String password) {
        AffiliateModel user = new AffiliateModel();
        user.emailAddress = EMAIL;
        user.password = password;
        return user;
    }

    private RequestData login() {
        return APIRequestGenerator.getRequestDataForLoginRequest(
                AppUtility.getNotificationModel(context, user(PASSWORD), null), "onReply", "onError", target);
    }

    private JSONObject send(RequestData d) {
        int before = target.data.size();
        ContentManager.getSharedInstance().getContentForRequestObject(d);
        waitFor("the reply", () -> target.data.size() > before);
        return (JSONObject) target.data.get(before);
    }

    @Test
    public void volleyReplyReachesSelectorAndFailureBecomesErrorToast() throws Exception {
        JSONObject reply = send(login());
        assertEquals(1, reply.getInt("success"));
        assertEquals(EMAIL, server.requests().get(0).get("email").getAsString());

        LoginRequestObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(context, user("wrong"), null));
        waitFor("the error toast", () -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutVolleyTheRequestGoesThroughAsiHttpRequest() throws Exception {
        RequestData d = login();
        d.useVolley = false;
        assertEquals(1, send(d).getInt("success"));
        assertEquals(EMAIL, server.requests().get(0).get("email").getAsString());
    }

    @Test
    public void liveReplyIsCachedAndServedFromCacheWithoutNetwork() throws Exception {
        RequestData d = login();
        d.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        String token = send(d).getJSONArray("responseData").getJSONObject(0)
                .getJSONObject("login").getString("sessionToken");
        int calls = server.requests().size();

        d.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
        JSONObject cached = send(d);
        assertEquals(RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE, d.responseType);
        assertEquals(token, cached.getJSONArray("responseData").getJSONObject(0)
                .getJSONObject("login").getString("sessionToken"));
        assertEquals(calls, server.requests().size());
    }

    @Test
    public void errorSelectorWithoutNetworkAndOnHttpError() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContentManager.getSharedInstance().getContentForRequestObject(login());
        waitFor("the error selector offline", () -> target.errors.size() == 1);
        assertEquals(0, server.requests().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (boolean volley : new boolean[] {true, false}) {
            RequestData d = login();
            d.webServiceURL = "no-such-call?ver=5.0";
            d.useVolley = volley;
            int before = target.errors.size();
            ContentManager.getSharedInstance().getContentForRequestObject(d);
            waitFor("the error selector on 404", () -> target.errors.size() > before);
            assertEquals(404, d.responseCode);
        }
        assertTrue(target.replies.isEmpty());
    }

    /** A PUT sends putData, a POST with raw JSON sends it as application/json, with Volley and without. */
    @Test
    public void putAndRawJsonRequestsSendPutDataWithTheirMethod() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            JsonObject seen = new JsonObject();
            seen.addProperty("method", exchange.getRequestMethod());
            seen.addProperty("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.addProperty("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = seen.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        try {
            for (boolean volley : new boolean[] {true, false}) {
                for (RequestData.RequestType type : new RequestData.RequestType[] {
                        RequestData.RequestType.REQUEST_TYPE_PUT, RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON}) {
                    RequestData d = login();
                    d.baseURL = "http://" + echo.getAddress().getAddress().getHostAddress() + ":" + echo.getAddress().getPort() + "/";
                    d.webServiceURL = "leads/7";
                    d.requestType = type;
                    d.putData = "{\"leadID\":7}";
                    d.useVolley = volley;
                    JSONObject seen = send(d);
                    boolean put = type == RequestData.RequestType.REQUEST_TYPE_PUT;
                    assertEquals(put ? "PUT" : "POST", seen.getString("method"));
                    assertEquals("{\"leadID\":7}", seen.getString("body"));
                    assertEquals(!put, seen.getString("type").startsWith("application/json"));
                }
            }
        } finally {
            echo.stop(0);
        }
    }
}
