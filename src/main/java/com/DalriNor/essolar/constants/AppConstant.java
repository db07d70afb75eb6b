/*
 * Collects the app's shared constants: the web service base URL, service paths carrying a version
 * query string, numeric settings, and enums that pair each constant with a string key. Each key
 * enum stores its string in a field set by the constructor and returns it from getKey, so callers
 * write LoginAPIKeys.EMAIL.getKey() instead of the literal "email". A few public static fields are
 * mutable and act as process-wide state for any code that reads or writes them.
 */
package com.DalriNor.essolar.constants;

import org.json.JSONArray;

public class AppConstant
{
    public static final String BASE_URL = "https://portal.partner.example/public/webservice/";
    public static final String DEVICE_TYPE = "Android";

    /**
     * These are static and non-final, and nothing in this class sets them. They stay null until
     * other code assigns them, and every reader sees any assignment.
     */
    public static JSONArray jsonArrayRevLink;
    public static JSONArray jsonArrayMonlink;

    //Webservices Key for company
    public static String APPLICATION_CODE_KEY = "appCode";
    /**
     * COMPANY_CODE_KEY and APPLICATION_CODE_KEY are not final, so unlike the constants around them
     * they can be reassigned at run time.
     */
    public static String COMPANY_CODE_KEY = "companyCode";

    /**
     * APP_CODE is a fixed literal, unlike APPLICATION_CODE_KEY, which holds the key name
     * "appCode".
     */
    public static final String APP_CODE = "YOUR_APP_CODE";

    /**
     * VERSION begins with "?", so each service name below ends in a query string. For example,
     * LOGIN_WEBSERVICE is "login?ver=5.0", and any further parameter would need "&", not "?".
     */
    public static final String VERSION = "?ver=5.0";
    public static final String EMPTY_STRING = "";
    /**
     * NULL_STRING is the four-letter text "null", which is distinct from both EMPTY_STRING and a
     * null reference.
     */
    public static final String NULL_STRING = "null";
    /**
     * The pattern ends in a space, so SimpleDateFormat output built from it ends with a space too.
     */
    public static final String STANDARD_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy ";
    public static final String DATABASE_NAME = "lhtdatabase";
    public static final int FOOTER_FONT_SMALL = 16;
    public static final int FOOTER_FONT_MEDIUM = 19;
    public static final int PICK_CONTACT = 10;
    public static final int PICK_CONTACTFROMCSV = 11;
    public static final int TOAST_DELAY = 5000;
    public static final long SPLASH_SCREN_DELAY = 4000;
    public static final int ROLE_ID = 3;

    /**
     * These three int flags are non-final statics, so they start at 0 and all code in the process
     * shares them.
     */
    public static int IsChatOn,IsNotificationOn,IsShareOn;

    //Webservices name
    public static final String GET_SALES_REP_WEBSERVICE = "get-sales-rep-for-company" + VERSION;
    public static final String LOGIN_WEBSERVICE = "login" + VERSION;
    public static final String ADD_LEAD_WEBSERVICE = "add-lead" + VERSION;
    public static final String GET_LEADS_HISTORY_WEBSERVICE = "get-leads-history" + VERSION;
    public static final String LOGOUT_WEBSERVICE = "logout" + VERSION;
    /**
     * Same path as Api.SignupSocial, "sign-up", but with "?ver=5.0" appended.
     */
    public static final String CREATE_ACCOUNT_WEBSERVICE = "sign-up" + VERSION;
    public static final String GET_FRANCHISEE_LIST_WEBSERVICE = "get-franchisee-list" + VERSION;
    public static final String GET_PRODUCTS_FOR_COMPANY = "get-products-for-company" + VERSION;
    public static final String CHANGE_PASSWORD_WEBSERVICE = "change-password" + VERSION;
    public static final String GET_BONUS_WEBSERVICE = "get-bonus" + VERSION;
    public static final String UPDATE_LEAD_INFO_WEBSERVICE = "update-lead-details" + VERSION;
    public static final String SAVE_SETTINGS_WEBSERVICE = "update-user-info" + VERSION;
    public static final String FORGET_PASSWORD_WEBSERVICE = "forget-password" + VERSION;

