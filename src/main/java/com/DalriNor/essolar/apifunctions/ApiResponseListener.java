/*
 * Callback contract through which ApiClient reports each request's success or failure to its
 * caller.
 */
package com.DalriNor.essolar.apifunctions;

public interface ApiResponseListener
{
    void onSuccessResponse(String serviceName, String jsonString, int result);

    void onErrorResponse(String serviceName, String message, int result);

    public void isConnected(boolean connected);

}
