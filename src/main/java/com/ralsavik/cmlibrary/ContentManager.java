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

public class ContentManager implements VolleyNetworkRequest.ResponseListener {
    public static boolean alertShown;

    /**
     * A variable for saving user agent.
     */
    public static String userAgent;
    private static ContentManager instance;
    private RequestQueue mRequestQueue;
    private String TAG = ContentManager.class.getSimpleName();
    private boolean reachable = false;
    private boolean noNetworkAlertShown = false;
    /**
     * The requests in flight, by the key of all their parameters, each with the requests that wait
     * for its reply.
     */
    private HashMap<String, ArrayList<RequestData>> requestHistory;
    private CacheKeyGenerator requestKeyGenerator = new CacheKeyGenerator();

    private ContentManager() {
        requestHistory = new HashMap<String, ArrayList<RequestData>>();
    }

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
        // The first non-null context creates the queue; later calls leave it unchanged.
        if (mRequestQueue == null) {
            if (context == null)
                return;
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        instance = null;
        super.finalize();
    }

    public void getContentForRequestObject(final RequestData d) {

        d.showLoader(d.isLoaderCancelable);
        createAndSaveUserAgent(d.context);
        // Any exception in source selection hides the loader shown above and goes to the error
        // callback.
        try {
            String key = createKeyUsingRequestData(d);

            if (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE) {
                getDataFromCacheInBackground(d);
            }

            // Types that read from cache and from URL also match the cache branch above, so both
            // reads run in parallel. The cache-if-fail type goes to the web only when no entry
            // exists for the key, and the url-then-cache type only when there is a connection.
            if (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE && isInternetConnected(d.context))
                    || (!CacheManager.getSharedInstance(d.context).doesDataExistForKey(key) && (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE))) {
                prepareToCallWebservice(d);
            } else if (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE) {
                getDataFromCacheInBackground(d);// If no connection required
                // data is requested
                // from cache if
                // available.
            }

        } catch (Exception e) {
            d.hideLoader();
            if (d.callbackFunctionOnError != null) {
                performSelector(d.callbackFunctionOnError, d);
            }
        }
    }

    private boolean isInternetConnected(Context context) {
        // If the status check throws, the device is treated as connected.
        boolean isInternetConnected = true;
        try {
            isInternetConnected = NetworkConnectionStatusManager.getInstance()
                    .haveNetworkConnection(context);
        } catch (Exception e) {

        }
        return isInternetConnected;
    }

    private void prepareToCallWebservice(RequestData d) {
        if (!isInternetConnected(d.context)) {
            d.hideLoader();
            reachable = false;
            // With showNoNetworkAlertMultipleTimes the alert appears on every offline call.
            // Otherwise it appears once per offline stretch, and only if shouldShowCallFailedAlert
            // is set. A later connected call resets the flag at 140.
            if (d.showNoNetworkAlertMultipleTimes) {
                d.showAlert(d.context, d.titleForNoNetwork, d.messageForNoNetwork);
            } else if (d.shouldShowCallFailedAlert && !noNetworkAlertShown) {
                d.showAlert(d.context, d.titleForNoNetwork, d.messageForNoNetwork);
                noNetworkAlertShown = true;
            }

            if (d.callbackFunctionOnError != null) {
                performSelector(d.callbackFunctionOnError, d);
            }
        } else {
            noNetworkAlertShown = false;
            reachable = true;
            callWebService(d);
        }
    }

    public void callWebService(RequestData d) {

        String urlString = createURLUsingRequestDataObject(d);
        // requestHistory knows the request by the key of all its parameters, POST body included,
        // which requestFinished and requestFailed build again to remove it.
        String requestKey = requestKeyGenerator.createKeyUsingRequestData(d);
        Log.v(TAG, "Request URL: " + urlString);

        getAuthenticate(d, urlString);

        // A second call for a request already in flight hides its loader and waits for that
        // request's reply.
        if (requestHistory.containsKey(requestKey)) {
            d.hideLoader();
            requestHistory.get(requestKey).add(d);
            Log.v(TAG, "Request already running: " + urlString);
            return;
        }

        requestHistory.put(requestKey, new ArrayList<RequestData>());

        if (d.useVolley) {
            VolleyNetworkRequest request = new VolleyNetworkRequest(urlString,
                    d, this);
            // The response bytes are written to CacheManager in requestFinished instead of
            // Volley's own cache.
            request.setShouldCache(false); // saving of data will be handled by
            // ContentManager
            request.setTag("WEB_SERVICE");
            request.setPriority(d.priority);
            // 30 s timeout, 0 retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            // Makes the queue from the request's context if initiateRequestQueue has not run yet.
            initiateRequestQueue(d.context);
            addToRequestQueue(request);
        } else {

            ASIHttpRequest theRequest = new ASIHttpRequest(urlString);

            Method finishedSelector = Callback.getMethod(ContentManager.class,
                    "requestFinished", RequestData.class);
            theRequest.requestDidFinishSelector = new Callback(this,
                    finishedSelector);

            Method failedSelector = Callback.getMethod(ContentManager.class,
                    "requestFailed", RequestData.class);
            theRequest.requestDidFailSelector = new Callback(this,
                    failedSelector);

            theRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);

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

    private void getAuthenticate(RequestData d, String urlString) {
        if (d.username != null && d.password != null) {
            // Authenticator.setDefault is process-wide, so these credentials are given only to
            // the host and port of this request's URL.
            Uri uri = Uri.parse(urlString);
            Authenticator.setDefault(new PasswordAuthenticator(d.username,
                    d.password, uri.getHost(), uri.getPort()));
        }
    }

    public String createURLUsingRequestDataObject(RequestData d) {
        String key = createKeyUsingNSDictionary(d.getData);
        // POST parameters travel in the body, so the URL carries no query string.
        if (d.requestType == RequestType.REQUEST_TYPE_POST)
            key = "";
        return d.baseURL + d.webServiceURL + key;
    }

    /**
     * Key = base + path + GET query + "|post" + POST query + "|put" + putData + "|files" + files
     * query. A null putData adds the text "null". A non-empty cacheKey overrides all of this.
     */
    private String createKeyUsingRequestData(RequestData d) {
        String key;
        if (d.cacheKey == null || d.cacheKey.equals("")) {
            String getString = createKeyUsingNSDictionary(d.getData);
            String putString = "";
            putString = d.putData;
            String filesString = createKeyUsingNSDictionary(d.files);
            String postString = createKeyUsingNSDictionary(d.postData);
            key = d.baseURL + d.webServiceURL + getString + "|post" + postString
                    + "|put" + putString + "|files" + filesString;
        } else {
            key = d.cacheKey;
        }
        return key;
    }

    /**
     * Builds a query string, e.g. {a="1 2", b="x"} gives "?a=1+2&b=x". Pairs follow HashMap
     * iteration order, so their order is not fixed. A null map gives "" and an empty map gives
     * "?". toString is called on every value, so values must be non-null.
     */
    private String createKeyUsingNSDictionary(HashMap<String, Object> dictionary) {
        String finalString = "";
        if (dictionary != null) {
            finalString = "?";
            int counter = 0;
            for (String string : dictionary.keySet()) {

                try {
                    if (counter == 0) {

                        finalString += (string)
                                + "="
                                + URLEncoder.encode(
                                dictionary.get(string).toString(),
                                "utf-8");

                    } else {

                        finalString += "&"
                                + (string)
                                + "="
                                + URLEncoder.encode(
                                dictionary.get(string).toString(),
                                "utf-8");

                    }
                } catch (UnsupportedEncodingException e) {
                    if (counter == 0) {

                        finalString += (string)
                                + "="
                                + URLEncoder.encode(dictionary.get(string)
                                .toString());

                    } else {

                        finalString += "&"
                                + (string)
                                + "="
                                + URLEncoder.encode(dictionary.get(string)
                                .toString());

                    }
                }
                counter++;
            }
        }

        return finalString;
    }

    private void getDataFromCacheInBackground(RequestData d) {
        ExtractDataFromCacheInBackground asyncTask = new ExtractDataFromCacheInBackground();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
    }

    private byte[] getDataFromCacheForRequestObject(RequestData d) {
        // Marked as a cache response before the read, whether or not data is found.
        d.responseType = ResponseType.RESPONSE_DATA_TYPE_CACHE;
        String key = createKeyUsingRequestData(d);
        byte[] byteArray = null;
        // Zipped requests always return null here, which responseFromCache treats as a cache miss.
        if (!d.isZipped) {
            HashMap<String, Object> result = CacheManager
                    .getSharedInstance(d.context).getDataForKey(key);
            if (result != null) {
                byteArray = (byte[]) result.get("value");
            }
            System.gc();
        }

        return byteArray;
    }

    public void requestFinished(RequestData d) {
        // Removed before the cache write starts, so the same request can be sent again while the
        // write is still running.
        ArrayList<RequestData> waiting = removeFromRequestHistory(d);
        SetDataToCacheInBackground asyncTask = new SetDataToCacheInBackground();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
        for (RequestData w : waiting) {
            requestFinished(w);
        }
    }

    /**
     * Takes the request out of requestHistory and returns the requests that waited for it, each
     * given its reply.
     */
    private ArrayList<RequestData> removeFromRequestHistory(RequestData d) {
        ArrayList<RequestData> waiting = requestHistory.remove(requestKeyGenerator.createKeyUsingRequestData(d));
        if (waiting == null) {
            return new ArrayList<RequestData>();
        }
        for (RequestData w : waiting) {
            w.responseCode = d.responseCode;
            w.byteArrayRecievedFromWeb = d.byteArrayRecievedFromWeb;
            w.error = d.error;
        }
        return waiting;
    }

    private void performSelector(Callback callback, RequestData d) {
        callback.execute(d);
    }

    public void requestFailed(RequestData d) {

        d.hideLoader();

        for (RequestData w : removeFromRequestHistory(d)) {
            requestFailed(w);
        }

        // Once cached data has been delivered, a failed live call shows no alert and sends no
        // callback.
        if (d.wasCashedDataReturned) {
            return;
        }

        // The url-then-cache type answers a failed call with the cached data, or the error
        // callback when there is none.
        if (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE) {
            getDataFromCacheInBackground(d);
            return;
        }

        if (d.shouldShowCallFailedAlert) {
            // -1 means no HTTP status was received. 503 and 404 share the server-down message, and
            // every other code gets the generic network error.
            if (d.responseCode == -1) {
                d.showAlert(d.context, d.titleForLowNetwork,
                        d.messageForLowNetwork);
            } else if (d.responseCode == 503 || d.responseCode == 404) {
                d.showAlert(d.context, d.titleForServerDown,
                        d.messageForServerDown);
            } else {
                d.showAlert(d.context, d.titleForNetworkError,
                        d.messageForNetworkError);
            }
        }

        // When set, no callback is sent from here.
        if (!d.sendCallBackOnErrorAlertOkButton) {
            if (d.parseErrorResponse) {
                // The error body is delivered as a String through the normal conversion path.
                d.responseDataType = ResponseDataType.RESPONSE_TYPE_STR;
                respondToCaller(d, d.byteArrayRecievedFromWeb);
            } else if (d.callbackFunctionOnError != null) {
                performSelector(d.callbackFunctionOnError, d);
            }
        }
    }

    private void setResponseReceivedFromServerToCache(RequestData d) {
        String key = createKeyUsingRequestData(d);

        if ((d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE)) {
            // Only a 200 response is stored. Plain REQUEST_DATA_FROM_URL and
            // REQUEST_DATA_FROM_CACHE never write to the cache. Write failures are ignored.
            if (d.responseCode == 200) {
                try {
                    CacheManager.getSharedInstance(d.context).setData(key, d.byteArrayRecievedFromWeb, d.updationTime);
                } catch (Exception e) {
                }
            }

        }
    }

    private void respondToCaller(RequestData d, byte[] byteArray) {

        DataConversionAndCallback task = new DataConversionAndCallback();
        // Must be set before executeOnExecutor, because doInBackground reads this field.
        task.byteArray = byteArray;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
    }

    private Object performDataConversion(RequestData d, byte[] byteArray) {
        // A null result leads DataConversionAndCallback to call the error callback. The same
        // happens when an image cannot be decoded.
        if (byteArray == null)
            return null;

        if (d.responseDataType == ResponseDataType.RESPONSE_TYPE_STR) {
            // Decoded with the platform default charset.
            return new String(byteArray);
        } else if (d.responseDataType == ResponseDataType.RESPONSE_TYPE_JSON) {
            try {
                String jsonStr = new String(byteArray);
                return new JSONObject(jsonStr);
            } catch (Exception e) {
                // A body that fails to parse is returned as the raw byte[]. It is not null, so it
                // still reaches the success callback.
                return byteArray;
            }
        } else if (d.responseDataType == ResponseDataType.RESPONSE_TYPE_XML) {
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
        } else if (d.responseDataType == ResponseDataType.RESPONSE_TYPE_IMAGE) {
            return getBitmapFromByteArray(byteArray);
        }

        return byteArray;
    }

    /**
     * Returns null when the bytes are not a decodable image. The array itself must not be null.
     */
    public Bitmap getBitmapFromByteArray(byte[] byteArray) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                byteArray.length);
        if (bitmap != null) {
            return bitmap;
        } else
            return null;

    }

    public void responseFromCache(RequestData d, byte[] data) {
        // A miss hides the loader and calls the error callback.
        if (data == null) {
            d.hideLoader();
            d.wasCashedDataReturned = false;
            if (d.callbackFunctionOnError != null) {
                performSelector(d.callbackFunctionOnError, d);
            }
        } else {
            d.wasCashedDataReturned = true;
            respondToCaller(d, data);
        }

    }

    @Override
    public void onResponse(RequestData d) {
        // in volley sucess callback
        requestFinished(d);
    }

    @Override
    public void onErrorResponse(RequestData d) {
        // in volley error callback
        requestFailed(d);
    }

    private void createAndSaveUserAgent(Context context) {

    }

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
        protected void onPostExecute(RequestData d) {

            // && binds tighter than ||, so the wasCashedDataReturned test applies only to the two
            // cache-first types. Those deliver live data only when the cache gave nothing.
            // REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND never delivers live data
            // here; it only refreshes the cache.
            if (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                    || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || !d.wasCashedDataReturned
                    && (d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE || d.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE)) {
                d.responseType = ResponseType.RESPONSE_DATA_TYPE_LIVE;
                respondToCaller(d, d.byteArrayRecievedFromWeb);
                // The conversion task has already taken its own reference to the array, so
                // clearing the field here does not affect delivery.
                d.byteArrayRecievedFromWeb = null;
            }

            super.onPostExecute(d);
        }
    }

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
        protected void onPostExecute(RequestData d) {

            responseFromCache(d, dataFromCache);

            super.onPostExecute(d);
        }
    }

    private class DataConversionAndCallback extends
            AsyncTask<RequestData, Void, RequestData> {
        public byte[] byteArray;

        @Override
        protected RequestData doInBackground(RequestData... params) {
            // Functions as a background thread
            Object returnData = performDataConversion(params[0], byteArray);
            params[0].responseData = returnData;
            return params[0];
        }

        /**
         * A callback function, will be executed in Main/UI thread after
         * execution of doInBackground is complete in a background thread
         */
        @Override
        protected void onPostExecute(RequestData d) {
            // Conversion produced nothing, so the loader is hidden and the error callback runs.
            if (d.responseData == null) {
                d.hideLoader();
                Callback call = d.callbackFunctionOnError;
                if (call != null) {
                    performSelector(call, d);
                }
            } else {
                d.hideLoader();
                // isError picks the error callback even though data is present.
                Callback call = d.isError ? d.callbackFunctionOnError
                        : d.callbackFunction;
                performSelector(call, d);
                d.responseData = null;
                d = null;
            }
            super.onPostExecute(d);
        }
    }

}
