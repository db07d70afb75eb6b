/*
 * Routes each RequestData between a key-value cache (CacheManager) and the network, as its
 * requestSourceType asks, then converts the reply and runs the caller's Callback.
 * getContentForRequestObject starts cache reads through ExtractDataFromCacheInBackground and web
 * calls through prepareToCallWebservice and callWebService, which send each call through a Volley
 * queue or an ASIHttpRequest. Both senders report to requestFinished or requestFailed. A success
 * is written to the cache by SetDataToCacheInBackground and then handed to respondToCaller, whose
 * DataConversionAndCallback turns the bytes into a string, JSON object, XML document or bitmap
 * before the callback. The shared instance holds requestHistory, which merges identical calls in
 * flight, and the no-network alert flag.
 */
package com.ralsavik.cmlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralsavik.cmlibrary.RequestData.RequestSourceType;
import com.ralsavik.cmlibrary.RequestData.RequestType;
import com.ralsavik.cmlibrary.RequestData.ResponseDataType;
import com.ralsavik.cmlibrary.RequestData.ResponseType;
import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;
import com.ralsavik.cmlibrary.webrequestlibrary.ASIHttpRequest;
import com.ralsavik.cmlibrary.webrequestlibrary.VolleyNetworkRequest;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements Volley's ResponseListener so that each VolleyNetworkRequest reports back through
 * onResponse and onErrorResponse.
 */
public class ContentManager implements VolleyNetworkRequest.ResponseListener {
    public static boolean alertShown;

    /**
     * A variable for saving user agent.
     */
    public static String userAgent;
    /**
     * Built lazily by getSharedInstance and cleared in finalize.
     */
    private static ContentManager instance;
    /**
     * Stays null until initiateRequestQueue gets a non-null context, and is then kept for every
     * later request.
     */
    private RequestQueue mRequestQueue;
    private String TAG = ContentManager.class.getSimpleName();
    /**
     * Records the result of the last connectivity check made in prepareToCallWebservice.
     */
    private boolean reachable = false;
    /**
     * Set once the one-time no-network alert has been shown, and cleared by the next call made
     * while connected.
     */
    private boolean noNetworkAlertShown = false;
    /**
     * The requests in flight, by the key of all their parameters, each with the requests that wait
     * for its reply.
     */
    private HashMap<String, ArrayList<RequestData>> requestHistory;
    /**
     * Builds the requestHistory keys in callWebService and removeFromRequestHistory, so both must
     * build a key from the same request fields.
     */
    private CacheKeyGenerator requestKeyGenerator = new CacheKeyGenerator();

