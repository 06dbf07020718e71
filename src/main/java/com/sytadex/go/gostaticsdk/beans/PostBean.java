/*
 * Plain holder for one statistics record, filled by the caller or by DataBaseProvider and sent by
 * BaseConnectHandle, which sets mState to 3 once the server accepts it.
 */
package com.sytadex.go.gostaticsdk.beans;

/**
 * 一条待上传的统计数据
 */
public class PostBean {
	public int mFunId; // 功能号
	/**
	 * Together with mFunId this value identifies the stored row when it is deleted.
	 */
	public long mId; // 生成时间(ms)，也用作数据库中的标识
	public String mChannel;
	public boolean mIsPay;
	public String mProductID;
	public boolean mNeedRootInfo;
	public String mKey;
	public boolean mIsNew;
	public int mFunctionId;
	public String mSender;
	public String mOptionCode;
	public String mEntrance;
	public String mTypeID;
	public int mPosition;
	public int mOptionResult;
	public int mDataOption;
	public String mUrl;
	public String mData;
	public String mTimeStamp;
	public int mState; // 3 表示已上传
	public boolean mFromDB; // 是否取自数据库
	public int mReTryCount;
}