    //Enum for SharedPreference Key
    public enum SharedPreferenceKeys {
        /**
         * USERID stores under "userId" with a lower-case d, while LoginAPIKeys.USERID uses
         * "userID". Keys are case-sensitive, so the two do not match.
         */
        USERID("userId"),
        SESSION_TOKEN("sessionToken"),
        FIRSTNAME("firstName"),
        LASTNAME("lastName"),
        PHONE_NUMBER("phoneNumber"),
        EMAIL_ADDRESS("emailAddress"),
        STREET1("street1"),
        STREET2("street2"),
        STATE("state"),
        CITY("city"),
        ZIP("zip"),
        PASSWORD("password"),
        AMOUNT_PAID("amountPaid"),
        AMOUNT_TO_BE_PAID("amountToBePaid"),
        BONUS_AMOUNT("bonusAmount"),
        BONUS_MESSAGE("bonusMessage"),
        COMPANY_ID("companyId"),
        COMPANY_NAME("companyName"),
        COMPANY_LOGO("companyLogo"),
        DEVICE_ID("deviceId"),
        DEVICE_TYPE("deviceType"),
        DEVICE_TOKEN("deviceToken");

        /**
         * The constructor sets this once and getKey returns it unchanged. Every other key enum
         * repeats this field, constructor and getter.
         */
        private String apiKey;

        SharedPreferenceKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    //Enum for Common API Key
    public enum CommonAPIKeys {
        /**
         * This ROLE_ID is the key name "roleId". The numeric AppConstant.ROLE_ID is a separate
         * constant.
         */
        ROLE_ID("roleId"),
        DEVICE_TYPE("deviceType"),
        SESSION_TOKEN("sessionToken"),
        DEVICE_TOKEN("deviceToken"),
        SUCCESS("success"),
        ERROR("error"),
        ERROR_CODE("errorCode"),
        ERROR_MSG("errorMsg"),
        MESSAGE("message"),
        RESPONSE_DATA("responseData");

        private String apiKey;

        CommonAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }

    }

    //Enum for Login API Key
    public enum LoginAPIKeys {
        EMAIL("email"),
        PASSWORD("password"),
        PRODUCT_ID("productID"),
        USERID("userID"),
        FIRSTNAME("firstName"),
        LASTNAME("lastName"),
        PHONE_NUMBER("phoneNumber"),
        STREET1("street1"),
        STREET2("street2"),
        STATE("state"),
        CITY("city"),
        ZIP("zip"),
        COMPANY_DETAIL("companyDetail"),
        /**
         * LoginAPIKeys and CreateAccountAPIKeys both use snake_case "provider_id", while their
         * other keys are camelCase.
         */
        PROVIDER_ID("provider_id"),
        PROVIDER_NAME("provider");

        private String apiKey;

        LoginAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    //Enum for Create Account API Key
    public enum CreateAccountAPIKeys {
        EMAIL("email"),
        PASSWORD("password"),
        FIRSTNAME("firstName"),
        LASTNAME("lastName"),
        PHONE_NUMBER("phoneNumber"),
        STREET1("street1"),
        STREET2("street2"),
        STATE("state"),
        CITY("city"),
        ZIP("zip"),
        FRANCHISEE_ID("franchiseeID"),
        SESSION_TOKEN("sessionToken"),
        USER_ID("userID"),
        PROVIDER_ID("provider_id"),
        PROVIDER_NAME("provider");

        private String apiKey;

        CreateAccountAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    //Enum for Get Franchisee API Key
    public enum GetFranchiseeAPIKeys {
        FRANCHISEE_ID("franchiseeID"),
        FRANCHISEE_NAME("franchiseeName"),
        COMPANY_CODE("companyCode"),
        NAME_IN_APP("nameInApp"),
        PHONE_NUMBER("phoneNumber"),
        EMAIL("email"),
        ADDRESS("address"),
        /**
         * TERMS_AND_CONDITIONS maps to "affiliatetermsAndConditions", so searching for the
         * constant name will not find its string key.
         */
        TERMS_AND_CONDITIONS("affiliatetermsAndConditions");

