package com.ralsavik.cmlibrary.webrequestlibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.RequestData.RequestType;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request for one RequestData: a POST sends postData as form fields, a PUT sends putData,
 * a POST with raw JSON sends putData as application/json, any other type is a GET of the URL. The
 * raw bytes and the status code are written back into the RequestData, which is then handed to the
 * listener.
 */
public class VolleyNetworkRequest extends Request<byte[]> {

    /**
     * Told of the outcome on the main thread. A failure without an HTTP reply has responseCode -1.
     */
    public interface ResponseListener {

        void onResponse(RequestData requestData);

        void onErrorResponse(RequestData requestData);
    }

    private RequestData requestData;
    private ResponseListener listener;
    private Priority priority = Priority.NORMAL;

    public VolleyNetworkRequest(String url, final RequestData requestData, final ResponseListener listener) {

        super(requestData.requestType == RequestType.REQUEST_TYPE_PUT ? Method.PUT
                : requestData.requestType == RequestType.REQUEST_TYPE_POST
                || requestData.requestType == RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON ? Method.POST : Method.GET,
                url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The body of an error reply is kept, for callers that parse error responses.
                if (error.networkResponse != null) {

                    requestData.responseCode = error.networkResponse.statusCode;
                    requestData.byteArrayRecievedFromWeb = error.networkResponse.data;
                }
                else {

                    requestData.responseCode = -1;
                    requestData.byteArrayRecievedFromWeb = null;
                }
                requestData.error = error.toString();
                listener.onErrorResponse(requestData);
            }
        });
        this.requestData = requestData;
        this.listener = listener;
    }

    public void setPriority(Priority priority) {

        this.priority = priority;
    }

    @Override
    public Priority getPriority() {

        return priority;
    }

    /**
     * postData as form fields, each value through String.valueOf. Null without postData, so no
     * body is sent.
     */
    @Override
    protected Map<String, String> getParams() {

        if (requestData.postData == null) {

            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : requestData.postData.keySet()) {

            params.put(key, String.valueOf(requestData.postData.get(key)));
        }
        return params;
    }

    /**
     * putData for a PUT or a POST with raw JSON (null when there is none), else the form fields.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {

        if (requestData.requestType != RequestType.REQUEST_TYPE_PUT
                && requestData.requestType != RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {

            return super.getBody();
        }
        return requestData.putData == null ? null : requestData.putData.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getBodyContentType() {

        if (requestData.requestType == RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {

            return "application/json; charset=UTF-8";
        }
        return super.getBodyContentType();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        requestData.responseCode = response.statusCode;
        // No Volley cache entry: ContentManager keeps its own cache.
        return Response.success(response.data, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {

        requestData.byteArrayRecievedFromWeb = response;
        listener.onResponse(requestData);
    }
}
