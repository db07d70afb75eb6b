/*
 * Turns the JSON text held in a RequestData's responseData into the app's models: affiliates,
 * leads, franchisees, sales reps, products, error details and plain messages. Each public entry
 * point parses the response string again through Utility and then relies on shared private
 * helpers. getResponseDataJSONArray and getResponseDataJSONObject unwrap the first element of the
 * response-data array, getResponseMessage pulls out only the message, and per-item builders fill
 * one model from one JSON object. Several entry points update the AffiliateModel the caller placed
 * in senderData instead of creating a new one. getResponseDataJSONObject also writes feature flags
 * and link arrays into static AppConstant fields as a side effect.
 */
package com.DalriNor.essolar.managers.api;

import android.util.Log;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.constants.AppConstant.CommonAPIKeys;
import com.DalriNor.essolar.constants.AppConstant.GetBonusAPIKeys;
import com.DalriNor.essolar.constants.AppConstant.GetFranchiseeAPIKeys;
import com.DalriNor.essolar.constants.AppConstant.GetLeadHistoryAPIKeys;
import com.DalriNor.essolar.constants.AppConstant.LoginAPIKeys;
import com.DalriNor.essolar.managers.BaseManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.ProductModel;
import com.DalriNor.essolar.models.SalesRepModel;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so no instance state is kept here; the only shared state touched is
 * the static fields on AppConstant.
 */
public class APIResponseParser extends BaseManager {

