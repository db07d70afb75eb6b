/*
 * Carries an affiliate's login, bonus and payment fields plus linked franchisee and sales-rep
 * records, and flattens them into an Android Parcel after the UserModel fields. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, so a field added to
 * one must go in the other at the same position.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AffiliateModel extends UserModel implements Parcelable {

    public String password,newPassword,bonusMessage,bonusAmount;
    public float amountToBePaid,amountPaid;
    public FranchiseeModel franchiseeModel;
    public SalesRepModel salesRepModel;

    public AffiliateModel()
    {

    }

    /**
     * Reading the superclass first matches the super.writeToParcel call; each nested model is
     * restored with its own class loader so its CREATOR can be found.
     */
    public AffiliateModel(Parcel in) {
        super(in);
        password = in.readString();
        newPassword = in.readString();
        bonusMessage = in.readString();
        amountPaid = in.readFloat();
        amountToBePaid = in.readFloat();
        bonusAmount = in.readString();
        franchiseeModel = in.readParcelable(FranchiseeModel.class.getClassLoader());
        salesRepModel = in.readParcelable(SalesRepModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(password);
        dest.writeString(newPassword);
        dest.writeString(bonusMessage);
        // amountPaid goes before amountToBePaid, the reverse of their declaration order, and the
        // constructor reads them in this same order.
        dest.writeFloat(amountPaid);
        dest.writeFloat(amountToBePaid);
        dest.writeString(bonusAmount);
        dest.writeParcelable(franchiseeModel, flags);
        dest.writeParcelable(salesRepModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AffiliateModel> CREATOR = new Creator<AffiliateModel>() {
        @Override
        public AffiliateModel createFromParcel(Parcel in) {
            return new AffiliateModel(in);
        }

        @Override
        public AffiliateModel[] newArray(int size) {
            return new AffiliateModel[size];
        }
    };
}
