/*
 * Describes a product and parcels its id, text fields and three flags after the UserModel fields.
 * Each boolean is written as an int through AppUtility and converted back on read, since this
 * layout stores flags with writeInt. The constructor's reads must stay in step with writeToParcel.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.essolar.utility.AppUtility;

public class ProductModel extends UserModel implements Parcelable {
    public long productID;
    public String productName,productDescription,addedOn,modifiedOn;
    public boolean isActive, isDeleted, isSelected;

    public ProductModel()
    {

    }

    public ProductModel(Parcel in) {
        super(in);
        // productID is a long, so it is read with readLong; reading an int here would shift every
        // later value.
        productID = in.readLong();
        productName = in.readString();
        productDescription = in.readString();
        addedOn = in.readString();
        modifiedOn = in.readString();
        // Flags are read in the order active, deleted, selected, matching the writes below.
        isActive = AppUtility.getBooleanFromInt(in.readInt());
        isDeleted = AppUtility.getBooleanFromInt(in.readInt());
        isSelected = AppUtility.getBooleanFromInt(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(productID);
        dest.writeString(productName);
        dest.writeString(productDescription);
        dest.writeString(addedOn);
        dest.writeString(modifiedOn);
        dest.writeInt(AppUtility.getIntFromBoolean(isActive));
        dest.writeInt(AppUtility.getIntFromBoolean(isDeleted));
        dest.writeInt(AppUtility.getIntFromBoolean(isSelected));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
