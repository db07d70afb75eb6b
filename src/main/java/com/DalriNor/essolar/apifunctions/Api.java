/*
 * Holds the fixed strings and numbers the networking code builds requests from: base URLs, service
 * paths appended to them, a header name and value, and timeouts. ApiClient joins a base URL with
 * one of the service names and checks the HTTP status against ResultCodes.ResultOk. The nested
 * classes group JSON key names and the two result codes.
 */
package com.DalriNor.essolar.apifunctions;

public class Api
{

    public static final String HeaderName="Header";
    public static final String HeaderValue="HeaderVal";

    public static final String MainUrl = "https://portal.partner.example/public/chat/";
    public static final String NotificationUrl = "https://portal.partner.example/public/webservice/";
    public static final String ShareUrl = "https://portal.partner.example/public/webservice/";
    /**
     * Each service name is a path segment. ApiClient appends it to MainUrl, NotificationUrl or
     * ShareUrl, so getMessages becomes MainUrl plus "get-messages".
     */
    public static final String SignupSocial="sign-up";
    public static final String getMessages="get-messages";
    public static final String getNotifications="notification";
    public static final String getShare="share";
    public static final String getMessageInbox="get-messages-list";
    public static final String getGroupMessages="get-group-messages";
    public static final String sendMessage="send-messages";
    public static final String sendGroupMessage="send-group-messages";
    public static final String markAsRead="markAsReadUrl";
    public static final String markGroupAsRead="markGroupAsReadUrl";
    public static final int ReadTimeout = 1000;
    public static final int ConnectionTimeout = 10000;

    public static boolean inChat=false;

    public static final String AddMultipleLeads="https://portal.partner.example/public/webservice/add-lead-array";

public class ApiResponseKey
{
    public static final String responseCode="responseCode";
    public static final String responseMessage="responseMessage";

    public static final String status="status";
    public static final String data="data";
    public static final String d="d";
}

public class ResultCodes
{
    /**
     * ApiClient also reports ResultFail for connection failures and for every status other than
     * 200.
     */
    public static final int ResultOk=200;
    public static final int ResultFail=404;
}


}
