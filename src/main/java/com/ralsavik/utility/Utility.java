package com.ralsavik.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers: logs, toasts, alerts, the keyboard, dates, and JSON readers that never throw.
 */
public class Utility {

    private static final String TAG = "LHT";

    /**
     * Logs the message as an error when isError is set, else as verbose. A null message logs
     * "null".
     */
    public static void LHTLogs(String message, boolean isError) {

        if (isError) {

            Log.e(TAG, "" + message);
        }
        else {

            Log.v(TAG, "" + message);
        }
    }

    public static void LHTToast(Context context, String message, int duration) {

        Toast.makeText(context, message, duration).show();
    }

    /**
     * Shows an alert with one button that closes it. An icon of 0 means no icon.
     */
    public static void showAlert(Context context, String title, String message, String buttonText, int icon) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, null);
        if (icon > 0) {

            builder.setIcon(icon);
        }
        builder.show();
    }

    /**
     * Keeps the keyboard hidden when the screen opens, and hides it if a view has focus now.
     */
    public static void hideSoftKeyboard(Activity activity) {

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The whole text, with its first occurrence of clickablePart calling the listener when
     * tapped. The TextView needs a LinkMovementMethod for the tap to arrive.
     */
    public static SpannableString getClickableSpannableString(String text, String clickablePart, final View.OnClickListener listener) {

        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(clickablePart);
        if (start >= 0) {

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    listener.onClick(widget);
                }
            }, start, start + clickablePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * A null date gives "".
     */
    public static String convertDateObjectInFormat(Date date, String format) {

        if (date == null) {

            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Null when the text does not match the format.
     */
    public static Date convertFormattedStringInDate(String dateString, String format) {

        try {

            return new SimpleDateFormat(format).parse(dateString);
        }
        catch (ParseException e) {

            return null;
        }
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static JSONObject getJSONObjectFromString(String string) {

        try {

            return new JSONObject(string);
        }
        catch (Exception e) {

            return null;
        }
    }

    /**
     * Null when the object is null or the value is not a JSON object.
     */
    public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String key) {

        if (jsonObject == null) {

            return null;
        }
        return jsonObject.optJSONObject(key);
    }

    /**
     * Null when the array is null or the element is not a JSON object.
     */
    public static JSONObject getJSONObjectFromJSONArrayAtIndex(JSONArray jsonArray, int index) {

        if (jsonArray == null) {

            return null;
        }
        return jsonArray.optJSONObject(index);
    }

    /**
     * An empty array when the object is null or the value is not an array.
     */
    public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String key) {

        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    /**
     * An empty array when the element is not an array.
     */
    public static JSONArray getJSONArrayFromJSONArray(JSONArray jsonArray, int index) {

        JSONArray innerArray = jsonArray == null ? null : jsonArray.optJSONArray(index);
        return innerArray == null ? new JSONArray() : innerArray;
    }

    /**
     * "" when the element is absent; a JSON null reads "null".
     */
    public static String getStringFromJSONArray(JSONArray jsonArray, int index) {

        if (jsonArray == null) {

            return "";
        }
        return jsonArray.optString(index);
    }

    /**
     * "" when the object is null or the key is absent; a JSON null reads "null".
     */
    public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key) {

        if (jsonObject == null) {

            return "";
        }
        return jsonObject.optString(key);
    }

    /**
     * 0 when the object is null or the value is absent or not a number.
     */
    public static int getIntFromJSONObjectAtKey(JSONObject jsonObject, String key) {

        if (jsonObject == null) {

            return 0;
        }
        return jsonObject.optInt(key);
    }

    /**
     * -1 when the object is null or the value is absent or not a number.
     */
    public static double getDoubleFromJSONObjectAtKey(JSONObject jsonObject, String key) {

        if (jsonObject == null) {

            return -1;
        }
        return jsonObject.optDouble(key, -1);
    }
}
