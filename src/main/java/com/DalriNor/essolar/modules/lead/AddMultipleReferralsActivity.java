/*
 * Lets the user pick people from the device address book and send them all as referrals in one
 * request. onCreate reads every contact that has a name, a phone number and an email into
 * contactObjectArrayList and gives that list to CustomContactsItemAdapter. The submit button turns
 * the adapter's selected contacts into JSON with Gson. It sends them through ApiClient with the
 * user id, session token and product id read from SharedPreferenceManager. ApiClient answers
 * through onSuccessResponse or onErrorResponse. Both close the progress dialog on the main thread,
 * and the success path parses the reply into status and message and leaves the screen when status
 * is 1.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.ContactObject;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddMultipleReferralsActivity extends Activity implements View.OnClickListener, ApiResponseListener
{
    /**
     * Created in onCreate after readContacts has filled the list; onClick reads the user's
     * selection from it.
     */
    CustomContactsItemAdapter adapter;
    ApiClient apiClient;
    /**
     * One dialog for the whole screen: it is shown from a submit tap until one of the two response
     * callbacks dismisses it.
     */
    ProgressDialog pd;
    /**
     * Written by processMultipleLeadsResponse and read right after it in onSuccessResponse; 1
     * means the server accepted the referrals.
     */
    int status = 0;
    String message = "";
    /**
     * Read once in onCreate from the saved affiliate model and sent as a string with each submit.
     */
    int userId = 0;
    private ListView lvitems;
    /**
     * readContacts replaces this field with a new list, so only an adapter built after
     * readContacts sees the loaded contacts.
     */
    ArrayList<ContactObject> contactObjectArrayList = new ArrayList<ContactObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
        setActionbar();

        pd = new ProgressDialog(AddMultipleReferralsActivity.this);
        pd.setMessage(getResources().getString(R.string.txt_please_wait));
        pd.setCancelable(false);

        userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
        apiClient = new ApiClient(this);

        lvitems = (ListView) findViewById(R.id.lvitems);
        findViewById(R.id.btnsubmit).setOnClickListener(this);

        pd.show();
        readContacts();
        pd.dismiss();

        // This must follow readContacts: an adapter built earlier would keep the old, empty list
        // object.
        adapter = new CustomContactsItemAdapter(this, contactObjectArrayList);
        lvitems.setAdapter(adapter);
    }


    /**
     * Queries all contacts, then runs a phone query and an email query for each contact by its id.
     * A contact is kept only when its name, a phone and an email are all non-empty. For example, a
     * contact with a phone but no email is dropped, and one with two numbers keeps whichever row
     * the phone cursor returns last.
     */
    public void readContacts()
    {
        contactObjectArrayList = new ArrayList<ContactObject>();
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        // With no contacts the list stays empty, and the cursor is still closed below.
        if (cur.getCount() > 0)
        {
            String contactName = "";
            String contactNumber = "";
            String emailAddress = "";
            while (cur.moveToNext())
            {
                // reset per contact so values don't carry over from the previous one
                contactNumber = "";
                emailAddress = "";

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                contactName = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as a string and parsed. Contacts without a phone skip
                // both sub-queries, so their number and email stay empty and the check below drops
                // them.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
                {
                    System.out.println("name : " + contactName + ", ID : " + id);

                    // get the phone number
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // Each row overwrites contactNumber, so only the last number survives.
                    while (pCur.moveToNext())
                    {
                        contactNumber = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        System.out.println("phone" + contactNumber);
                    }
                    pCur.close();


                    // The email lookup sits inside the phone branch, so contacts without a phone
                    // number never get this query.
                    Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

                    while (emails.moveToNext())
                    {
                        emailAddress = emails.getString(emails.getColumnIndex(
                                ContactsContract.CommonDataKinds.Email.DATA));

                        System.out.println("Email " + emailAddress);
                    }
                    emails.close();
                }

                if (!contactName.equalsIgnoreCase("") && !contactNumber.equalsIgnoreCase("") &&
                        !emailAddress.equalsIgnoreCase(""))
                {
                    // All three values are non-empty here, so setContactsData returns a filled
                    // object rather than null.
                    ContactObject contactObject = setContactsData(contactName, contactNumber, emailAddress);
                    contactObjectArrayList.add(contactObject);
                }
            }
        }
        cur.close();
    }

    /**
     * Splits the name at the first space. For "Mary Ann Smith" the first name is "Mary" and the
     * last name is "Ann Smith". A name without a space fills only firstName. Returns null if
     * any argument is null.
     */
    private ContactObject setContactsData(String contactName, String phoneNumber, String emailAddress)
    {
        String firstName = "";
        String lastName = "";

        ContactObject contactObject = new ContactObject();
        if (contactName != null && phoneNumber != null && emailAddress != null)
        {
            if (!contactName.equalsIgnoreCase(""))
            {
                if (checkForSpace(contactName))
                {
                    // indexOf finds the first space. For "Bob " the last name is the empty string,
                    // and for " Bob" the first name is empty.
                    firstName = contactName.substring(0, contactName.indexOf(' '));
                    lastName = contactName.substring(contactName.indexOf(' ') + 1);
                    contactObject.firstName = firstName;
                    contactObject.lastName = lastName;
                }
                else
                    contactObject.firstName = contactName;
            }

            // An empty value leaves the field at whatever ContactObject sets by default.
            if (!phoneNumber.equalsIgnoreCase(""))
                contactObject.phoneNumber = phoneNumber;

            if (!emailAddress.equalsIgnoreCase(""))
                contactObject.email = emailAddress;

            return contactObject;
        }
        else
            return null;
    }

    /**
     * True if any character is a plain space, the character the name is split at. A null string
     * returns false.
     */
    private boolean checkForSpace(String itemName)
    {
        if (itemName != null)
        {
            for (int index = 0; index < itemName.length(); index++)
            {
                if (itemName.charAt(index) == ' ')
                    return true;
            }
            return false;
        }
        else
            return false;
    }

    /**
     * The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
     */
    public void setActionbar()
    {
        getActionBar().setTitle(R.string.add_referrals_title);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The up arrow closes the screen the same way as the back key.
        if (menuItem.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnsubmit)
        {
            ArrayList<ContactObject> selectedContact = adapter.getSelectedContact();
            // An empty selection shows a Toast and sends nothing, so the dialog is not shown.
            if (selectedContact.size() > 0)
            {
                // The selected ContactObjects become one JSON array, sent as a single string
                // parameter.
                String contactString = new Gson().toJson(selectedContact);
                String sessionToken = SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
                long productID = SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID;
                // Stays visible until onSuccessResponse or onErrorResponse dismisses it.
                pd.show();

                // onSuccessResponse compares the request URL against this same string to route the
                // reply, so the two must stay identical.
                apiClient.addMultipleReferrals("https://partners.leadportal.example/public/webservice/add-lead-array",
                        contactString, String.valueOf(userId), sessionToken, String.valueOf(productID));
            }
            else
                Toast.makeText(AddMultipleReferralsActivity.this, "Please select contact",
                        Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void isConnected(boolean isConnected)
    {
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode)
    {
        // Posted to the main looper so the dialog and Toasts are touched on the UI thread,
        // whatever thread ApiClient calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {

            @Override
            public void run()
            {
                if (pd.isShowing())
                    pd.dismiss();

                // Replies to any other request only close the dialog.
                if (requestService.equalsIgnoreCase("https://partners.leadportal.example/public/webservice/add-lead-array"))
                {
                    try
                    {
                        processMultipleLeadsResponse(responseString);
                        // On status 1 the server message is shown and the screen closes. Any other
                        // value, including the 0 set when parsing fails, shows the message and
                        // keeps the screen open so the user can submit again.
                        if (status == 1)
                        {
                            Toast.makeText(AddMultipleReferralsActivity.this, message, Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                        else
                            Toast.makeText(AddMultipleReferralsActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, final int statusCode)
    {
        // The error path only closes the dialog; no message is shown to the user.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {

            @Override
            public void run()
            {
                if (pd.isShowing())
                    pd.dismiss();
            }
        });
    }

    /**
     * Expects a JSON object with an int "success" and a string "message". If parsing fails, status
     * is 0 and the message is the generic error text.
     */
    public void processMultipleLeadsResponse(String responseString)
    {
        Log.d("Response String", responseString);
        try
        {
            JSONObject obj = new JSONObject(responseString);
            status = obj.getInt("success");
            message = obj.getString("message");
        }
        catch (Exception e)
        {
            status = 0;
            message = getString(R.string.txt_some_thing_wrong);
        }
    }
}
