/*
 * An abstract Parcelable base whose writeToParcel writes nothing and whose describeContents
 * returns 0. Subclasses supply getEntity.
 */
package com.norritia.english.support.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存入数据库的实体
 */
public abstract class BaseEntity implements Parcelable {

	public BaseEntity() {
	}

	public abstract BaseEntity getEntity();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
