/*
 * Collects usage statistics from the host app, queues them as PostBean records and uploads them
 * from a background thread, storing them in a local database when offline or when sending stops.
 * Each public upload method fills a PostBean, appends it to the synchronized buffer list and calls
 * startTask. When online and idle, startTask starts the Looper thread; when offline, it writes the
 * buffer and queue to the database. The thread drains mQueue and refills it from the buffer when
 * empty, gives each bean up to three attempts, and deletes sent beans from the database. A
 * connectivity receiver reloads stored beans after a random delay, with database reads limited to
 * one a minute, and two builders format "||"-separated records for function ids 19 and 17.
 */
package com.sytadex.go.gostaticsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.connect.BaseConnectHandle;
import com.sytadex.go.gostaticsdk.connect.PostFactory;
import com.sytadex.go.gostaticsdk.database.DataBaseProvider;
import com.sytadex.go.gostaticsdk.plugin.Prettify;
import com.sytadex.go.gostaticsdk.utiltool.DrawUtils;
import com.sytadex.go.gostaticsdk.utiltool.Machine;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Kept as a single instance in mSelf. Almost every field is created only in the private
 * constructor when it gets a non-null context, which is why many methods check mContext first.
 */
public class StatisticsManager {

	public static final String TAG = "StatisticsManager";

	public static final String STATISTICS_DATA_CODE = "UTF-8";

	// 产品定义
	public static final int PRODUCT_GOLAUNCHEREX = 1;

	public static final String UPLOAD_URL = "https://stats.example/GOClientData/DR?ptl=10&is_zip=1";
	public static String TEST_UPLOADURL = "https://192.168.163.90/GOClientData/DR?ptl=10&is_zip=1";

	/**
	 * Channel-control endpoint. CheckChannelParam uses TEST_CHANNEL_CONTROL_URL instead when
	 * mDebugMode is set, and that test field is non-final so it can be reassigned at runtime.
	 */
	private static final String UPDATA_CHANNEL_CONTROL_URL = "https://stats.example/GOClientData/ComCtrl";
	public static String TEST_CHANNEL_CONTROL_URL = "https://192.168.163.90/GOClientData/ComCtrl";

	// 统计字段分割符
	protected final static String STATISTICS_DATA_SEPARATE_STRING = "||";
	// 以下是基本信息(19)的所有字段
	public static final int BASIC_FUN_ID = 19; // 功能号

	// 以下是基本操作信息(17)的所有字段
	public static final int BASIC_OPTION_FUN_ID = 17; // 功能号

	/**
	 * Throttle window for getPostDataFromDBTask, so the database is read at most once per minute.
	 */
	protected static final long ONE_MINUTES = 60000;

	/**
	 * Stored in mFunId like the other function ids, so PostFactory.produceHandle can choose a
	 * connection handle for it.
	 */
	public static final int CHANNEL_CONTROL_FUN_ID = 530001; // 功能号

	public static final String CONTROL_STATUS = "control_status";
	
	// 请求返回的json头
	public static final String JSON_REPONSE_RESULT = "upload_status";

	public static final String JSON_REPONSE_RESULT_OK = "OK";

	// 获得是否显示马卡启动
	public static final String JSON_IS_DISPLAY_MARKET = "is_display_market";

	private Context mContext;

	private static StatisticsManager mSelf;

	private Prettify mPrettify;

	public final static String BASIC_CONTROL = "&is_response_json=1";// 基本控制命令

	private static final String POST_THEARD_NAME = "gostatiscs_posd_thread";

	private DataBaseProvider mDBProvider;

	private PostQueue mQueue;

	/**
	 * The public upload methods write beans here first, under this list's own monitor. The looper
	 * moves them into mQueue only when mQueue is empty, and saveDataTODB flushes them to the
	 * database.
	 */
	private LinkedList<PostBean> mBufferQueue;

	/**
	 * Filled lazily by both record builders, and fetched again on each build while it is null or
	 * blank.
	 */
	private String mCountry;
	/**
	 * Serializes importing from and saving to the database, so getPostDataFromDBTask and
	 * saveDataTODB never interleave.
	 */
	private Object mMutex;

