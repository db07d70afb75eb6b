/*
 * Describes a sales representative and the franchisee they belong to, parcelling id, names,
 * contact details and the nested FranchiseeModel. The Parcel constructor implicitly runs the
 * no-argument BaseModel constructor, so base fields come from SharedPreferenceManager and the
 * AppConstant role rather than from the parcel.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesRepModel extends BaseModel implements Parcelable {
    public long salesRepId;
    public String salesRepFirstName,salesRepLastName,phoneNumber,emailAddress;
    public FranchiseeModel franchiseeModel;

    public SalesRepModel()
    {

    }

    public SalesRepModel(Parcel in) {
        salesRepId = in.readLong();
        salesRepFirstName = in.readString();
        salesRepLastName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
        // The nested franchisee is read with FranchiseeModel's class loader so its CREATOR can be
        // located; it must stay the last value, matching the final write.
        franchiseeModel = in.readParcelable(FranchiseeModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(salesRepId);
        dest.writeString(salesRepFirstName);
        dest.writeString(salesRepLastName);
        dest.writeString(phoneNumber);
        dest.writeString(emailAddress);
        dest.writeParcelable(franchiseeModel,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SalesRepModel> CREATOR = new Creator<SalesRepModel>() {
        @Override
        public SalesRepModel createFromParcel(Parcel in) {
            return new SalesRepModel(in);
        }

        @Override
        public SalesRepModel[] newArray(int size) {
            return new SalesRepModel[size];
        }
    };
}
