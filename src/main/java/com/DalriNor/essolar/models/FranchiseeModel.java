/*
 * Describes a franchisee and parcels its fields after the BaseModel fields, turning the active
 * flag into an int on write and back into a boolean on read through AppUtility helpers. The
 * private Parcel constructor is called only from CREATOR, and its reads must mirror writeToParcel
 * one for one.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.essolar.utility.AppUtility;

public class FranchiseeModel extends BaseModel implements Parcelable {

    public int franchiseeId, companyCode, franchiseeCode;
    public String franchiseeName, franchiseePhoneNumber, termsAndCondition, franchiseeEmail, franchiseeAddress, franchiseeNameinApp, addedOn, paymentVendorEmail, appCode;
    public boolean isActive;

    public FranchiseeModel()
    {

    }

    /**
     * super(in) consumes the five BaseModel values first, leaving the parcel positioned at
     * franchiseeId.
     */
    private FranchiseeModel(Parcel in) {
        super(in);
        franchiseeId = in.readInt();
        franchiseeName = in.readString();
        franchiseePhoneNumber = in.readString();
        termsAndCondition = in.readString();
        franchiseeCode = in.readInt();
        franchiseeEmail = in.readString();
        franchiseeAddress = in.readString();
        franchiseeNameinApp = in.readString();
        // The flag travels as an int because writeToParcel stores it with writeInt, so it must be
        // read with readInt before conversion.
        isActive = AppUtility.getBooleanFromInt(in.readInt());
        addedOn = in.readString();
        paymentVendorEmail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(franchiseeId);
        dest.writeString(franchiseeName);
        dest.writeString(franchiseePhoneNumber);
        dest.writeString(termsAndCondition);
        dest.writeInt(franchiseeCode);
        dest.writeString(franchiseeEmail);
        dest.writeString(franchiseeAddress);
        dest.writeString(franchiseeNameinApp);
        dest.writeInt(AppUtility.getIntFromBoolean(isActive));
        dest.writeString(addedOn);
        dest.writeString(paymentVendorEmail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FranchiseeModel> CREATOR = new Creator<FranchiseeModel>() {
        @Override
        public FranchiseeModel createFromParcel(Parcel in) {
            return new FranchiseeModel(in);
        }

        @Override
        public FranchiseeModel[] newArray(int size) {
            return new FranchiseeModel[size];
        }
    };
}
