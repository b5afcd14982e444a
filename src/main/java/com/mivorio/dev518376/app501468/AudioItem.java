/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a fresh empty item,
 * so an item read back from a parcel is a new object, not the one written.
 */
package com.mivorio.dev518376.app501468;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio that an audio player broadcast carries.
 */
public class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