	private Looper mLooper;

	private String mGoId;

	private boolean mDebugMode = false; // true表示当前是调试模式。

	private SoftManager mSoftManager;

	/***
	 * GOLAUNCHEREX 主Action
	 */
	private static final String GOLAUNCHER_MAIN_ACTION = "com.sytadex.go.launcherex.MAIN"; // go桌面主Action

	private static final String SDK_VER = "1.03";

	/**
	 * -1 and null mean not loaded yet. getVersionInfo fills both on first use; if the lookup
	 * fails, they keep these values and the lookup is tried again on the next call.
	 */
	private int mVersionCode = -1;
	private String mVersionName = null;

	/**
	 * 监听网络状况变化的广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Machine.isNetworkOK(context)) {
					UtilTool.log(TAG, "net connection ok , check post queue!");
					// The wait runs on a new thread so onReceive returns at once. nextInt(30000) +
					// 20000 gives 20000 to 49999 ms; for example, a draw of 5000 sleeps 25000 ms.
					new Thread() {
						@Override
						public void run() {
							super.run();
							// 网络刚激活时延迟20~50s再发送
							try {
								// 20~50s内的随机时间
								int sleepTime =(new Random().nextInt(30 * 1000)) + (20 * 1000);
								UtilTool.log(TAG, "sleep:" + sleepTime);
								sleep(sleepTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The network is checked again after the sleep because the connection
							// may have dropped in the meantime.
							if (Machine.isNetworkOK(context)) {
								checkPostTask();
							}
						}
					}.start();
				} else {
					UtilTool.log(TAG, "lost network,quit!");
					// With mQuit set, the looper thread takes its quit branch on the next pass,
					// stores unsent beans through quitPost and ends.
					mQuit = true;
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// For ACTION_PACKAGE_ADDED the data URI is package:<name>, so the scheme-specific
				// part is the installed package name.
				handleAppInstall(intent.getData().getSchemeSpecificPart());
			}
		}
	};

	/**
	 * 仅在API 7以上的机型启用美化
	 */
	private void startPrettify() {
		// 仅对GO桌面启用
		if (!mContext.getPackageName().equals("com.sytadex.go.launcherex")) {
			return;
		}
		// 美化在简体版本开
		if (!Machine.isCNUser(mContext)) {
			return;
		}

		// Build.VERSION.SDK_INT只支持API 4级以上 包括4级
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mPrettify = new Prettify(mContext);
		}
	}

	/**
	 * Synchronized so concurrent first calls build a single instance. It returns null if the first
	 * call passes a null context. The application context is stored so the singleton does not keep
	 * a caller's Activity alive.
	 */
	public static synchronized StatisticsManager getInstance(Context context) {
		if (context != null && mSelf == null) {
			mSelf = new StatisticsManager(context.getApplicationContext());
		}
		return mSelf;
	}
	
	/**
	 * 退出接口，app退出时需要调用此接口释放相关资源
	 */
	public void destory() {
		// 退出统计，销毁统计相关资源
		try {
			// mQuit is set first so a running looper stops on its next pass and saves its queue to
			// the database.
			mQuit = true;
			if (mPrettify != null) {
				mPrettify.clear();
			}

			if (mContext != null) {
				// One receiver object was registered with two filters; a single unregisterReceiver
				// removes both. Any exception, such as the receiver not being registered, is
				// ignored.
				mContext.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
		}

		// 清空静态数据，清空引用对象
		mSelf = null;
	}

	public void enableLog(boolean enable) {
		UtilTool.enableLog(enable);
	}

	/**
	 * 调试模式，将使用测试服务器来上传数据
	 */
	public void setDebugMode() {
		// Nothing here turns debug mode back off. Setting it also turns logging on.
		mDebugMode = true;
		enableLog(mDebugMode);
	}

	public boolean getDebugMode() {
		return mDebugMode;
	}

	/**
	 * The database provider, queues, looper and mutex are created before the receivers are
	 * registered and startTask runs, because both of those use them. With a null context, every
	 * field stays null.
	 */
	private StatisticsManager(Context context) {
		if (null != context) {
			mContext = context;
			mSelf = this;
			DrawUtils.resetDensity(context);

			mDBProvider = new DataBaseProvider(context);
			mQueue = new PostQueue();
			mBufferQueue = new LinkedList<PostBean>();
			mLooper = new Looper();

			// 初始化自定义的锁
			mMutex = new Object();
			// 监听网络状态变化广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mReceiver, filter);
			// 包安装广播要带package scheme才能收到
			filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so a filter without this
			// scheme would match none of them.
			filter.addDataScheme("package");
			mContext.registerReceiver(mReceiver, filter);

			// 启动美化
			startPrettify();

			mSoftManager = new SoftManager(context);

			// 启动统计
			startTask();
		}

	}

	/**
	 * 开始发送统计请求(这里定义发送统计请求的策略)
	 */
	private synchronized void startTask() {
		// Synchronized so two callers cannot both see mQuit as true and start two looper threads
		// from here. Offline calls write everything to the database at once instead of waiting.
		if (mContext != null) {
			if (Machine.isNetworkOK(mContext)) {
				// 启动looper
				if (mQuit) {
					// mQuit must be cleared before the thread starts; otherwise its first pass
					// would take the quit branch and end immediately.
					mQuit = false;
					getPostDataFromDBTask();
					mLooper.loop();
					UtilTool.log(TAG, "start loop task");
				} else {
					UtilTool.log(TAG, "task already running");
				}
			} else {
				// 保存到数据库
				saveDataTODB();
			}
		}
	}

	/**
	 * [综合5.0]上传基本统计信息
	 * 
	 */
	public void upLoadBasicInfoStaticData(String productID, String channel,
			boolean payUser, String key, boolean isNew) {
		// Delegates with mustCollect set to false, so the root field of the record is sent as -1.
		upLoadBasicInfoStaticData(productID, channel, payUser, false, key,
				isNew);
	}

	/**
	 * [综合5.0]上传基本统计信息
	 * 
	 */
	public void upLoadBasicInfoStaticData(String productID, String channel,
			boolean payUser, boolean isNew) {
		// Delegates with no root collection and the key "-1".
		upLoadBasicInfoStaticData(productID, channel, payUser, false, "-1",
				isNew);
	}

	/**
	 * [用户行为分析综合报表]上传基本统计信息—— 上传基本统计信息
	 * 
	 * @param mustCollect
	 *            是否需要采集root信息
	 */
	public void upLoadBasicInfoStaticData(String productID, String channel,
			boolean payUser, boolean mustCollect, String key, boolean isNew) {
		PostBean bean = new PostBean();
		bean.mFunId = BASIC_FUN_ID;
		// mId is the creation time in milliseconds. The record builders format the upload_date
		// field from it when mTimeStamp is blank.
		bean.mId = System.currentTimeMillis();
		bean.mChannel = channel;
		bean.mIsPay = payUser;
		bean.mProductID = productID;
		bean.mNeedRootInfo = mustCollect;
		bean.mKey = key;
		bean.mIsNew = isNew;
		pushToBuffer(bean);
		startTask();
	}

	/**
	 * [自定义综合报表]基本行为统计数据的记录(FUNCTIONID 17) 上传基本统计信息——上传基本行为统计信息
	 */
	public void upLoadBasicOptionStaticData(int functionID, String sender,
			String key, int optionResult, String channel, String entrance,
			String typeID, int position) {
		PostBean bean = new PostBean();
		// mFunId is fixed at 17 for the record type, while the caller's functionID goes into
		// mFunctionId as a field inside the record.
		bean.mFunId = BASIC_OPTION_FUN_ID;
		bean.mFunctionId = functionID;
		bean.mId = System.currentTimeMillis();
		bean.mChannel = channel;
		bean.mSender = sender;
		bean.mOptionCode = key;
		bean.mEntrance = entrance;
		bean.mTypeID = typeID;
		bean.mPosition = position;
		bean.mOptionResult = optionResult;
		pushToBuffer(bean);
		startTask();
	}

	/**
	 * 上传基本统计信息，以水滴形式上传
	 */
	public void upLoadStaticData(String staticData) {
		// Null data is dropped without queuing. Otherwise the call goes through with a null url
		// and data op code 3.
		if (staticData != null)
			upLoadStaticData(null, staticData, 3);
	}

	public void upLoadStaticData(String url, String data, int dataOpCode) {
		if (data != null) {
			PostBean bean = new PostBean();
			bean.mDataOption = dataOpCode;
			bean.mUrl = url;
			bean.mId = System.currentTimeMillis();
			bean.mData = data;
			pushToBuffer(bean);
			startTask();
		}
	}

	/****************************** 广告组专用统计 *********************/

	public void upLoadAdStaticData(String data) {
		// 以37作为功能号前缀，用2个竖线分开
		if (data != null)
			upLoadStaticData(null, "37" + STATISTICS_DATA_SEPARATE_STRING
					+ data, 3);
	}

	/**
	 * 渠道控制
	 */
	public void CheckChannelParam(String channel, String preChannel,
			int preChannelCode, String preChannelName, int preIsDisplayMarket) {
		// Delegates with activate_date set to "-1".
		CheckChannelParam(channel, preChannel, preChannelCode, preChannelName,
				preIsDisplayMarket, "-1");
	}

	/**
	 * 渠道控制
	 */
	public void CheckChannelParam(String channel, String preChannel,
			int preChannelCode, String preChannelName, int preIsDisplayMarket, String activate_date) {
		if (mContext != null) {
			// Any exception inside the block, such as from URLEncoder, is swallowed and the
			// request is never buffered.
			try {
				PostBean pb = new PostBean();
				pb.mFunId = CHANNEL_CONTROL_FUN_ID;
				pb.mChannel = channel;
				pb.mId = System.currentTimeMillis();
				SharedPreferences sp = mContext.getSharedPreferences(
						JSON_IS_DISPLAY_MARKET, Context.MODE_PRIVATE);
				// Read from a preferences file of the same name, with 0 when no value has been
				// stored.
				int isDisplayMarket = sp.getInt(JSON_IS_DISPLAY_MARKET, 0);
				if (-1 == mVersionCode || null == mVersionName) {
					getVersionInfo();
				}
				StringBuffer sb = new StringBuffer();
				String url = UPDATA_CHANNEL_CONTROL_URL;
				if (mDebugMode) {
					url = TEST_CHANNEL_CONTROL_URL;
				}

				// Each string value passes through String.valueOf before URLEncoder, so a null
				// becomes the text "null" instead of throwing. For example, a channel "a b"
				// becomes channel_name=a+b.
				sb.append(url).append("?package_name=")// 包名
						.append(mContext.getPackageName()).append("&channel_name=")// 新渠道号
						.append(URLEncoder.encode(String.valueOf(pb.mChannel), STATISTICS_DATA_CODE))
						.append("&version_code=")// 新version code
						.append(mVersionCode).append("&version_name=")// 新version
																		// name
						.append(URLEncoder.encode(String.valueOf(mVersionName), STATISTICS_DATA_CODE)).append("&channel_name_pre=")// 前一次启动时的渠道号
						.append(URLEncoder.encode(String.valueOf(preChannel), STATISTICS_DATA_CODE)).append("&version_code_pre=")// 前一次启动时的version
																		// code
						.append(preChannelCode).append("&version_name_pre=")// 前一次启动时的version
																			// name
						.append(URLEncoder.encode(String.valueOf(preChannelName), STATISTICS_DATA_CODE)).append("&is_display_market=")// 是否显示马卡
						.append(isDisplayMarket)
						.append("&is_display_market_pre=")// 是否显示马卡
						.append(preIsDisplayMarket)
						.append("&activate_date="+URLEncoder.encode(String.valueOf(activate_date), STATISTICS_DATA_CODE));
				pb.mUrl = sb.toString();
				pushToBuffer(pb);
				startTask();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null if mContext is null. Otherwise it returns a 16-field record that ends with the
	 * GO id and has no trailing separator. Null bean fields are written as the text "null". The
	 * bean is also changed: mTimeStamp is filled and line breaks are removed from mChannel.
	 */
	public StringBuffer getBasicOptionStatisticsInfo(PostBean mPostBean) {

		StringBuffer basicInfo = null;

		if (mContext != null) {
			String space = STATISTICS_DATA_SEPARATE_STRING;
			basicInfo = new StringBuffer();
			// 拼装数据
			// 17 || Android ID || upload_date || FunctionID || sender || code
			// ||
			// option_result || region || channel_name || version_code ||
			// version_name || entrance || type||sdk_ver||position || goid
			basicInfo.append(mPostBean.mFunId);
			basicInfo.append(space);// 分隔符

			basicInfo.append(Machine.getAndroidId(mContext));
			basicInfo.append(space);// 分隔符

			if (mPostBean.mTimeStamp == null
					|| mPostBean.mTimeStamp.trim().equals("")) {
				// Writing the time back into the bean means a retried bean keeps the first
				// formatted time instead of getting a new one.
				mPostBean.mTimeStamp = UtilTool.getBeiJinTime(mPostBean.mId);
			}
			basicInfo.append(mPostBean.mTimeStamp);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mFunctionId);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mSender);
			basicInfo.append(space);// 分隔符
			basicInfo.append(mPostBean.mOptionCode);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mOptionResult);
			basicInfo.append(space);// 分隔符

			// The ternary assigns mCountry inline, so the SIM country is looked up only until a
			// non-blank value has been cached.
			basicInfo.append(
					mCountry == null || mCountry.trim().equals("") ? mCountry = Machine
							.getSimCountryIso(mContext) : mCountry).append(
					space);// 分隔符

			if (mPostBean.mChannel != null) {
				// CRLF pairs are removed before lone LFs, so the record contains no line breaks
				// from the channel value.
				mPostBean.mChannel = mPostBean.mChannel.replaceAll("\r\n", "");
				mPostBean.mChannel = mPostBean.mChannel.replaceAll("\n", "");
			}
			basicInfo.append(mPostBean.mChannel);
			basicInfo.append(space);// 分隔符

			// 拼装versionCode
			if (-1 == mVersionCode || null == mVersionName) {
				getVersionInfo();
			}
			basicInfo.append(mVersionCode);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mVersionName);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mEntrance);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mTypeID);
			basicInfo.append(space);// 分隔符

			// 拼装SDK信息
			basicInfo.append(SDK_VER);
			basicInfo.append(space);// 分隔符

			basicInfo.append(mPostBean.mPosition);
			basicInfo.append(space);

			// 拼装GO ID号
			if (null == mGoId) {
				mGoId = UtilTool.getGOId(mContext);
			}
			basicInfo.append(mGoId);

			UtilTool.log(TAG, basicInfo.toString());

		}
		return basicInfo;
	}

	/**
	 * [综合5.0]基本统计数据的记录(FunctionID 19)
	 * 
	 * @hide
	 */
	public StringBuffer getBasicStatisticsInfo(PostBean postBean) {
		// Builds the 22-field record for function id 19, ending with the key and no trailing
		// separator. It has the same side effects on the bean and caches as the function-17
		// builder.
		StringBuffer basicInfo = null;
		if (null == mContext) {
			return null;
		}

		String space = STATISTICS_DATA_SEPARATE_STRING;
		basicInfo = new StringBuffer();
		// 拼装数据
		// 19 || PID || Android ID || upload_date || prt_ver || incremental || phone_tp
		// || region || channel_name || version_code || version_name || screen_size ||
		// Phone_No || SIM_MNC || Is_payUser || 是否安装Go || GO ID || 根信息
		// || is_new || 安装来源包名 || 来源pid || key

		// 固定数字+分隔符
		basicInfo.append(postBean.mFunId);
		basicInfo.append(space);// 分隔符

		// PID
		basicInfo.append(postBean.mProductID);
		basicInfo.append(space);// 分隔符

		// android ID + 分隔符
		basicInfo.append(Machine.getAndroidId(mContext));
		basicInfo.append(space);// 分隔符

		if (postBean.mTimeStamp == null
				|| postBean.mTimeStamp.trim().equals("")) {
			postBean.mTimeStamp = UtilTool.getBeiJinTime(postBean.mId);
		}
		basicInfo.append(postBean.mTimeStamp);
		basicInfo.append(space);// 分隔符

		// Android系统版本
		basicInfo.append(Build.VERSION.RELEASE);
		basicInfo.append(space);// 分隔符

		// Android增量版本
		basicInfo.append(Build.VERSION.INCREMENTAL);
		basicInfo.append(space);// 分隔符

		// 手机型号Build.MODEL
		basicInfo.append(Build.MODEL);
		basicInfo.append(space);// 分隔符

		// 区域
		basicInfo.append(
				mCountry == null || mCountry.trim().equals("") ? mCountry = Machine
						.getSimCountryIso(mContext) : mCountry).append(space);// 分隔符

		// 渠道
		if (postBean.mChannel != null) {
			postBean.mChannel = postBean.mChannel.replaceAll("\r\n", "");
			postBean.mChannel = postBean.mChannel.replaceAll("\n", "");
		}
		basicInfo.append(postBean.mChannel);
		basicInfo.append(space);// 分隔符

		// 获取当前应用的versionCode和 版本号
		PackageManager pManager = mContext.getPackageManager();

		if (-1 == mVersionCode || null == mVersionName) {
			getVersionInfo();
		}
		basicInfo.append(mVersionCode);
		basicInfo.append(space);// 分隔符

		basicInfo.append(mVersionName);
		basicInfo.append(space);// 分隔符

		// 屏幕尺寸，平板为2，否则为1
		int screenFlag = 1;
		if (Machine.isTablet(mContext)) {
			screenFlag = 2;
		}
		basicInfo.append(screenFlag);
		basicInfo.append(space);// 分隔符

		// 电话号
		basicInfo.append(Machine.getPhoneNumber(mContext));
		basicInfo.append(space);// 分隔符

		// sim_card网络运营商
		basicInfo.append(Machine.getSimOperator(mContext));
		basicInfo.append(space);// 分隔符

		// 是否为付费用户 Int
		basicInfo.append(UtilTool.boolean2Int(postBean.mIsPay));
		basicInfo.append(space);// 分隔符

		// 是否安装了Go桌面 int 是为1，否为0

		List<ResolveInfo> goList = null;
		Intent intent = new Intent(GOLAUNCHER_MAIN_ACTION);
		try {
			// A non-empty result means some installed activity handles the main action, giving 1.
			// An exception leaves goList null, which writes 0.
			goList = pManager.queryIntentActivities(intent, 0);
		} catch (Exception e) {
		}
		if (null != goList && goList.size() > 0) {
			// 安装了GO
			basicInfo.append(1);
		} else {
			// 没安装GO
			basicInfo.append(0);
		}
		basicInfo.append(space);// 分隔符

		// GO ID
		if (null == mGoId) {
			mGoId = UtilTool.getGOId(mContext);
		}
		basicInfo.append(mGoId);

		// The root field holds the Machine.isRootSystem() result only when collection was
		// requested; otherwise it is the literal -1.
		if (postBean.mNeedRootInfo) {
			// 拼装是否root
			basicInfo.append(space);
			basicInfo.append(Machine.isRootSystem());
		} else {
			// -1 表示不需要根分析
			basicInfo.append(space);
			basicInfo.append("-1");
		}
		basicInfo.append(space);

		// The boolean is written as the text true or false, not as 1 or 0.
		basicInfo.append(postBean.mIsNew);
		basicInfo.append(space);

		// 安装来源包名
		basicInfo.append(getSrcPkg());
		basicInfo.append(space);

		// 来源pid
		basicInfo.append(getSrcPid());
		basicInfo.append(space);
		// Go换Go的key
		basicInfo.append(postBean.mKey);

		UtilTool.log(TAG, basicInfo.toString());

		return basicInfo;
	}

	/**
	 * 发送一条统计数据
	 * 
	 */
	private void postData(PostBean postBean) {

		// Posts synchronously on the caller's thread, which is the looper. The handle reports its
		// outcome in bean.mState, and the looper treats state 3 as sent.
		if (postBean != null) {
			if (null != mContext) {
				// 做请求。
				BaseConnectHandle handle = PostFactory.produceHandle(mContext,
						postBean.mFunId);
				handle.postData(postBean);

				if (postBean.mState == 3) {
					// 已经上传过了的数据。
					UtilTool.log(TAG, "a request has been posted");
				} else {
					UtilTool.log(TAG, "post fundid:" + postBean.mFunId
							+ " failed!");
				}
			}
		}
	}

	/**
	 * Shared with the looper thread, the receiver, destory and startTask. true means no loop is
	 * running; it starts as true so the first startTask launches the thread.
	 */
	private volatile boolean mQuit = true;
	/**
	 * Starts at 0 so the first database import always passes the one-minute check.
	 */
	private long mLastImportFron = 0;

	/**
	 * 停止任务
	 */
	private void quitPost() {
		// 保存未发送的数据到db
		saveDataTODB();
		// The queue is cleared only if the stop still holds. If startTask restarted the loop
		// meanwhile, saveDataTODB stopped early and the remaining beans are left for the new
		// thread.
		if (mQuit) {
			mQueue.clear();
		}
	}

	/**
	 * 从db中取到数据时启动发送任务
	 */
	private void checkPostTask() {
		UtilTool.log(TAG, "checkPostTask");
		// The loop is restarted only when the import found rows. A throttled or empty import
		// starts nothing.
		if (getPostDataFromDBTask()) {
			startTask();
		}
	}

	/***
	 * 从db中取数据放入发送队列，每分钟最多取一次
	 */
	private boolean getPostDataFromDBTask() {
		synchronized (mMutex) {
			long cur = System.currentTimeMillis();
			// The timestamp is updated even when the query returns nothing. For example, with
			// mLastImportFron at 0 any call passes, but a second call 30000 ms later returns false
			// without reading the database.
			if (cur - mLastImportFron > ONE_MINUTES) {
				mLastImportFron = cur;
				LinkedList<PostBean> list = mDBProvider.queryPostDatas();
				if (null != list && !list.isEmpty()) {
					mQueue.push(list);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 将没有上传的数据保存到数据库
	 */
	private void saveDataTODB() {
		synchronized (mMutex) {
			// Does nothing while a loop runs. Buffered beans are stored unconditionally; queued
			// beans are stored only if not sent and not loaded from the database. The drain stops,
			// leaving the rest in mQueue, if mQuit turns false partway through.
			if (mQuit) {
				LinkedList<PostBean> list = new LinkedList<PostBean>();
				LinkedList<PostBean> pushList = getDataFromBuffer();
				if (null != pushList && !pushList.isEmpty()) {
					list.addAll(pushList);
				}
				PostBean bean;
				while ((bean = mQueue.pop()) != null) {
					if (mQuit) {
						if (bean.mState != 3
								&& !bean.mFromDB) {
							// 失败的数据和非来自数据库的数据保存到数据库
							list.add(bean);
						}
					} else {
						break;
					}
				}
				mDBProvider.insertPostData(list);
			}
		}
	}

	private LinkedList<PostBean> getDataFromBuffer() {
		synchronized (mBufferQueue) {
			LinkedList<PostBean> list = null;
			if (!mBufferQueue.isEmpty()) {
				// Takes a copy and then clears the list, so the caller gets a snapshot and later
				// pushes start fresh. Returns null rather than an empty list when nothing is
				// buffered.
				list = (LinkedList<PostBean>) mBufferQueue.clone();
				mBufferQueue.clear();
			}
			return list;
		}
	}

	private void pushToBuffer(PostBean bean) {
		synchronized (mBufferQueue) {
			mBufferQueue.addLast(bean);
		}
	}

	/**
	 * Each loop() call starts a new thread and keeps no reference to it; the thread ends only
	 * through its quit branch.
	 */
	private class Looper {
		/**
		 * run loop.
		 */
		public void loop() {
			// 开启一个线程运行一个loop循环。
			new Thread(POST_THEARD_NAME) {
				public void run() {
					while (true) {
						// An exception ends only the current pass; the while loop keeps going.
						try {
							if (!mQuit) {
								PostBean bean = mQueue.pop();
								// The buffer is read only when the queue is empty, so stored and
								// requeued beans are sent before new ones.
								if (null == bean) {
									LinkedList<PostBean> bufferData = getDataFromBuffer();
									if (bufferData != null
											&& !bufferData.isEmpty()) {
										mQueue.push(bufferData);
										// 再pop一次，如果不为空就继续发送，为空则退出
										bean = mQueue.pop();
									}
									if (bean == null) {
										// 没有待发送的数据时退出
										UtilTool.log(TAG, "no push data quit!");
										// continue leads to the quit branch on the next pass,
										// which saves state through quitPost before the thread
										// ends.
										mQuit = true;
										continue;
									}
								}
								// A bean with a zero count gets three attempts: each failure adds
								// one and requeues it at the tail until the count reaches 3. Beans
								// that arrive with a count of 3 or more are not posted again.
								if (bean.mReTryCount < 3) {
									postData(bean);
								}
								if (bean.mState == 3) {
									// 发送成功
									mDBProvider.deletePushData(bean);
									continue;
								}
								bean.mReTryCount++;
								if (bean.mReTryCount < 3) {
									// 重新放入发送队列之末尾
									mQueue.push(bean);
								} else {
									// 已达到最大重试上限，如果该数据非来自数据库，保存
									if (!bean.mFromDB) {
										// Beans loaded from the database are not inserted again
										// here; since they were never deleted, their rows stay for
										// a later import.
										mDBProvider.insertPostData(bean);
									}
								}
							} else {
								// 退出标志置位时跳出循环
								UtilTool.log(TAG, "quit post!");
								// quitPost runs before the break so beans still in the buffer or
								// queue are saved to the database.
								quitPost();
								break;
							}
						} catch (Exception e) {
							// 出现未知异常中断该次循环，防止此线程停止运行
							UtilTool.printException(e);
						}
					}
				};
			}.start();

		}
	}

	/**
	 * 获得GO ID
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static String getGOID(Context context) {
		// Creates the singleton if there is none. With a null context and no existing instance,
		// mSelf stays null and the next access throws NullPointerException.
		if (null == mSelf) {
			mSelf = StatisticsManager.getInstance(context);
		}
		// 获得GO ID号
		if (null == mSelf.mGoId) {
			mSelf.mGoId = UtilTool.getGOId(context);
		}
		return mSelf.mGoId;
	}

	/***
	 * 获得当前gostatis 维护pid
	 * 
	 * @return
	 */
	public String getSrcPid() {
		return mSoftManager.getSrcPid();
	}

	/***
	 * 获得来源pkg
	 */
	public String getSrcPkg() {
		return mSoftManager.getSrcPkg();
	}

	public int getSourceVersionCode() {
		return mSoftManager.getSourceVersionCode();
	}

	/***
	 * 添加下载记录
	 * 
	 * @param downloadPkg
	 *            下载的包名
	 * @param myPid
	 *            组件pid
	 */
	public void addDownLoadRecord(String downloadPkg, String myPid) {
		mSoftManager.addDownLoadRecord(downloadPkg, myPid);
	}

	/**
	 * Only NameNotFoundException is caught. When it occurs, both fields keep their -1 and null
	 * values, and the records carry those values.
	 */
	private void getVersionInfo() {
		PackageManager pManager = mContext.getPackageManager();
		try {
			PackageInfo pinfo = pManager.getPackageInfo(
					mContext.getPackageName(), 0);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理应用安装
	 * 
	 * @param pkg
	 */
	protected void handleAppInstall(String pkg) {
		// The check covers a package broadcast that arrives after registerReceiver but before the
		// constructor assigns mSoftManager.
		if (mSoftManager != null) {
			mSoftManager.handleAppInstall(pkg);
		}
	}

}
