/*
 * Holds a purchase's fields, but only SKU, price and quantity cross a Parcel, so a parcelled copy
 * has a null store and result, as toString shows.
 */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PlayHaven SDK: a purchase, as a placement returns it and as purchase tracking
 * sends it.
 */
public class Purchase implements Parcelable {
	public enum Store { Google }

	public enum Result { Bought }

	private String mSKU;
	private String mPrice;
	private Store mStore;
	private int mQuantity;
	private Result mResult;

	public Purchase() {
	}

	public String getSKU() {
		return mSKU;
	}

	public void setSKU(String sku) {
		mSKU = sku;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public void setStore(Store store) {
		mStore = store;
	}

	public void setQuantity(int quantity) {
		mQuantity = quantity;
	}

	public void setResult(Result result) {
		mResult = result;
	}

	@Override
	public String toString() {
		return mSKU + " " + mPrice + " " + mStore + " " + mQuantity + " " + mResult;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSKU);
		dest.writeString(mPrice);
		dest.writeInt(mQuantity);
	}

	public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
		public Purchase createFromParcel(Parcel in) {
			Purchase purchase = new Purchase();
			purchase.mSKU = in.readString();
			purchase.mPrice = in.readString();
			purchase.mQuantity = in.readInt();
			return purchase;
		}

		public Purchase[] newArray(int size) {
			return new Purchase[size];
		}
	};
}
