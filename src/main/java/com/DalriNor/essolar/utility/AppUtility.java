/*
 * Stateless static helpers shared across screens. They parse and format dates with a fixed US
 * locale, map numeric or text lead statuses onto AppConstant.LeadStatus, and convert between 1/0
 * ints and booleans. They also wrap a context with request and response objects in a
 * NotificationModel and read them back, apply a title, a theme-dependent icon and home/up settings
 * to an ActionBar, build AlertDialogs with one to three buttons, and hide the soft keyboard. The
 * ActionBar methods read the current skin from AppDelegate on every call, so a theme change takes
 * effect on the next call.
 */
package com.DalriNor.essolar.utility;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.models.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtility {

    /**
     * Returns null when strDate does not match format; the ParseException is only printed, so
     * callers must check for null.
     */
    public static Date getDateFromString(String strDate, String format) {
        // Locale.US keeps month names and digits parsing the same whatever the device locale. A
        // new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getStringFromDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(date);
    }


    /**
     * Codes 0, 1 and 2 map to the first three statuses; any other value, such as 3 or -1, falls
     * through to CLOSED_OPPORTUNITY.
     */
    public static AppConstant.LeadStatus getLeadStatus(int status) {

        if (status == 0) {
            return AppConstant.LeadStatus.UNVERIFIED_LEAD;

        } else if (status == 1) {
            return AppConstant.LeadStatus.CONVERTED_OPPORTUNITY;

        } else if (status == 2) {

            return AppConstant.LeadStatus.CONVERTED_CUSTOMER;

        } else {
            return AppConstant.LeadStatus.CLOSED_OPPORTUNITY;

        }

    }

    /**
     * Only exactly 1 is true; 0, 2 or -1 all give false.
     */
    public static boolean getBooleanFromInt(int integer) {

        return (integer == 1) ? true : false;

    }

    /**
     * true becomes 1 and false becomes 0, so a round trip through getBooleanFromInt keeps the
     * value.
     */
    public static int getIntFromBoolean(boolean value) {

        return (value == true) ? 1 : 0;

    }


    /**
     * Bundles the three values into one object so they can travel as a single argument; the two
     * getters below read them back.
     */
    public static NotificationModel getNotificationModel(Context context,
                                                         Object requestObj, Object responseObj) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.context = context;
        notificationModel.requestObj = requestObj;
        notificationModel.responseObj = responseObj;
        return notificationModel;
    }

    /**
     * The argument must be a NotificationModel, otherwise the cast throws ClassCastException; null
     * throws NullPointerException on the field access.
     */
    public static Object getRequestDataFromNotification(Object object) {

        return ((NotificationModel)object).requestObj;
    }

    public static Object getResponseDataFromNotification(Object object) {

        return ((NotificationModel)object).responseObj;
    }

    /**
     * Matches the exact, case-sensitive labels, so any other text, such as "verified referral",
     * gives OTHER. leadStatus must not be null, since equals is called on it.
     */
    public static AppConstant.LeadStatus getLeadStatus(String leadStatus) {

        if(leadStatus.equals("Unverified Referral")){
            return AppConstant.LeadStatus.UNVERIFIED_LEAD;
        }
        else if(leadStatus.equals("Verified Referral")){
            return AppConstant.LeadStatus.CONVERTED_OPPORTUNITY;
        }
        else if(leadStatus.equals("Sold Referral")){
            return AppConstant.LeadStatus.CONVERTED_CUSTOMER;
        }
        else if(leadStatus.equals("Closed Referral")){
            return AppConstant.LeadStatus.CLOSED_OPPORTUNITY;
        }
        return AppConstant.LeadStatus.OTHER;

    }

    /**
     * Unlike the setActionBarProperties overloads, this always enables the home/up button.
     */
    public static void setActionBarTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
        AppConstant.SKIN_COLOR skin_color = AppDelegate.getAppTheme();
        // Only the two known skins set an icon; for any other skin the bar keeps whatever icon it
        // already had.
        switch (skin_color) {
            case SOLAR_UNIVERSE:
                actionBar.setIcon(R.drawable.app_icon);
                break;
            case REFER_IT:
                actionBar.setIcon(R.drawable.red_app_icon);
                break;
            default:
                break;
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * isHomeShow drives both the home button and the up arrow together; resourceId is a string
     * resource used as the title.
     */
    public static void setActionBarProperties(ActionBar actionBar, int resourceId, boolean isHomeShow) {
        actionBar.setTitle(resourceId);
        AppConstant.SKIN_COLOR skin_color = AppDelegate.getAppTheme();
        switch (skin_color) {
            case SOLAR_UNIVERSE:
                actionBar.setIcon(R.drawable.app_icon);
                break;
            case REFER_IT:
                actionBar.setIcon(R.drawable.red_app_icon);
                break;
            default:
                break;
        }
        actionBar.setHomeButtonEnabled(isHomeShow);
        actionBar.setDisplayHomeAsUpEnabled(isHomeShow);
    }

    /**
     * Same as the resource overload but takes the title text directly.
     */
    public static void setActionBarProperties(ActionBar actionBar, String title, boolean isHomeShow) {
        actionBar.setTitle(title);
        AppConstant.SKIN_COLOR skin_color = AppDelegate.getAppTheme();
        switch (skin_color) {
            case SOLAR_UNIVERSE:
                actionBar.setIcon(R.drawable.app_icon);
                break;
            case REFER_IT:
                actionBar.setIcon(R.drawable.red_app_icon);
                break;
            default:
                break;
        }
        actionBar.setHomeButtonEnabled(isHomeShow);
        actionBar.setDisplayHomeAsUpEnabled(isHomeShow);
    }

    /**
     * buttonType 1 adds only the neutral button, 2 adds positive and negative, and 3 adds all
     * three. Any other value returns null, discarding the builder already set up. A null title,
     * message or view is simply not set.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, int themeId, int buttonType, boolean isCancelable,
                                                     View customView, DialogInterface.OnClickListener listener,
                                                     String title, String message, String neutralBtn,
                                                     String positiveBtn, String negativeBtn) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context, themeId);
        if (customView != null) {
            builder.setView(customView);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setCancelable(isCancelable);
        if (message != null) {
            builder.setMessage(message);
        }
        // Every button shares one listener, which tells them apart by its which argument, for
        // example DialogInterface.BUTTON_POSITIVE.
        switch (buttonType) {
            case 1:
                builder = addNeutralButton(builder, neutralBtn, listener);
                break;

            case 2:
                builder = addPositiveNegativeButtons(builder, positiveBtn, negativeBtn, listener);
                break;

            case 3:
                builder = addPositiveNegativeNeutralButtons(builder, neutralBtn, positiveBtn, negativeBtn, listener);
                break;

            default:
                return null;
        }
        return builder;
    }

    private static AlertDialog.Builder addNeutralButton(AlertDialog.Builder builder, String neutralButton,
                                                        DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(neutralButton, listener);
        return builder;
    }

    private static AlertDialog.Builder addPositiveNegativeButtons(AlertDialog.Builder builder, String positiveBtn,
                                                                  String negativeBtn, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(positiveBtn, listener);
        builder.setNegativeButton(negativeBtn, listener);
        return builder;
    }

    private static AlertDialog.Builder addPositiveNegativeNeutralButtons(AlertDialog.Builder builder,
                                                                         String neutralBtn, String positiveBtn,
                                                                         String negativeBtn, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(positiveBtn, listener);
        builder.setNegativeButton(negativeBtn, listener);
        builder.setNeutralButton(neutralBtn, listener);

        return builder;
    }

    /**
     * Does nothing for a null view; the view only supplies its window token to the input method
     * manager.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
