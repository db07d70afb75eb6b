/*
 * Carries a person's id, name, contact, address and provider fields between Android components
 * through a Parcel. The Parcel constructor reads the values back in exactly the order
 * writeToParcel wrote them, and CREATOR turns a parcel into a UserModel by calling that
 * constructor.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Person data shared by affiliates, leads and products. Its parcel holds the BaseModel fields
 * first, then the fields below. Text fields start as "" so a request built from an unfilled model
 * carries no null values.
 */
public class UserModel extends BaseModel implements Parcelable {

    public int userId;
    public String firstName = "", lastName = "", emailAddress = "", phoneNumber = "";
    public String street1 = "", street2 = "", city = "", state = "", zip = "";
    public String providerid = "", providername = "";

    public UserModel()
    {

    }

    public UserModel(Parcel in) {
        // The BaseModel part must be read first, so that the parcel's position is at userId.
        super(in);
        // Each read matches a write in writeToParcel; changing the order on one side only would
        // shift every later value into the wrong field.
        userId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        providerid = in.readString();
        providername = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeString(street1);
        dest.writeString(street2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(providerid);
        dest.writeString(providername);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
