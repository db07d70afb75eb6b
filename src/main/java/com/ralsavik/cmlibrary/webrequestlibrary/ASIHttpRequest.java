/*
 * Each instance sends one request to the URL fixed at construction. doInBackground fills the
 * RequestData on a worker thread, and then onPostExecute, on the main thread, picks one of the two
 * public Callback fields by status code. Both callbacks must be set before execute, because
 * onPostExecute calls the one it picks directly. Only the first RequestData passed to execute is
 * used.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.os.AsyncTask;

import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.RequestData.RequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The request ContentManager sends without Volley: an HttpURLConnection run in the background for
 * the RequestData it is executed with (a POST sends postData as form fields, a PUT sends putData,
 * a POST with raw JSON sends putData as application/json, any other type is a GET). Its bytes and
 * status code go into the RequestData, which is then passed to requestDidFinishSelector for a 2xx reply or to requestDidFailSelector otherwise (responseCode -1
 * when no reply came).
 */
public class ASIHttpRequest extends AsyncTask<RequestData, Void, RequestData> {

    private static final int TIMEOUT_MS = 30000;

    public Callback requestDidFinishSelector;
    public Callback requestDidFailSelector;
    private String url;

    public ASIHttpRequest(String url) {

        this.url = url;
    }

    @Override
    protected RequestData doInBackground(RequestData... params) {

        RequestData requestData = params[0];
        // These are reset first so that a reused RequestData keeps nothing from an earlier run. If
        // connecting fails before a status arrives, -1 and null bytes remain, and the fail
        // callback receives them.
        requestData.responseCode = -1;
        requestData.byteArrayRecievedFromWeb = null;
        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (requestData.requestType == RequestType.REQUEST_TYPE_POST) {

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                writeBody(connection, getFormBody(requestData));
            }
            else if (requestData.requestType == RequestType.REQUEST_TYPE_PUT || requestData.requestType == RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {

                // PUT and raw-JSON POST share this branch, and only the JSON one gets a
                // Content-Type header here.
                connection.setRequestMethod(requestData.requestType == RequestType.REQUEST_TYPE_PUT ? "PUT" : "POST");
                if (requestData.requestType == RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {

                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                // Without putData no body is written.
                if (requestData.putData != null) {

                    writeBody(connection, requestData.putData);
                }
            }
            // An IOException after this line keeps the status, so a 200 whose body read fails
            // still reaches the finish callback, with null bytes and error set.
            requestData.responseCode = connection.getResponseCode();
            // Codes of 400 and up read the error stream, which can be null when the reply has no
            // body. A 3xx reads the normal stream but still counts as a failure below.
            InputStream inputStream = requestData.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (inputStream != null) {

                requestData.byteArrayRecievedFromWeb = readAll(inputStream);
                inputStream.close();
            }
        }
        catch (IOException e) {

            requestData.error = e.toString();
        }
        finally {

            if (connection != null) {

                connection.disconnect();
            }
        }
        return requestData;
    }

    @Override
    protected void onPostExecute(RequestData requestData) {

        // Only 200 to 299 succeed: 201 goes to the finish callback, while 304, 404 and -1 go to
        // the fail callback.
        if (requestData.responseCode >= 200 && requestData.responseCode < 300) {

            requestDidFinishSelector.execute(requestData);
        }
        else {

            requestDidFailSelector.execute(requestData);
        }
    }

    private void writeBody(HttpURLConnection connection, String body) throws IOException {

        // This runs after the method and headers are set, because getOutputStream connects and
        // headers cannot be changed once connected.
        connection.setDoOutput(true);
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(body.getBytes("UTF-8"));
        outputStream.close();
    }

    /**
     * postData as "k1=v1&k2=v2", URL-encoded, each value through String.valueOf.
     */
    private String getFormBody(RequestData requestData) throws IOException {

        StringBuilder body = new StringBuilder();
        if (requestData.postData != null) {

            for (String key : requestData.postData.keySet()) {

                // The separator goes only between pairs, so an empty or null postData gives an
                // empty body that is still written. For {q: "a b", n: "x&y"} the body is
                // "q=a+b&n=x%26y", in the map's iteration order.
                if (body.length() > 0) {

                    body.append('&');
                }
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(requestData.postData.get(key)), "UTF-8"));
            }
        }
        return body.toString();
    }

    private byte[] readAll(InputStream inputStream) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until end of stream; closing the stream is left to the
        // caller.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {

            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }
}
