/*
 * Sends form-encoded POST requests to the partner web services and hands each result back through
 * an ApiResponseListener. Each request method builds a body that starts with a version field, adds
 * the shared header, targets a base URL from Api plus a service name, and passes the request to
 * executeRequest. executeRequest queues the call on OkHttp's background threads, so listener
 * callbacks arrive after the method has returned and off the calling thread. Each method hands its
 * serviceName back to the listener, so one listener can tell the responses apart.
 */
package com.DalriNor.essolar.apifunctions;

import android.content.Context;
import android.util.Log;

import com.DalriNor.essolar.R;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient
{
    /**
     * There is one OkHttpClient per ApiClient. The constructors set its timeouts and a 10 MiB disk
     * cache before any request is made.
     */
    private OkHttpClient client = new OkHttpClient();
    private ApiResponseListener acListener;
    private Context context;

    public ApiClient(Context svcContext)
    {
        context=svcContext;
        // The context must itself implement ApiResponseListener; otherwise this cast throws
        // ClassCastException and construction fails.
        acListener = (ApiResponseListener) svcContext;
        try
        {
            // Api.ConnectionTimeout is 10000 ms, so connect, write and read each get 10 s.
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {

        }


        // The response cache lives in a subdirectory named http inside the app's cache directory.
        // If setting it fails, the exception is logged and the client carries on with no cache.
        File httpCacheDirectory = new File(svcContext.getCacheDir(), "http");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        try
        {
            client.setCache(new Cache(httpCacheDirectory, cacheSize));
        }
        catch (Exception exp)
        {
            Log.d("Exception",exp.getMessage());
        }

    }

    /**
     * Does the same setup as the one-argument constructor, but takes the listener separately, so
     * the context need not implement ApiResponseListener.
     */
    public ApiClient(Context context, ApiResponseListener callingObj)
    {
        this.context=context;
        acListener = callingObj;

        try
        {
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {

        }

        File httpCacheDirectory = new File(context.getCacheDir(), "http");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        try
        {
            client.setCache(new Cache(httpCacheDirectory, cacheSize));
        }
        catch (Exception exp)
        {
            Log.d("Exception",exp.getMessage());
        }

    }

    /**
     * Returns at once. The outcome reaches acListener later on an OkHttp worker thread, so a
     * listener that updates views has to post to the main thread itself.
     */
    public void executeRequest(final String serviceName, Request request)
    {
        try
        {
            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Request request, IOException e)
                {
                    Log.d("result - " + "failure", "fail");
                    // Timeouts and failed connections end here. The listener gets the localized
                    // unable-to-connect string and ResultFail, and the IOException itself is not
                    // passed on.
                    acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_unable_to_connect), Api.ResultCodes.ResultFail);


                }

                @Override
                public void onResponse(Response response) throws IOException
                {
                    Log.d("Response : ", response.toString());
                    // Only 200 counts as success. Any other status, other 2xx included, gets the
                    // generic string with ResultFail, and the body is closed unread.
                    if (response.code()==Api.ResultCodes.ResultOk) {
                        int resultCode = response.code();

                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        String jsonString = response.body().string();
                        Log.d("result - " + "result ok", jsonString);
                        // resultCode is always 200 here, since only that status reaches this
                        // branch.
                        acListener.onSuccessResponse(serviceName, jsonString, resultCode);
                    } else {
                        Log.d("result - " + "result cancel", "error");
                        response.body().close();
                        acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_some_thing_wrong), Api.ResultCodes.ResultFail);
                    }
                }
            });
        }
        catch (Exception e)
        {

        }

    }

    public void sendMessage(final String serviceName,String appCode,String message)
    {
        // "ver" is "5" for the chat calls but "5.0" for the notification, inbox and share calls,
        // and the device field is named "device" here but "deviceType" in the other chat calls.
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("device","Android").add("userID",appCode)
                .add("message", message)
                .build();
        // The URL is MainUrl plus serviceName, for example MainUrl + "send-messages", and the same
        // header pair is added to every request.
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void sendGroupMessage(final String serviceName,String appCode,String message,String companyCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("device","Android").add("userID",appCode)
                .add("groupID",companyCode)
                .add("message", message)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void getMessages(final String serviceName,String appCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("deviceType","Android").add("userID",appCode)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void markAsRead(final String serviceName,String appCode,String companyCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("deviceType","Android").add("userID",appCode)
                .add("groupID",companyCode)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    /**
     * This overload sends no groupID. The caller chooses the service name, such as Api.markAsRead
     * or Api.markGroupAsRead.
     */
    public void markAsRead(final String serviceName,String appCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("deviceType","Android").add("userID",appCode)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void getGroupMessages(final String serviceName,String appCode,String companyCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("deviceType","Android").add("userID",appCode)
                .add("groupID",companyCode)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void getNotifications(final String serviceName,String appCode)
    {
        // Unlike the chat calls, this posts to NotificationUrl and sends the user as "user_id"
        // with no device field.
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5.0").add("user_id",appCode)
                .build();
        Request request = new Request.Builder().url(Api.NotificationUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void getMessageInbox(final String serviceName,String appCode)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5.0").add("deviceType","android").add("userID",appCode)
                .build();
        Request request = new Request.Builder().url(Api.MainUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        executeRequest(serviceName, request);
    }

    public void getShareLink(final String serviceName,final String app_code,final String cmp_code)
    {
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5.0").add("app_code",app_code).add("cmp_code",cmp_code)
                .build();
        // Posts to ShareUrl with "app_code" and "cmp_code" fields instead of userID.
        Request request = new Request.Builder().url(Api.ShareUrl + serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();

        executeRequest(serviceName, request);
    }

    // serviceName is the full request URL here
    public void addMultipleReferrals(String serviceName,String leads,String UserId,String SessionToken,String PrductID)
    {
        // leads is sent as one form field, so the caller must already have encoded all the leads
        // into a single string.
        RequestBody requestBody = new FormEncodingBuilder().add("ver", "5").add("leads", leads).add("userID",UserId).add("sessionToken",SessionToken).add("productID",PrductID)
                .build();
        Request request = new Request.Builder().url(serviceName).addHeader(Api.HeaderName, Api.HeaderValue).post(requestBody).build();
        // The full URL also serves as the service name reported to the listener.
        executeRequest(serviceName, request);
    }

}
