/*
 * Represents a referred lead with contact dates, amounts, status and product link, parcelled after
 * the UserModel fields. Dates travel as strings formatted with one shared pattern and are parsed
 * back on read, and the status enum travels as an int. The read and write sequences must match
 * exactly, and each date step catches NullPointerException so one bad date does not abort the
 * rest.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.Date;

public class LeadModel extends UserModel implements Parcelable {

    public Date referredOn,contactedOn;
    public String preferredTimeToBeContacted,productName,notes;
    public float amountEarned,avgElectricityBill;
    public AppConstant.LeadStatus status;
    public int affiliateId,productId;

    public LeadModel()
    {

    }

    public LeadModel(Parcel in) {
        super(in);
        preferredTimeToBeContacted = in.readString();

        // readString runs before parsing, so the string slot is consumed even if parsing throws;
        // the date then stays null and later reads stay aligned.
        try {
            referredOn = AppUtility.getDateFromString(in.readString(), "EEE MMM dd HH:mm:ss zzz yyyy ");
        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        try {
            contactedOn = AppUtility.getDateFromString(in.readString(), "EEE MMM dd HH:mm:ss zzz yyyy ");
        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        amountEarned = in.readFloat();
        avgElectricityBill = in.readFloat();
        status = AppUtility.getLeadStatus(in.readInt());
        notes = in.readString();
        affiliateId = in.readInt();
        productId = in.readInt();
        productName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preferredTimeToBeContacted);

        // If formatting throws NullPointerException, an empty string is written instead so the
        // slot count is unchanged and the reader stays in step.
        try {
            dest.writeString(AppUtility.getStringFromDate(referredOn, "EEE MMM dd HH:mm:ss zzz yyyy "));
        } catch (NullPointerException e) {
            dest.writeString("");
        }

        try {
            dest.writeString(AppUtility.getStringFromDate(contactedOn, "EEE MMM dd HH:mm:ss zzz yyyy "));
        } catch (NullPointerException e) {
            dest.writeString("");
        }

        dest.writeFloat(amountEarned);
        dest.writeFloat(avgElectricityBill);
        // Status is stored as its enum ordinal and the reader passes that int to
        // AppUtility.getLeadStatus, so reordering the LeadStatus constants changes how parcelled
        // values map back.
        dest.writeInt(status.ordinal());
        dest.writeString(notes);
        dest.writeInt(affiliateId);
        dest.writeInt(productId);
        dest.writeString(productName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeadModel> CREATOR = new Creator<LeadModel>() {
        @Override
        public LeadModel createFromParcel(Parcel in) {
            return new LeadModel(in);
        }

        @Override
        public LeadModel[] newArray(int size) {
            return new LeadModel[size];
        }
    };

    /**
     * Joins the inherited first and last names with one space, so "X" and "Y" give "X Y"; a null
     * part appears as the text "null".
     */
    public String getFullname() {
        return firstName+" "+lastName;
    }
}