        private String apiKey;

        GetFranchiseeAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    //Enum for LogOut API Key
    public enum LogoutAPIKeys {
        SESSION_TOKEN("sessionToken"),
        USER_ID("userID");

        private String apiKey;

        LogoutAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    /**
     * Enum for add Lead API Key
     */
    public enum AddLeadAPIKeys {
        FIRST_NAME("firstName"),
        LAST_NAME("lastName"),
        EMAIL("email"),
        PHONE_NUMBER("phoneNumber"),
        PREFERRED_CONTACT_TIME("preferredContactTime"),
        AVERAGE_ELECTRICITY_BILL("averageElectricityBill"),
        USER_ID("userID"),
        SESSION_TOKEN("sessionToken"),
        STREET1("street1"),
        STREET2("street2"),
        CITY("city"),
        STATE("state"),
        ZIP("zip"),
        NOTE_DESC("noteDesc");

        private String apiKey;

        AddLeadAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    /**
     * Enum for Get Leads History API Key
     */
    public enum GetLeadHistoryAPIKeys {
        LEAD_ID("leadID"),
        AFFILIATE_ID("affiliateID"),
        EMAIL("email"),
        STATUS("status"),
        FIRST_NAME("firstName"),
        LAST_NAME("lastName"),
        PHONE_NUMBER("phoneNumber"),
        PREFERRED_CONTACT_TIME("preferredContactTime"),
        AVERAGE_ELECTRICITY_BILL("averageElectricityBill"),
        STREET1("street1"),
        STREET2("street2"),
        CITY("city"),
        STATE("state"),
        ZIP("zip"),
        CONVERTED_ON("convertedOn"),
        ADDED_ON("addedOn"),
        AMOUNT("amount"),
        PRODUCT_ID("productID"),
        PRODUCT_NAME("productName");

        private String apiKey;

        GetLeadHistoryAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    /**
     * Enum for Change Password API Key
     */
    public enum ChangePasswordAPIKeys {
        USER_ID("userID"),
        SESSION_TOKEN("sessionToken"),
        EMAIL("email"),
        /**
         * CURRENT_PASSWORD sends "oldPassword", so the constant name and its key differ.
         */
        CURRENT_PASSWORD("oldPassword"),
        NEW_PASSWORD("newPassword");

        private String apiKey;

        ChangePasswordAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    public enum GetBonusAPIKeys {
        SESSION_TOKEN("sessionToken"),
        USER_ID("userID"),
        /**
         * AMOUNT_TO_BE_PAID and AMOUNT_PAID map to "toBePaid" and "paid". The same-named
         * SharedPreferenceKeys entries use "amountToBePaid" and "amountPaid", so values copied
         * between the two must be re-keyed.
         */
        AMOUNT_TO_BE_PAID("toBePaid"),
        BONUS_MESSAGE("bonusMessage"),
        BONUS_AMOUNT("bonusAmount"),
        AMOUNT_PAID("paid");

        private String apiKey;

        GetBonusAPIKeys(String key) {
            apiKey = key;
        }

        public String getKey() {
            return apiKey;
        }
    }

    /**
     * Enum for Skin Name
     */
    public enum SKIN_COLOR {
        /**
         * These constants have no string keys. ordinal() and values() follow declaration order, so
         * reordering or inserting constants changes any ordinal that has been stored.
         */
        SOLAR_UNIVERSE, REFER_IT, UNISUN
    }

    /**
     * Enum for Lead Status
     */
    public enum LeadStatus {
        /**
         * Declaration order fixes each status's ordinal, so inserting a status before OTHER
         * changes OTHER's ordinal.
         */
        UNVERIFIED_LEAD, CONVERTED_OPPORTUNITY, CONVERTED_CUSTOMER, CLOSED_OPPORTUNITY, OTHER
    }


}
