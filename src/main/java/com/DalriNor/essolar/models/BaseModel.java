/*
 * Holds the device, role and session fields shared by the models that extend it, and parcels them
 * in a fixed order that subclasses calling super(in) read first.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SharedPreferenceManager;

public class BaseModel implements Parcelable{

    public int roleId;
    public String deviceId,deviceType,deviceToken="123",sessionToken,message;

    /**
     * A new model is stamped with the stored push registration id, the session token, the ROLE_ID
     * constant and the device type, so callers building a request need not set them; the "123"
     * initializer is replaced by whatever getGCMRegisterId returns.
     */
    public BaseModel()
    {
        deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
        sessionToken = SharedPreferenceManager.getSharedInstance().getSessionToken();
        roleId = AppConstant.ROLE_ID;
        deviceType = "Android";
    }

    public BaseModel(Parcel in) {
        roleId = in.readInt();
        deviceId = in.readString();
        deviceType = in.readString();
        deviceToken = in.readString();
        sessionToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roleId);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(deviceToken);
        dest.writeString(sessionToken);
    }

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            return new BaseModel(in);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };
}