    /**
     * Reads the response-data array and takes its element 0. The nested "login" object fills the
     * affiliate passed in as senderData, and the company detail object beside it becomes that
     * affiliate's franchisee. senderData must be an AffiliateModel or the cast throws
     * ClassCastException.
     */
    public static AffiliateModel getAffiliateDataFromLoginResponse(RequestData requestData) {

        JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, CommonAPIKeys.RESPONSE_DATA.getKey());
        jsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, 0);
        AffiliateModel affiliateModel = (AffiliateModel) requestData.senderData;
        JSONObject details = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, "login");
        affiliateModel = fillAffiliateModelFromJSONObject(affiliateModel, details);
        // jsonObject still points at element 0 here, so the company detail is read from the same
        // element as "login", not from the root object.
        jsonObject = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, LoginAPIKeys.COMPANY_DETAIL.getKey());
        affiliateModel.franchiseeModel = getFranchiseeModelFromJsonObject(jsonObject);
        return affiliateModel;
    }

    /**
     * Returns a new AffiliateModel in which only message is set from the response; every other
     * field keeps its default, and the caller's senderData is not touched.
     */
    public static AffiliateModel getAffiliateDataFromCreateAccountResponse(RequestData requestData) {

        JSONObject JSONresponseObj = Utility.getJSONObjectFromString(requestData.responseData.toString());
        validateResponse(requestData);
        AffiliateModel newAccountResponseModel;
        int success = Utility.getIntFromJSONObjectAtKey(JSONresponseObj, CommonAPIKeys.SUCCESS.getKey());
        newAccountResponseModel = new AffiliateModel();
        if (success == 1) {

            newAccountResponseModel.message = Utility.getStringFromJSONObjectAtKey(JSONresponseObj, CommonAPIKeys.MESSAGE.getKey());
        } else {
            newAccountResponseModel.message = Utility.getStringFromJSONObjectAtKey(JSONresponseObj, CommonAPIKeys.MESSAGE.getKey());
        }
        return newAccountResponseModel;
    }

    private static FranchiseeModel getFilledFranchiseeModel(JSONObject franchiseeDetails) {

        return new FranchiseeModel();
    }

    /**
     * Copies the session token, the user id and the name, phone and address fields onto the given
     * model and returns that same instance, so the caller's reference is updated in place.
     */
    private static AffiliateModel fillAffiliateModelFromJSONObject(AffiliateModel affiliateModel, JSONObject details) {
        affiliateModel.sessionToken = Utility.getStringFromJSONObjectAtKey(details, CommonAPIKeys.SESSION_TOKEN.getKey());
        affiliateModel.userId = Utility.getIntFromJSONObjectAtKey(details, LoginAPIKeys.USERID.getKey());
        affiliateModel.firstName = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.FIRSTNAME.getKey());
        affiliateModel.lastName = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.LASTNAME.getKey());
        affiliateModel.phoneNumber = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.PHONE_NUMBER.getKey());
        affiliateModel.street1 = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.STREET1.getKey());
        affiliateModel.street2 = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.STREET2.getKey());
        affiliateModel.state = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.STATE.getKey());
        affiliateModel.city = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.CITY.getKey());
        affiliateModel.zip = Utility.getStringFromJSONObjectAtKey(details, LoginAPIKeys.ZIP.getKey());
        return affiliateModel;
    }

    /**
     * Returns null only when the response text does not parse as JSON. Otherwise it returns a
     * list, which may be empty, holding one LeadModel per element of the unwrapped response-data
     * array, in array order.
     */
    public static ArrayList<LeadModel> getLeadHistoryResponse(RequestData requestData) {

        JSONObject json = Utility.getJSONObjectFromString(requestData.responseData.toString());
        if (json == null) {
            Utility.LHTLogs("Error in generating JSONObject for Leads History response.", true);
            return null;
        }
        ArrayList<LeadModel> leadlist = new ArrayList<>();
        // Parses the same string again and, when the outer array is non-empty, replaces it with
        // its first inner array, so the leads are expected as an array nested inside the
        // response-data array.
        JSONArray jsonArray = getResponseDataJSONArray(requestData);
        JSONObject leadHistoryDetails;
        for (int i = 0; i < jsonArray.length(); i++) {
            leadHistoryDetails = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);
            LeadModel leadmodelObj;
            leadmodelObj = getLeadModelFromJSONObjectForLeadHistory(leadHistoryDetails);
            leadlist.add(leadmodelObj);
        }
        return leadlist;
    }

    /**
     * Builds a new LeadModel from one lead history object. The lead id is stored in userId, the
     * amount goes through getFloatFromString, both dates go through getDateFromString, and the
     * status text is mapped by AppUtility.getLeadStatus.
     */
    private static LeadModel getLeadModelFromJSONObjectForLeadHistory(JSONObject leadHistoryDetails) {
        LeadModel leadModel = new LeadModel();
        leadModel.userId = Utility.getIntFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.LEAD_ID.getKey());
        leadModel.firstName = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.FIRST_NAME.getKey());
        leadModel.lastName = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.LAST_NAME.getKey());
        leadModel.phoneNumber = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.PHONE_NUMBER.getKey());
        leadModel.emailAddress = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.EMAIL.getKey());
        leadModel.amountEarned = getFloatFromString(Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.AMOUNT.getKey()));
        leadModel.referredOn = getDateFromString(Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.ADDED_ON.getKey()));
        leadModel.contactedOn = getDateFromString(Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.CONVERTED_ON.getKey()));
        leadModel.status = AppUtility.getLeadStatus(Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.STATUS.getKey()));
        leadModel.preferredTimeToBeContacted = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.PREFERRED_CONTACT_TIME.getKey());
        leadModel.street1 = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.STREET1.getKey());
        leadModel.street2 = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.STREET2.getKey());
        leadModel.city = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.CITY.getKey());
        leadModel.state = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.STATE.getKey());
        leadModel.zip = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, GetLeadHistoryAPIKeys.ZIP.getKey());
        // The note key comes from AddLeadAPIKeys, while every other field here uses
        // GetLeadHistoryAPIKeys.
        leadModel.notes = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails, AppConstant.AddLeadAPIKeys.NOTE_DESC.getKey());
        // Integer.parseInt throws NumberFormatException when the product id text is not an
        // integer. Nothing catches it here, so it propagates out of getLeadHistoryResponse.
        leadModel.productId = Integer.parseInt(Utility.getStringFromJSONObjectAtKey(leadHistoryDetails,
                GetLeadHistoryAPIKeys.PRODUCT_ID.getKey()));
        leadModel.productName = Utility.getStringFromJSONObjectAtKey(leadHistoryDetails,
                GetLeadHistoryAPIKeys.PRODUCT_NAME.getKey());
        return leadModel;
    }

    /**
     * An empty string or the literal "null", in any letter case, gives 0.0f; for example "12.50"
     * gives 12.5f. Any other non-numeric text makes Float.parseFloat throw NumberFormatException,
     * and a null argument throws NullPointerException at the first comparison.
     */
    private static Float getFloatFromString(String str) {

        if (str.equalsIgnoreCase("")||str.equalsIgnoreCase("null")) {
            return 0.0f;
        }
        return Float.parseFloat(str);
    }

    /**
     * Only the exact lowercase text "null" gives a null Date. Anything else is handed to
     * Utility.convertFormattedStringInDate with the pattern year-month-day, then hours, minutes
     * and seconds on a 24-hour clock.
     */
    private static Date getDateFromString(String stringDate) {

        if (!stringDate.equals("null"))
            return Utility.convertFormattedStringInDate(stringDate, "yyyy-MM-dd HH:mm:ss");
        return null;
    }

    /**
     * Returns null when validateResponse fails, meaning the text is not JSON or success is 0.
     * Otherwise it returns one FranchiseeModel per element of the unwrapped response-data array.
     */
    public static ArrayList<FranchiseeModel> getFranchiseeList(RequestData requestData) {

        if (!validateResponse(requestData)) {
            return null;
        }
        ArrayList<FranchiseeModel> franchiseeList = new ArrayList<FranchiseeModel>();
        JSONArray franchiseeArray = getResponseDataJSONArray(requestData);

        for (int i = 0; i < franchiseeArray.length(); i++) {
            JSONObject franchiseeJsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(franchiseeArray, i);
            FranchiseeModel franchiseeModel = getFranchiseeModelFromJsonObject(franchiseeJsonObject);
            franchiseeList.add(franchiseeModel);
        }
        return franchiseeList;
    }

    /**
     * Reads the id and company code as ints and the other fields as strings, using
     * GetFranchiseeAPIKeys. The same builder serves both the franchisee list and the company
     * detail in the login response.
     */
    private static FranchiseeModel getFranchiseeModelFromJsonObject(JSONObject franchiseeJsonObject) {

        FranchiseeModel franchiseeModel = new FranchiseeModel();
        franchiseeModel.franchiseeId = Utility.getIntFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.FRANCHISEE_ID.getKey());
        franchiseeModel.franchiseeName = Utility.getStringFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.FRANCHISEE_NAME.getKey());
        franchiseeModel.franchiseePhoneNumber = Utility.getStringFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.PHONE_NUMBER.getKey());
        franchiseeModel.termsAndCondition = Utility.getStringFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.TERMS_AND_CONDITIONS.getKey());
        franchiseeModel.companyCode = Utility.getIntFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.COMPANY_CODE.getKey());
        franchiseeModel.franchiseeNameinApp = Utility.getStringFromJSONObjectAtKey(franchiseeJsonObject,
                GetFranchiseeAPIKeys.NAME_IN_APP.getKey());

        return franchiseeModel;
    }

    /**
     * Forget password, logout, add lead and update lead all delegate here, so each of them returns
     * a new BaseModel with only message set.
     */
    public static BaseModel getForgetPasswordResponse(RequestData requestData) {

        return getResponseMessage(requestData);
    }

    public static BaseModel getLogoutResponse(RequestData requestData) {
        return getResponseMessage(requestData);
    }

    /**
     * Writes the server message onto the senderData affiliate and returns that same instance; no
     * other field of the model changes.
     */
    public static AffiliateModel getChangePasswordResponse(RequestData requestData) {

        JSONObject responseJSONObject = Utility.getJSONObjectFromString(requestData.responseData.toString());

        AffiliateModel affiliateModel = (AffiliateModel) requestData.senderData;
        affiliateModel.message = Utility.getStringFromJSONObjectAtKey(responseJSONObject, CommonAPIKeys.MESSAGE.getKey());

        return affiliateModel;
    }

    /**
     * Follows the same in-place pattern as change password, so senderData must again be an
     * AffiliateModel.
     */
    public static AffiliateModel getSaveSettingsResponse(RequestData requestData) {

        JSONObject responseJSONObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        AffiliateModel affiliateModel = (AffiliateModel) requestData.senderData;
        affiliateModel.message = Utility.getStringFromJSONObjectAtKey(responseJSONObject, CommonAPIKeys.MESSAGE.getKey());

        return affiliateModel;
    }

    /**
     * Bonus fields come from getResponseDataJSONObject, which returns element 0 of the response
     * data when that array is non-empty and the root object otherwise. That call also refreshes
     * the AppConstant flags and link arrays.
     */
    public static AffiliateModel getGetBonusDataResponse(RequestData requestData) {

        JSONObject responseJSONObject = getResponseDataJSONObject(requestData);

        AffiliateModel affiliateModel = (AffiliateModel) requestData.senderData;
        affiliateModel.bonusAmount = Utility.getStringFromJSONObjectAtKey(responseJSONObject, GetBonusAPIKeys.BONUS_AMOUNT.getKey());
        affiliateModel.bonusMessage = Utility.getStringFromJSONObjectAtKey(responseJSONObject, GetBonusAPIKeys.BONUS_MESSAGE.getKey());

        // A result of -1 is stored as 0. Any other value is read again and narrowed to float, so
        // 125.75 becomes 125.75f and -1 becomes 0.0f.
        double amountPaid = Utility.getDoubleFromJSONObjectAtKey(responseJSONObject, GetBonusAPIKeys.AMOUNT_PAID.getKey());
        affiliateModel.amountPaid = (float) (amountPaid == -1 ? 0 : Utility.getDoubleFromJSONObjectAtKey(responseJSONObject,
                GetBonusAPIKeys.AMOUNT_PAID.getKey()));

        // Applies the same -1-to-zero rule as amountPaid with the condition written the other way
        // round: any value other than -1 is kept, and -1 becomes 0.
        double amountToBePaid = Utility.getDoubleFromJSONObjectAtKey(responseJSONObject, GetBonusAPIKeys.AMOUNT_TO_BE_PAID.getKey());
        affiliateModel.amountToBePaid = (float) (amountToBePaid != -1 ? Utility.getDoubleFromJSONObjectAtKey(responseJSONObject,
                GetBonusAPIKeys.AMOUNT_TO_BE_PAID.getKey()) : 0);
        return affiliateModel;
    }

    //extract a message in response and return BaseModel
    private static BaseModel getResponseMessage(RequestData requestData) {

        // The message is read from the root object, not from inside the response-data array.
        JSONObject responseJSONObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        BaseModel baseModel = new BaseModel();
        baseModel.message = Utility.getStringFromJSONObjectAtKey(responseJSONObject, CommonAPIKeys.MESSAGE.getKey());
        return baseModel;
    }

    //extract a JSONArray of the data in response for a given request
    private static JSONArray getResponseDataJSONArray(RequestData requestData) {

        // Unwraps one level of nesting. When the response-data array is non-empty, its element 0
        // is taken as an array and returned, so [[a, b]] under that key yields [a, b]. An empty
        // array is returned as it is, which makes the callers' loops run zero times.
        JSONObject responseJSONObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        JSONArray responseJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(responseJSONObject, CommonAPIKeys.RESPONSE_DATA.getKey());

        if (responseJSONArray.length() > 0) {
            responseJSONArray = Utility.getJSONArrayFromJSONArray(responseJSONArray, 0);
        }
        return responseJSONArray;
    }

    //extract a JSONObject of the data in response for a given request
    private static JSONObject getResponseDataJSONObject(RequestData requestData) {

        // Besides returning the data object, this method copies optional top-level flags and link
        // arrays from the same response into static AppConstant fields, so any caller refreshes
        // that global state.
        JSONObject responseJSONObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        JSONArray jsonArrayMonlink;
        JSONArray jsonArrayRevLink;
        JSONArray responseJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(responseJSONObject, CommonAPIKeys.RESPONSE_DATA.getKey());
        try {
            // Each flag is written only when its key is present. An absent key leaves the value
            // from an earlier response in place, so flags persist across calls.
            if (responseJSONObject.has("IsChatOn")) {
                AppConstant.IsChatOn = responseJSONObject.getInt("IsChatOn");
            }
            if (responseJSONObject.has("IsNotificationOn")) {
                AppConstant.IsNotificationOn = responseJSONObject.getInt("IsNotificationOn");
            }
            if (responseJSONObject.has("IsShareOn")) {
                AppConstant.IsShareOn = responseJSONObject.getInt("IsShareOn");
            }

            // The inner catch logs the stored value and moves on, so a malformed Monlink_data
            // entry does not stop Ratlink_data from being read.
            if (responseJSONObject.has("Monlink_data")) {
                try {
                    jsonArrayMonlink = responseJSONObject.getJSONArray("Monlink_data");
                    AppConstant.jsonArrayMonlink = jsonArrayMonlink;
                } catch (Exception ex) {
                    Log.e("ex ", "" + AppConstant.jsonArrayMonlink);
                }
            }
            if (responseJSONObject.has("Ratlink_data")) {
                try {
                    jsonArrayRevLink = responseJSONObject.getJSONArray("Ratlink_data");
                    AppConstant.jsonArrayRevLink = jsonArrayRevLink;
                } catch (Exception ex) {
                    Log.e("jsonArray ex ", "" + AppConstant.jsonArrayRevLink);
                }
            }

        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }
        // When the response-data array is empty, the root object is returned, so callers read
        // their keys from the top level.
        if (responseJSONArray.length() > 0) {
            responseJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(responseJSONArray, 0);
        }
        return responseJSONObject;
    }

    //validate Response's success status
    public static boolean validateResponse(RequestData requestData) {
        // Returns false when the text is not JSON. Otherwise it returns true for any success value
        // except 0, so 1 passes and 0 fails.
        JSONObject json = Utility.getJSONObjectFromString(requestData.responseData.toString());
        if (json == null) {
            Utility.LHTLogs("Error in generating JSONObject for Login response.", true);
            return false;
        }
        int success = Utility.getIntFromJSONObjectAtKey(json, CommonAPIKeys.SUCCESS.getKey());
        return success != 0;
    }

    /**
     * Logs the raw response first, then starts from the message "Unable to process request." with
     * code 0. When the text is not JSON, only that default message is set. When the error array is
     * non-empty, the code and the first message string come from its first element. With an empty
     * error array, the model keeps ErrorModel's own defaults.
     */
    public static ErrorModel getErrorModel(RequestData requestData) {

        Utility.LHTLogs(requestData.responseData.toString(), false);
        String errorMessage = "Unable to process request.";
        int errorCode = 0;

        JSONObject jObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
        ErrorModel errorModel = new ErrorModel();

        if (jObject == null) {
            errorModel.errorMessage = errorMessage;
        } else {
            JSONArray jArray = Utility.getJSONArrayFromJSONObjectAtKey(jObject,
                    AppConstant.CommonAPIKeys.ERROR.getKey());
            if (jArray.length() > 0) {
                jObject = Utility.getJSONObjectFromJSONArrayAtIndex(jArray, 0);
                errorCode = Utility.getIntFromJSONObjectAtKey(jObject, CommonAPIKeys.ERROR_CODE.getKey());
                // The error message field is itself an array, and only its entry at index 0 is
                // used.
                jArray = Utility.getJSONArrayFromJSONObjectAtKey(jObject, CommonAPIKeys.ERROR_MSG.getKey());
                errorMessage = Utility.getStringFromJSONArray(jArray, 0);

                errorModel.errorCode = errorCode;
                errorModel.errorMessage = errorMessage;
            }
        }
        return errorModel;
    }

    public static BaseModel getResponseForAddLead(RequestData requestData) {
        return getResponseMessage(requestData);
    }

    public static BaseModel getResponseForUpdateLeadInfo(RequestData requestData) {
        return getResponseMessage(requestData);
    }

    /**
     * Every sales rep shares one companyDetail object from the data object. A separate
     * FranchiseeModel is built for each rep from it, so no two reps share an instance. The keys
     * here are literal strings, not AppConstant keys.
     */
    public static ArrayList<SalesRepModel> getResponseForSalesRepDetails(RequestData requestData) {
        JSONObject jResponseObject = getResponseDataJSONObject(requestData);
        JSONArray jSalesRepArray = Utility.getJSONArrayFromJSONObjectAtKey(jResponseObject, "salesRepList");
        JSONObject jFranchiseeJsonObject = Utility.getJSONObjectFromJSONObjectAtKey(jResponseObject, "companyDetail");
        JSONObject jSalesRepJsonObj;
        ArrayList<SalesRepModel> salesRepModelArrayList = new ArrayList<SalesRepModel>();
        for (int i = 0; i < jSalesRepArray.length(); i++) {
            jSalesRepJsonObj = Utility.getJSONObjectFromJSONArrayAtIndex(jSalesRepArray, i);
            SalesRepModel salesRepModelObj = new SalesRepModel();
            FranchiseeModel salesrFranchiseeModel = new FranchiseeModel();
            // Long.parseLong throws NumberFormatException on text that is not numeric, and
            // Integer.parseInt below does the same for the franchisee id. Neither is caught, so
            // either one aborts the whole list.
            salesRepModelObj.salesRepId = Long.parseLong(Utility.getStringFromJSONObjectAtKey(jSalesRepJsonObj, "userID"));
            salesRepModelObj.salesRepFirstName = Utility.getStringFromJSONObjectAtKey(jSalesRepJsonObj, "firstName");
            salesRepModelObj.salesRepLastName = Utility.getStringFromJSONObjectAtKey(jSalesRepJsonObj, "lastName");
            salesRepModelObj.phoneNumber = Utility.getStringFromJSONObjectAtKey(jSalesRepJsonObj, "phoneNumber");
            salesRepModelObj.emailAddress = Utility.getStringFromJSONObjectAtKey(jSalesRepJsonObj, "email");
            // These franchisee fields are read again on every pass, even though
            // jFranchiseeJsonObject does not change inside the loop.
            salesrFranchiseeModel.franchiseeNameinApp = Utility.getStringFromJSONObjectAtKey(jFranchiseeJsonObject, "nameInApp");
            salesrFranchiseeModel.franchiseeId = Integer.parseInt(Utility.getStringFromJSONObjectAtKey(jFranchiseeJsonObject, "franchiseeID"));
            salesrFranchiseeModel.franchiseeName = Utility.getStringFromJSONObjectAtKey(jFranchiseeJsonObject, "franchiseeName");
            salesrFranchiseeModel.termsAndCondition = Utility.getStringFromJSONObjectAtKey(jFranchiseeJsonObject, "affiliatetermsAndConditions");
            salesRepModelObj.franchiseeModel = salesrFranchiseeModel;
            salesRepModelArrayList.add(salesRepModelObj);
        }
        return salesRepModelArrayList;
    }

    /**
     * Has the same shape as getLeadHistoryResponse: null only for text that is not JSON, otherwise
     * one ProductModel per element of the unwrapped array, in order.
     */
    public static ArrayList<ProductModel> getResponseForProducts(RequestData requestData) {
        JSONObject json = Utility.getJSONObjectFromString(requestData.responseData.toString());
        if (json == null) {
            Utility.LHTLogs("Error in generating JSONObject for Products response.", true);
            return null;
        }
        ArrayList<ProductModel> productModelArrayList = new ArrayList<>();
        JSONArray jsonArray = getResponseDataJSONArray(requestData);
        JSONObject productJsonObjectObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            productJsonObjectObj = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);
            ProductModel productModelObj;
            productModelObj = getProductModelFromJSONObject(productJsonObjectObj);
            productModelArrayList.add(productModelObj);
        }
        return productModelArrayList;
    }

    /**
     * The product id arrives as a string and is parsed into a long. Text that is not numeric
     * throws NumberFormatException back through getResponseForProducts.
     */
    private static ProductModel getProductModelFromJSONObject(JSONObject productJsonObjectObj) {
        ProductModel productModelObj = new ProductModel();
        productModelObj.productID = Long.parseLong(Utility.getStringFromJSONObjectAtKey(productJsonObjectObj, "productID"));
        productModelObj.productName = Utility.getStringFromJSONObjectAtKey(productJsonObjectObj, "productName");
        productModelObj.productDescription = Utility.getStringFromJSONObjectAtKey(productJsonObjectObj, "description");
        return productModelObj;
    }
}
