/*
 * Pairs an error code with its message and passes them through a Parcel as an int followed by a
 * string, read back in the same order.
 */
package com.DalriNor.essolar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorModel implements Parcelable {
    public int errorCode;
    public String errorMessage;


    public ErrorModel(Parcel in) {
        errorCode = in.readInt();
        errorMessage = in.readString();
    }

    /**
     * Leaves errorCode at 0 and errorMessage null until the caller sets them.
     */
    public ErrorModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorModel> CREATOR = new Creator<ErrorModel>() {
        @Override
        public ErrorModel createFromParcel(Parcel in) {
            return new ErrorModel(in);
        }

        @Override
        public ErrorModel[] newArray(int size) {
            return new ErrorModel[size];
        }
    };
}
