/*
 * Exercises lead entry. AddLeadActivity validates and submits a single referral, fills its form
 * from a picked contact, uploads a CSV of referrals, and hands off to AddMultipleReferralsActivity
 * for sending ticked contacts. A further test points ApiClient at a socket that never answers. The
 * lead tests first log in and save product 1, "Solar Panels", as the selected product, which the
 * form shows and the server records. The nested Contacts provider serves five fixed people; tests
 * that read contacts register it and grant READ_CONTACTS before building the activity.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.ProductModel;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddLeadActivityTest extends AppTestBase {

    @Test
    public void leadIsValidatedSentAndShownAsUnverified() {
        logInWithProduct();
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
        assertEquals("Solar Panels", text(add, R.id.product_text));

        set(add, R.id.fname_text, "Nora");
        set(add, R.id.phone_text, "5550301");
        // With only the first name and phone filled, submitting shows the all-fields-required
        // alert and leaves the activity open.
        add.findViewById(R.id.submit_lead_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.all_fields_required), shadowOf(alert).getMessage().toString());
        assertFalse(add.isFinishing());

        // Clicking the preferred time opens a TimePickerDialog. 15:05 confirmed there is shown in
        // 12-hour form as "03:05 PM", and that same string is what the server receives.
        add.findViewById(R.id.preferred_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(15, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("03:05 PM", text(add, R.id.preferred_time));

        set(add, R.id.lname_text, "Nguyen");
        set(add, R.id.email_text, "nora@example.com");
        set(add, R.id.city_text, "Peoria");
        set(add, R.id.notes_text, "Call after 5");
        add.findViewById(R.id.submit_lead_button).performClick();
        // The activity finishes once the lead is accepted, so waiting on isFinishing orders the
        // toast and server checks after the reply.
        waitFor("lead added", add::isFinishing);
        assertEquals("Referral added successfully.", ShadowToast.getTextOfLatestToast());
        // Looks up the stored lead by the email entered above; productID comes from the saved
        // product model, not from a form field.
        JsonObject lead = server.lead("nora@example.com");
        assertEquals("Nguyen", lead.get("lastName").getAsString());
        assertEquals("03:05 PM", lead.get("preferredContactTime").getAsString());
        assertEquals("Peoria", lead.get("city").getAsString());
        assertEquals("1", lead.get("productID").getAsString());

        // The history's first page lists unverified leads; its adapter appears only after the
        // history loads, hence the wait.
        LeadHistoryActivity history = Robolectric.buildActivity(LeadHistoryActivity.class).setup().get();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) history.findViewById(R.id.pager)).getAdapter();
        ListView unverified = pages.getItem(0).getView().findViewById(R.id.listview);
        waitFor("history", () -> unverified.getAdapter() != null);
        assertEquals("Nora Nguyen", ((TextView) SelectProductActivityTest.row(unverified, 0)
                .findViewById(R.id.name_textview)).getText().toString());
        // Tapping the new row opens LeadInfoActivity, whose notes field must show the notes typed
        // in the form.
        unverified.performItemClick(SelectProductActivityTest.row(unverified, 0), 0, 0);
        assertEquals("Call after 5", text(startedActivity(LeadInfoActivity.class), R.id.notes_text));
    }

    @Test
    public void pickedContactFillsTheForm() {
        logInWithProduct();
        // Registers the Contacts provider under the contacts authority, so the activity's contact
        // queries reach the fixed PEOPLE table.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class).setup().get();

        // The menu item starts ACTION_PICK for a result. Feeding back contact 1's URI makes the
        // activity read that contact and then its phone and email data rows.
        shadowOf(add).clickMenuItem(R.id.open_contact_button);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

        // Ann's display name "Ann Lee Park" splits at its first space: "Ann" goes to the first
        // name and "Lee Park" to the last name.
        assertEquals("Ann", text(add, R.id.fname_text));
        assertEquals("Lee Park", text(add, R.id.lname_text));
        // Non-digits are stripped because the phone may come back formatted.
        assertEquals("5550401", text(add, R.id.phone_text).replaceAll("[^0-9]", ""));
        assertEquals("ann@example.com", text(add, R.id.email_text));

        // Contact 5's name holds a tab and no space, so the whole name lands unsplit in the
        // first-name field.
        shadowOf(add).clickMenuItem(R.id.open_contact_button);
        pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        assertEquals("Eve\tTab", text(add, R.id.fname_text));
    }

    @Test
    public void csvOfReferralsIsUploadedAndOtherFilesRefused() throws Exception {
        logInWithProduct();
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
        File csv = File.createTempFile("referrals", ".csv");
        // A header line plus two data rows, so the import reply must count 2 referrals.
        Files.write(csv.toPath(), "First Name,Last Name,Email,Phone\nCal,Csv,cal@example.com,5550501\nDee,Csv,dee@example.com,5550502\n".getBytes());

        // The CSV menu item starts ACTION_GET_CONTENT; a file URI ending in .csv is accepted and
        // uploaded.
        shadowOf(add).clickMenuItem(R.id.open_csv_button);
        Intent get = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        shadowOf(add).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        waitFor("upload reply", () -> "2 referrals imported successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The most recent recorded request must be the import call, carrying the session token
        // stored at login.
        JsonObject request = server.requests().get(server.requests().size() - 1);
        assertEquals("webservice/import-referral", request.get("call").getAsString());
        assertEquals(SharedPreferenceManager.getSharedInstance().getSessionToken(), request.get("sessionToken").getAsString());
        assertEquals("Csv", server.lead("dee@example.com").get("lastName").getAsString());

        // A content URI from the downloads provider; its stream is registered on the shadow
        // resolver so the activity can read the single data row through it.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/more.csv");
        shadowOf(add.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("First Name,Last Name,Email,Phone\nEve,Csv,eve@example.com,5550503\n".getBytes()));
        shadowOf(add).clickMenuItem(R.id.open_csv_button);
        get = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(get, Activity.RESULT_OK, new Intent().setData(picked));
        // With one row, the reply uses the singular "referral" wording.
        waitFor("upload reply", () -> "1 referral imported successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5550503", server.lead("eve@example.com").get("phoneNumber").getAsString());

        // A .txt file is refused with a toast.
        File text = File.createTempFile("referrals", ".txt");
        shadowOf(add).clickMenuItem(R.id.open_csv_button);
        get = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Please select csv File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickedDeviceContactsAreSentAsReferrals() {
        logInWithProduct();
        // Same provider and permission setup as the contact-pick test, since the
        // multiple-referrals screen lists the same device contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class).setup().get();

        // This menu item starts AddMultipleReferralsActivity, which lists device contacts with a
        // checkbox per row.
        shadowOf(add).clickMenuItem(R.id.add_multiple_referrals_button);
        AddMultipleReferralsActivity multiple = startedActivity(AddMultipleReferralsActivity.class);
        ListView list = multiple.findViewById(R.id.lvitems);
        // The provider holds five people, but the list shows three.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ann Lee Park", ((TextView) SelectProductActivityTest.row(list, 0).findViewById(R.id.tvname)).getText().toString());
        assertEquals("bo@example.com", ((TextView) SelectProductActivityTest.row(list, 1).findViewById(R.id.tvemail)).getText().toString());

        // Submitting with nothing ticked only shows a toast and keeps the screen open.
        multiple.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please select contact", ShadowToast.getTextOfLatestToast());

        ((CheckBox) SelectProductActivityTest.row(list, 1).findViewById(R.id.cbselected)).performClick();
        // With only Bo ticked, one referral is sent and the screen finishes; unticked Ann never
        // reaches the server.
        multiple.findViewById(R.id.btnsubmit).performClick();
        waitFor("referrals sent", multiple::isFinishing);
        assertEquals("1 referral added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("5550402", server.lead("bo@example.com").get("phoneNumber").getAsString());
        assertEquals(null, server.lead("ann@example.com"));
    }

    @Test
    public void referralsToAServerThatNeverAnswersFailWithinSeconds() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // Port 0 binds a free port. Nothing ever reads from or replies on this socket, so the
        // request can end only by timing out.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Only onErrorResponse records anything; its message is the one asserted once the wait
            // ends.
            new ApiClient(RuntimeEnvironment.getApplication(), new ApiResponseListener() {
                public void onSuccessResponse(String serviceName, String jsonString, int result) {
                }

                public void onErrorResponse(String serviceName, String message, int result) {
                    error.set(message);
                }

                public void isConnected(boolean yes) {
                }
            }).addMultipleReferrals("http://127.0.0.1:" + silent.getLocalPort() + "/add-lead-array", "[]", "101", "token", "1");
            // The wait sits inside the try block so the socket stays open until the error arrives.
            waitFor("the request to time out", () -> error.get() != null);
        }
        assertEquals("Unable to connect. Please check your internet connection.", error.get());
    }

    /**
     * Logs in, then saves product ID 1 named "Solar Panels". AddLeadActivity shows this product
     * and submits its ID as productID.
     */
    private void logInWithProduct() {
        logIn();
        ProductModel product = new ProductModel();
        product.productID = 1;
        product.productName = "Solar Panels";
        SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(product);
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Device contacts: Ann (name, phone, email), Bo (name, phone, email), Cy (no phone),
     * Di (no email), Eve (a tab in the name).
     */
    public static class Contacts extends ContentProvider {
        /**
         * Columns: contact id, display name, has-phone flag, phone, email. An empty string means
         * the person has no such data row.
         */
        private static final String[][] PEOPLE = {
                {"1", "Ann Lee Park", "1", "5550401", "ann@example.com"},
                {"2", "Bo", "1", "5550402", "bo@example.com"},
                {"3", "Cy Nophone", "0", "", "cy@example.com"},
                {"4", "Di Nomail", "1", "5550404", ""},
                {"5", "Eve\tTab", "1", "5550405", "eve@example.com"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths under /data/ are answered as phone or email data rows; any other path is
            // answered as contact rows.
            String path = uri.getPath();
            if (path.startsWith("/data/")) {
                boolean phones = path.startsWith("/data/phones");
                // /data/phones selects the phone NUMBER column; any other data path selects
                // Email.DATA.
                String column = phones ? ContactsContract.CommonDataKinds.Phone.NUMBER
                        : ContactsContract.CommonDataKinds.Email.DATA;
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", column});
                for (String[] p : PEOPLE) {
                    String value = phones ? p[3] : p[4];
                    // args[0] carries the contact id. Empty values add no row, so Cy yields no
                    // phone rows and Di no email rows.
                    if (p[0].equals(args[0]) && !value.isEmpty()) {
                        cursor.addRow(new Object[]{p[0], value});
                    }
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] p : PEOPLE) {
                // /contacts returns all five people, /contacts/<id> only the matching one, and any
                // other path an empty cursor.
                if (path.equals("/contacts") || path.equals("/contacts/" + p[0])) {
                    cursor.addRow(new Object[]{p[0], p[1], Integer.parseInt(p[2])});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
