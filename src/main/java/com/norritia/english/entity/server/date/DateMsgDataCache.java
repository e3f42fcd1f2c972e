/*
 * Wraps one inbox message's detail data as a BaseEntity for caching, with a login name and friend
 * name kept alongside. Callers fill it either field by field through the long setData, which
 * builds a new detail object, or by passing a ready one. writeToParcel then reads that detail
 * object, so it must be set first or parceling throws a NullPointerException.
 */
package com.norritia.english.entity.server.date;

import android.os.Parcel;

import com.norritia.english.support.database.entity.BaseEntity;

import java.util.Date;

/**
 * 将收件箱数据缓存
 */
public class DateMsgDataCache extends BaseEntity {
 
	private DateMsgDetailData dateMsgDetaildata;

	public DateMsgDataCache() {
		super();
	}
	/**
	 * Always replaces the held detail object with a new one rather than updating it; friend
	 * number, name and head URL are not passed here.
	 */
	public void setData(int dateMsgNo, Long senderNo, Long receiverNo, String content, Integer status, Date sendTime, Integer score) {
		DateMsgDetailData data = new DateMsgDetailData();
		data.setDateMsgNo(dateMsgNo);
		data.setSenderNo(senderNo);
		data.setReceiverNo(receiverNo);
		data.setContent(content);
		data.setStatus(status);
		data.setSendTime(sendTime);
		data.setScore(score);
		this.dateMsgDetaildata = data;
	}
	/**
	 * Same effect as setDateMsgdata; both assign the one shared detail field.
	 */
	public void setData(DateMsgDetailData dateMsgDetaildata) {
		this.dateMsgDetaildata = dateMsgDetaildata;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of writes fixes the parcel layout: four longs, content, status int, send time via
	 * writeValue, then friend name and head URL. The loginName and friendName fields of this class
	 * are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(dateMsgDetaildata.getDateMsgNo());
		dest.writeLong(dateMsgDetaildata.getSenderNo());
		dest.writeLong(dateMsgDetaildata.getReceiverNo());
		dest.writeLong(dateMsgDetaildata.getFriendNo());
		dest.writeString(dateMsgDetaildata.getContent());
		dest.writeInt(dateMsgDetaildata.getStatus());
		dest.writeValue(dateMsgDetaildata.getSendTime());
		dest.writeString(dateMsgDetaildata.getFriendName());
		dest.writeString(dateMsgDetaildata.getFriendHeadUrl());
	}
	@Override
	public BaseEntity getEntity() {
		return null;
	}
	public DateMsgDetailData getDateMsgdata() {
		return dateMsgDetaildata;
	}

	public void setDateMsgdata(DateMsgDetailData dateMsgDetaildata) {
		this.dateMsgDetaildata = dateMsgDetaildata;
	}
	private String loginName;
	private String friendName;
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
}
