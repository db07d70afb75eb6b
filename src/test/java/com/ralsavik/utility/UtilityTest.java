/*
 * Checks the fallback values of Utility's JSON readers and of its email and date helpers. Text
 * that is not an object or a null input gives null. A missing or wrong-typed array gives an empty
 * array, a missing string gives "", a missing int gives 0, and a missing double gives -1. A date
 * formatted with a pattern and parsed back gives the same text.
 */
package com.ralsavik.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DalriNor.essolar.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UtilityTest extends AppTestBase {

    @Test
    public void jsonReadersOnAbsentKeysAndNulls() throws Exception {
        // "s" holds JSON null, "d" holds 2.5 as a string, and "a" holds a nested array followed by
        // the string "x".
        JSONObject o = new JSONObject("{\"s\":null,\"d\":\"2.5\",\"a\":[[1],\"x\"]}");
        // "[1]" is array text, not an object, so no object is returned.
        assertNull(Utility.getJSONObjectFromString("[1]"));
        assertNull(Utility.getJSONObjectFromString(null));
        assertNull(Utility.getJSONObjectFromJSONObjectAtKey(null, "k"));
        assertNull(Utility.getJSONObjectFromJSONArrayAtIndex(null, 0));
        assertEquals(0, Utility.getJSONArrayFromJSONObjectAtKey(o, "none").length());
        assertEquals(0, Utility.getJSONArrayFromJSONObjectAtKey(null, "a").length());
        JSONArray a = Utility.getJSONArrayFromJSONObjectAtKey(o, "a");
        assertEquals(1, Utility.getJSONArrayFromJSONArray(a, 0).length());
        // Element 1 is the string "x", not an array, so an empty array comes back.
        assertEquals(0, Utility.getJSONArrayFromJSONArray(a, 1).length());
        assertEquals("x", Utility.getStringFromJSONArray(a, 1));
        // Index 5 is past the array's end and gives "".
        assertEquals("", Utility.getStringFromJSONArray(a, 5));
        assertEquals("", Utility.getStringFromJSONObjectAtKey(o, "none"));
        assertEquals("", Utility.getStringFromJSONObjectAtKey(null, "s"));
        // A JSON null reads as the string "null", unlike a missing key, which gives "".
        assertEquals("null", Utility.getStringFromJSONObjectAtKey(o, "s"));
        assertEquals(0, Utility.getIntFromJSONObjectAtKey(o, "none"));
        assertEquals(-1, Utility.getDoubleFromJSONObjectAtKey(o, "none"), 0);
        assertEquals(-1, Utility.getDoubleFromJSONObjectAtKey(null, "d"), 0);
        // The string "2.5" is read as the number 2.5.
        assertEquals(2.5, Utility.getDoubleFromJSONObjectAtKey(o, "d"), 0);
    }

    @Test
    public void emailAndDateRules() {
        assertTrue(Utility.isEmailValid(EMAIL));
        assertFalse(Utility.isEmailValid("pat.partner@"));
        // An address with a space in it is rejected, as are one with no domain and an empty one.
        assertFalse(Utility.isEmailValid("pat partner@example.com"));
        assertFalse(Utility.isEmailValid(""));

        String format = "yyyy-MM-dd HH:mm:ss";
        // Parsing and then formatting with the same pattern must give back the same text.
        assertEquals("2024-03-01 10:15:00", Utility.convertDateObjectInFormat(
                Utility.convertFormattedStringInDate("2024-03-01 10:15:00", format), format));
        // Empty text gives a null date, and a null date formats as "".
        assertNull(Utility.convertFormattedStringInDate("", format));
        assertEquals("", Utility.convertDateObjectInFormat(null, format));
    }
}