    /**
     * Private, so getSharedInstance is the only way to get a ContentManager.
     */
    private ContentManager() {
        requestHistory = new HashMap<String, ArrayList<RequestData>>();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, until
     * finalize clears the field.
     */
    public static ContentManager getSharedInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * This method is used to initiate the request queue with the specified
     * context.
     *
     * @param context Context
     */
    public void initiateRequestQueue(Context context) {
        // A queue that already exists is kept, so only the first usable context is used to build
        // it.
        if (mRequestQueue == null) {
            if (context == null)
                return;
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Clearing the static field makes the next getSharedInstance call build a fresh manager
        // with an empty requestHistory.
        instance = null;
        super.finalize();
    }

    /**
     * Shows the loader, then starts a cache read, a web call, both, or neither, depending on
     * requestSourceType. For example, REQUEST_DATA_FROM_CACHE_AND_URL matches both branches, so
     * the caller may be called back twice, first by whichever source answers first.
     * REQUEST_DATA_FROM_CACHE only reads the cache. The cache-if-fail type with an existing entry
     * only reads the cache.
     */
    public void getContentForRequestObject(final RequestData requestData) {

        requestData.showLoader(requestData.isLoaderCancelable);
        createAndSaveUserAgent(requestData.context);
        // Any exception in source selection hides the loader shown above and goes to the error
        // callback.
        try {
            // The key is needed here only for the doesDataExistForKey check of the cache-if-fail
            // type. It uses the same cacheKey override as the cache reads and writes.
            String key = createKeyUsingRequestData(requestData);

            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE) {
                // Runs on a pool thread, and its result reaches responseFromCache on the main
                // thread.
                getDataFromCacheInBackground(requestData);
            }

            // Types that read from cache and from URL also match the cache branch above, so both
            // reads run in parallel. The cache-if-fail type goes to the web only when no entry
            // exists for the key, and the url-then-cache type only when there is a connection.
            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE && isInternetConnected(requestData.context))
                    || (!CacheManager.getSharedInstance(requestData.context).doesDataExistForKey(key) && (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE))) {
                // Goes through the connectivity check first, and callWebService only runs when a
                // connection is reported.
                prepareToCallWebservice(requestData);
            } else if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE) {
                getDataFromCacheInBackground(requestData);// If no connection required
                // data is requested
                // from cache if
                // available.
            }

        } catch (Exception e) {
            requestData.hideLoader();
            if (requestData.callbackFunctionOnError != null) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        }
    }

    private boolean isInternetConnected(Context context) {
        // Starts as true, so a status check that throws lets the web call go ahead as if
        // connected.
        boolean isInternetConnected = true;
        try {
            isInternetConnected = NetworkConnectionStatusManager.getInstance()
                    .haveNetworkConnection(context);
        } catch (Exception e) {

        }
        return isInternetConnected;
    }

    /**
     * When offline, no request is sent. The loader is hidden, an alert may be shown, and the error
     * callback runs. When online, the alert flag is reset and the call is sent.
     */
    private void prepareToCallWebservice(RequestData requestData) {
        if (!isInternetConnected(requestData.context)) {
            requestData.hideLoader();
            reachable = false;
            // With showNoNetworkAlertMultipleTimes the alert appears on every offline call.
            // Otherwise it appears once per offline stretch, and only if shouldShowCallFailedAlert
            // is set. A later connected call resets the flag.
            if (requestData.showNoNetworkAlertMultipleTimes) {
                requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
            } else if (requestData.shouldShowCallFailedAlert && !noNetworkAlertShown) {
                requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
                noNetworkAlertShown = true;
            }

            // Unlike requestFailed, this error callback does not depend on
            // sendCallBackOnErrorAlertOkButton, so it runs whether or not an alert was shown.
            if (requestData.callbackFunctionOnError != null) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        } else {
            noNetworkAlertShown = false;
            reachable = true;
            callWebService(requestData);
        }
    }

    /**
     * Public, and calling it directly skips the connectivity check and the loader handling done by
     * prepareToCallWebservice. The call is sent through Volley when useVolley is set, otherwise
     * through an ASIHttpRequest task, and both report back to requestFinished or requestFailed.
     */
    public void callWebService(RequestData requestData) {

        // For POST requests the getData query is left off the URL.
        String urlString = createURLUsingRequestDataObject(requestData);
        // requestHistory knows the request by the key of all its parameters, POST body included,
        // which requestFinished and requestFailed build again to remove it.
        String requestKey = requestKeyGenerator.createKeyUsingRequestData(requestData);
        Log.v(TAG, "Request URL: " + urlString);

        // Sets the process-wide authenticator before the duplicate check, so even a merged
        // duplicate replaces the credentials.
        getAuthenticate(requestData, urlString);

        // A second call for a request already in flight hides its loader and waits for that
        // request's reply.
        if (requestHistory.containsKey(requestKey)) {
            requestData.hideLoader();
            requestHistory.get(requestKey).add(requestData);
            Log.v(TAG, "Request already running: " + urlString);
            return;
        }

        // The empty list marks this request as in flight. It stays until requestFinished or
        // requestFailed removes it, so every identical call made before then is queued behind this
        // one.
        requestHistory.put(requestKey, new ArrayList<RequestData>());

        if (requestData.useVolley) {
            VolleyNetworkRequest request = new VolleyNetworkRequest(urlString,
                    requestData, this);
            // Volley's own cache is turned off so that the cache writes happen only in
            // setResponseReceivedFromServerToCache.
            request.setShouldCache(false); // saving of data will be handled by
            // ContentManager
            request.setTag("WEB_SERVICE");
            request.setPriority(requestData.priority);
            // Sets a 30000 ms timeout with zero retries and a backoff multiplier of 1.0, so a
            // timeout fails at once through onErrorResponse.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            // Makes the queue from the request's context if initiateRequestQueue has not run yet.
            initiateRequestQueue(requestData.context);
            addToRequestQueue(request);
        } else {

            ASIHttpRequest theRequest = new ASIHttpRequest(urlString);

            // The methods are looked up by name with one RequestData parameter, so renaming
            // requestFinished or requestFailed, or changing that parameter, breaks this lookup.
            Method finishedSelector = Callback.getMethod(ContentManager.class,
                    "requestFinished", RequestData.class);
            theRequest.requestDidFinishSelector = new Callback(this,
                    finishedSelector);

            Method failedSelector = Callback.getMethod(ContentManager.class,
                    "requestFailed", RequestData.class);
            theRequest.requestDidFailSelector = new Callback(this,
                    failedSelector);

            // The thread pool executor lets several requests run in parallel instead of on
            // AsyncTask's default serial executor.
            theRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);

        }

    }

    /**
     * Without a queue, which only a request with no context leaves unmade, Volley requests are
     * dropped here without any callback.
     */
    private <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            return;
        }
        mRequestQueue.add(request);
    }

    private void getAuthenticate(RequestData requestData, String urlString) {
        // Credentials are set only when both the username and the password are non-null. With no
        // explicit port in the URL, Uri.getPort gives -1.
        if (requestData.username != null && requestData.password != null) {
            // Authenticator.setDefault is process-wide, so these credentials are given only to
            // the host and port of this request's URL.
            Uri uri = Uri.parse(urlString);
            Authenticator.setDefault(new PasswordAuthenticator(requestData.username,
                    requestData.password, uri.getHost(), uri.getPort()));
        }
    }

    /**
     * For example, a baseURL of "base/", a webServiceURL of "list" and getData {q: "a b"} give
     * "base/list?q=a+b". A null getData adds nothing.
     */
    public String createURLUsingRequestDataObject(RequestData requestData) {
        String key = createKeyUsingNSDictionary(requestData.getData);
        if (requestData.requestType == RequestType.REQUEST_TYPE_POST)
            key = "";
        return requestData.baseURL + requestData.webServiceURL + key;
    }

    /**
     * Key = base + path + GET query + "|post" + POST query + "|put" + putData + "|files" + files
     * query. A null putData adds the text "null". A non-empty cacheKey overrides all of this.
     */
    private String createKeyUsingRequestData(RequestData requestData) {
        String key;
        if (requestData.cacheKey == null || requestData.cacheKey.equals("")) {
            String getString = createKeyUsingNSDictionary(requestData.getData);
            String putString = requestData.putData;
            String filesString = createKeyUsingNSDictionary(requestData.files);
            String postString = createKeyUsingNSDictionary(requestData.postData);
            // Worked example: baseURL "b/", webServiceURL "x", getData {id: 7}, with null
            // postData, putData and files, gives "b/x?id=7|post|putnull|files".
            key = requestData.baseURL + requestData.webServiceURL + getString + "|post" + postString
                    + "|put" + putString + "|files" + filesString;
        } else {
            key = requestData.cacheKey;
        }
        return key;
    }

    /**
     * A null map gives "" and an empty map gives "?". Pairs follow HashMap iteration order, not
     * insertion order, and only values are URL-encoded, not keys. A null value throws
     * NullPointerException from toString.
     */
    private String createKeyUsingNSDictionary(HashMap<String, Object> dictionary) {
        String finalString = "";
        if (dictionary != null) {
            finalString = "?";
            int counter = 0;
            for (String key : dictionary.keySet()) {

                try {
                    // Only the first pair has no leading "&". For example, {a: "x", b: "y y"}
                    // gives "?a=x&b=y+y" when a comes first in iteration order.
                    if (counter == 0) {

                        finalString += key
                                + "="
                                + URLEncoder.encode(
                                dictionary.get(key).toString(),
                                "utf-8");

                    } else {

                        finalString += "&"
                                + key
                                + "="
                                + URLEncoder.encode(
                                dictionary.get(key).toString(),
                                "utf-8");

                    }
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the one-argument encode, which uses the platform default
                    // encoding.
                    if (counter == 0) {

                        finalString += key
                                + "="
                                + URLEncoder.encode(dictionary.get(key)
                                .toString());

                    } else {

                        finalString += "&"
                                + key
                                + "="
                                + URLEncoder.encode(dictionary.get(key)
                                .toString());

                    }
                }
                counter++;
            }
        }

        return finalString;
    }

    private void getDataFromCacheInBackground(RequestData requestData) {
        ExtractDataFromCacheInBackground asyncTask = new ExtractDataFromCacheInBackground();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
    }

    /**
     * Marks the response as coming from the cache before the lookup, so a miss also leaves that
     * mark. Zipped requests always get null here and so end in responseFromCache's miss path.
     */
    private byte[] getDataFromCacheForRequestObject(RequestData requestData) {
        requestData.responseType = ResponseType.RESPONSE_DATA_TYPE_CACHE;
        String key = createKeyUsingRequestData(requestData);
        byte[] byteArray = null;
        if (!requestData.isZipped) {
            HashMap<String, Object> result = CacheManager
                    .getSharedInstance(requestData.context).getDataForKey(key);
            if (result != null) {
                // CacheManager returns a map, and the stored bytes are read from its "value"
                // entry.
                byteArray = (byte[]) result.get("value");
            }
            // Only a hint to the runtime, and it has no effect on the result.
            System.gc();
        }

        return byteArray;
    }

    /**
     * Starts this request's cache write, then replays each waiting duplicate through
     * requestFinished, so each one gets its own cache write and callback. When a waiter is
     * replayed, its own removal finds no entry, because the key was already removed here, so the
     * replay goes only one level deep.
     */
    public void requestFinished(RequestData requestData) {
        // Removed before the cache write starts, so the same request can be sent again while the
        // write is still running.
        ArrayList<RequestData> waiting = removeFromRequestHistory(requestData);
        SetDataToCacheInBackground asyncTask = new SetDataToCacheInBackground();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
        for (RequestData waitingRequest : waiting) {
            requestFinished(waitingRequest);
        }
    }

    /**
     * Takes the request out of requestHistory and returns the requests that waited for it, each
     * given its reply.
     */
    private ArrayList<RequestData> removeFromRequestHistory(RequestData requestData) {
        // Each waiter gets the same response code, error and byte array reference as the request
        // that actually ran. A missing entry gives an empty list, so the callers' loops simply do
        // nothing.
        ArrayList<RequestData> waiting = requestHistory.remove(requestKeyGenerator.createKeyUsingRequestData(requestData));
        if (waiting == null) {
            return new ArrayList<RequestData>();
        }
        for (RequestData waitingRequest : waiting) {
            waitingRequest.responseCode = requestData.responseCode;
            waitingRequest.byteArrayRecievedFromWeb = requestData.byteArrayRecievedFromWeb;
            waitingRequest.error = requestData.error;
        }
        return waiting;
    }

    private void performSelector(Callback callback, RequestData requestData) {
        callback.execute(requestData);
    }

    /**
     * Waiters are failed first, each through this same path, and only then does the original
     * request go through its alert and callback handling.
     */
    public void requestFailed(RequestData requestData) {

        requestData.hideLoader();

        for (RequestData waitingRequest : removeFromRequestHistory(requestData)) {
            requestFailed(waitingRequest);
        }

        // If the cache has already answered, the failure is silent: no alert and no error
        // callback.
        if (requestData.wasCashedDataReturned) {
            return;
        }

        // The url-then-cache type answers a failed call with the cached data, or the error
        // callback when there is none.
        if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE) {
            getDataFromCacheInBackground(requestData);
            return;
        }

        if (requestData.shouldShowCallFailedAlert) {
            // A responseCode of -1 gives the low-network alert. A 503 or 404 gives the server-down
            // alert, and any other code, for example 500, gives the generic network-error alert.
            if (requestData.responseCode == -1) {
                requestData.showAlert(requestData.context, requestData.titleForLowNetwork,
                        requestData.messageForLowNetwork);
            } else if (requestData.responseCode == 503 || requestData.responseCode == 404) {
                requestData.showAlert(requestData.context, requestData.titleForServerDown,
                        requestData.messageForServerDown);
            } else {
                requestData.showAlert(requestData.context, requestData.titleForNetworkError,
                        requestData.messageForNetworkError);
            }
        }

        // When sendCallBackOnErrorAlertOkButton is set, nothing is called back from here. With
        // parseErrorResponse, the error body goes through conversion as a string. A null body
        // therefore ends in the error callback, and a non-null body reaches callbackFunction
        // unless isError is set.
        if (!requestData.sendCallBackOnErrorAlertOkButton) {
            if (requestData.parseErrorResponse) {
                requestData.responseDataType = ResponseDataType.RESPONSE_TYPE_STR;
                respondToCaller(requestData, requestData.byteArrayRecievedFromWeb);
            } else if (requestData.callbackFunctionOnError != null) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        }
    }

    /**
     * Writes only for the six cache-updating types listed, and only when the response code is 200.
     * REQUEST_DATA_FROM_URL and REQUEST_DATA_FROM_CACHE are not in the list. A failure inside
     * CacheManager is swallowed, so the reply still reaches the caller in onPostExecute.
     */
    private void setResponseReceivedFromServerToCache(RequestData requestData) {
        String key = createKeyUsingRequestData(requestData);

        if ((requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE)) {
            if (requestData.responseCode == 200) {
                try {
                    CacheManager.getSharedInstance(requestData.context).setData(key, requestData.byteArrayRecievedFromWeb, requestData.updationTime);
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * The bytes travel in a field of the task, because execute only carries the RequestData.
     */
    private void respondToCaller(RequestData requestData, byte[] byteArray) {

        DataConversionAndCallback task = new DataConversionAndCallback();
        task.byteArray = byteArray;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
    }

    /**
     * Null bytes give null, which leads to the error callback. A JSON or XML parse failure returns
     * the raw bytes, so the success callback then gets a byte[]. Strings are decoded with the
     * platform default charset. An image type gives whatever BitmapFactory decodes, and null leads
     * to the error path.
     */
    private Object performDataConversion(RequestData requestData, byte[] byteArray) {
        if (byteArray == null)
            return null;

        if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_STR) {
            return new String(byteArray);
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_JSON) {
            try {
                return new JSONObject(new String(byteArray));
            } catch (Exception e) {
                return byteArray;
            }
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_XML) {
            Document parsedXML = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities where the parser supports it
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                DocumentBuilder db = factory.newDocumentBuilder();

                ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
                parsedXML = db.parse(inputStream);
                inputStream.close();

                return parsedXML;
            } catch (Exception e) {
                return byteArray;
            }
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_IMAGE) {
            return getBitmapFromByteArray(byteArray);
        }

        return byteArray;
    }

    /**
     * Public. A null array throws from length, and performDataConversion avoids this by checking
     * for null first.
     */
    public Bitmap getBitmapFromByteArray(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0,
                byteArray.length);

    }

    /**
     * wasCashedDataReturned is read by requestFailed and SetDataToCacheInBackground to stop a
     * second callback. For example, with the cache-then-URL type and a cache hit, a later web
     * reply only refreshes the cache. This holds only if the cache read finishes before the web
     * reply is handled.
     */
    public void responseFromCache(RequestData requestData, byte[] data) {
        // A miss hides the loader and calls the error callback.
        if (data == null) {
            requestData.hideLoader();
            requestData.wasCashedDataReturned = false;
            if (requestData.callbackFunctionOnError != null) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        } else {
            requestData.wasCashedDataReturned = true;
            respondToCaller(requestData, data);
        }

    }

    /**
     * Volley success delivery, handled the same way as an ASIHttpRequest success.
     */
    @Override
    public void onResponse(RequestData requestData) {
        // in volley sucess callback
        requestFinished(requestData);
    }

    /**
     * Volley error delivery, handled the same way as an ASIHttpRequest failure.
     */
    @Override
    public void onErrorResponse(RequestData requestData) {
        // in volley error callback
        requestFailed(requestData);
    }

    private void createAndSaveUserAgent(Context context) {

    }

    /**
     * Writes the web reply to the cache on a pool thread, then decides on the main thread whether
     * the caller should also get the live data.
     */
    private class SetDataToCacheInBackground extends
            AsyncTask<RequestData, Void, RequestData> {
        @Override
        protected RequestData doInBackground(RequestData... params) {
            // Functions as a background thread
            setResponseReceivedFromServerToCache(params[0]);
            return params[0];
        }

        /**
         * A callback function, will be executed in Main/UI thread after
         * execution of doInBackground is complete in a background thread
         */
        @Override
        protected void onPostExecute(RequestData requestData) {

            // && binds tighter than ||, so the wasCashedDataReturned check applies only to the
            // last two types. REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND is not
            // listed, so its web reply only refreshes the cache.
            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                    || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || !requestData.wasCashedDataReturned
                    && (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE || requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE)) {
                requestData.responseType = ResponseType.RESPONSE_DATA_TYPE_LIVE;
                respondToCaller(requestData, requestData.byteArrayRecievedFromWeb);
                // The conversion task already holds its own reference to the array, so clearing
                // this field does not affect the conversion.
                requestData.byteArrayRecievedFromWeb = null;
            }

            super.onPostExecute(requestData);
        }
    }

    /**
     * dataFromCache carries the bytes from doInBackground to onPostExecute. A new task is created
     * for each read, because an AsyncTask can run only once.
     */
    private class ExtractDataFromCacheInBackground extends AsyncTask<RequestData, Void, RequestData> {
        private byte[] dataFromCache;

        @Override
        protected RequestData doInBackground(RequestData... params) {
            // Functions as a background thread
            dataFromCache = getDataFromCacheForRequestObject(params[0]);
            return params[0];
        }

        /**
         * A callback function, will be executed in Main/UI thread after
         * execution of doInBackground is complete in a background thread
         */
        @Override
        protected void onPostExecute(RequestData requestData) {

            responseFromCache(requestData, dataFromCache);

            super.onPostExecute(requestData);
        }
    }

    /**
     * Converts the bytes on a pool thread, then picks the callback on the main thread.
     */
    private class DataConversionAndCallback extends
            AsyncTask<RequestData, Void, RequestData> {
        public byte[] byteArray;

        @Override
        protected RequestData doInBackground(RequestData... params) {
            // Functions as a background thread
            params[0].responseData = performDataConversion(params[0], byteArray);
            return params[0];
        }

        /**
         * A callback function, will be executed in Main/UI thread after
         * execution of doInBackground is complete in a background thread
         */
        @Override
        protected void onPostExecute(RequestData requestData) {
            // Conversion produced nothing, so the loader is hidden and the error callback runs.
            if (requestData.responseData == null) {
                requestData.hideLoader();
                Callback call = requestData.callbackFunctionOnError;
                if (call != null) {
                    performSelector(call, requestData);
                }
            } else {
                requestData.hideLoader();
                // isError sends even converted data to the error callback.
                Callback call = requestData.isError ? requestData.callbackFunctionOnError
                        : requestData.callbackFunction;
                // The chosen callback is called without a null check, so callbackFunction, or
                // callbackFunctionOnError when isError is set, must be set for data to be
                // delivered.
                performSelector(call, requestData);
                // The converted object is cleared as soon as performSelector returns, so a
                // callback that needs it later must keep its own reference.
                requestData.responseData = null;
                requestData = null;
            }
            super.onPostExecute(requestData);
        }
    }

}
