/*
 * Pairs a page of data with its Paging info so that the pair can travel through a Parcel.
 * writeToParcel writes data with writeValue and then paging, and the Parcel constructor reads them
 * back in that same order. The static CREATOR is what the framework uses to rebuild an instance.
 */
package com.bellator.haowawang.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分页返回的 data：本页数据和分页信息。可放进 Bundle 传给列表页，
 * 所以 data 须能被 Parcel.writeValue 写出（如元素为 Parcelable 或 Serializable 的 List）。
 */
public class DataPaging<T> implements Parcelable {

    private T data;
    private Paging paging;

    public DataPaging() {
    }

    @SuppressWarnings("unchecked")
    protected DataPaging(Parcel in) {
        // Read order must match writeToParcel: data first, then paging. The cast is unchecked, so
        // a wrong T only fails where the data is later used.
        data = (T) in.readValue(DataPaging.class.getClassLoader());
        paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public T getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeParcelable(paging, flags);
    }

    public static final Creator<DataPaging> CREATOR = new Creator<DataPaging>() {
        @Override
        public DataPaging createFromParcel(Parcel in) {
            return new DataPaging(in);
        }

        @Override
        public DataPaging[] newArray(int size) {
            return new DataPaging[size];
        }
    };
}
