/*
 * Carries the current page and whether another page follows, and can be sent through a Parcel. The
 * boolean is written as one byte, 1 for true and 0 for false, and any non-zero byte reads back as
 * true. The int goes first and the byte second, in both directions.
 */
package com.bellator.haowawang.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播列表的分页信息：page 为当前页，nextPage 表示后面是否还有数据。
 */
public class Paging implements Parcelable {

    private int page;
    private boolean nextPage;

    public Paging() {
    }

    protected Paging(Parcel in) {
        page = in.readInt();
        nextPage = in.readByte() != 0;
    }

    public int getPage() {
        return page;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeByte((byte) (nextPage ? 1 : 0));
    }

    public static final Creator<Paging> CREATOR = new Creator<Paging>() {
        @Override
        public Paging createFromParcel(Parcel in) {
            return new Paging(in);
        }

        @Override
        public Paging[] newArray(int size) {
            return new Paging[size];
        }
    };
}
