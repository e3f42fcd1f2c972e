/*
 * In-memory session state; GlobalRes keeps one instance for the whole process. It holds login data
 * and credentials, the current lesson and reading selections, flash-learn settings, order and
 * payment state, chat-related data and the last WeChat response. Fields are plain references
 * behind getters and setters, with no persistence or locking in this class. Values last only as
 * long as the process and are shared by every screen that reads them.
 */
package com.norritia.english.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norritia.english.GlobalApp;
import com.norritia.english.config.ConfigConstants.Derail;
import com.norritia.english.entity.server.group.MyGroupListResult;
import com.norritia.english.entity.server.lesson.LessonData;
import com.norritia.english.entity.server.lesson.MyLessonDTO;
import com.norritia.english.entity.server.lesson.Type4Data;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.entity.server.msg.ModuleMsgData;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.entity.server.share.ShareResult;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.entity.server.user.OtherInfoResult;
import com.norritia.english.game.mud.entity.MudResult;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.xs.SingEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 内存中的会话数据
 */
public class CacheBeans {

	/**
	 * The server result of the last login; null until set.
	 */
	private LoginResult loginData;

	/**
	 * The saved login name, which AtyStart copies here from shared preferences before the
	 * automatic login.
	 */
	private String loginName;

	/**
	 * Kept in memory as plain text for the session; AtyStart sets it together with loginName.
	 */
	private String password;

	/** 微信授权码 */
	private String oauthCode;

	private LessonData unlockDatas;

	private LessonData obtainLesson;

	/**
	 * Id of the current type2 item. GlobalResTypes uses type2 ids as resource file names.
	 */
	private String currentType2Id;

	private String currentType5Id;

	private ShareResult shareResult;

	/**
	 * Both flash-learn switches start off. Derail has only the values on and off.
	 */
	private Derail flashLearn = Derail.off;

	private Derail flashLearnShock = Derail.off;

	/**
	 * Zero until set.
	 */
	private int flashLearnTime;

	/** 正在支付的订单 (华为支付) */
	private OrderData currentOrderData;
	/** 正在查看的其他用户 */
	private OtherInfoResult otherInfoData;

	/**
	 * Boxed, so null means no user number has been set yet.
	 */
	private Long currentUserNo;

	private MyLessonDTO myLessonDTO;

	private List<Type4Data> type4Datas;

	/** 微信分享的结果 (WXEntryActivity) */
	private BaseResp wxResp;

	private MudResult mudDatas;

	public LoginResult getLoginData() {
		return loginData;
	}

	public void setLoginData(LoginResult loginData) {
		this.loginData = loginData;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOauthCode() {
		return oauthCode;
	}

	public void setOauthCode(String oauthCode) {
		this.oauthCode = oauthCode;
	}

	/**
	 * 渠道, 取自清单的 meta-data CHANNEL
	 */
	public String getChannel() {
		// Reads the manifest meta-data again on every call, with no caching. Returns null when
		// there is no meta-data block, when the key is absent, or when the package lookup fails.
		try {
			GlobalApp app = GlobalApp.getInstance();
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString returns null for a key stored with another type, so a purely
			// numeric CHANNEL value would come back as null here.
			return info.metaData == null ? null : info.metaData.getString("CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception is swallowed and reported as a null channel.
			return null;
		}
	}

	public LessonData getUnlockDatas() {
		return unlockDatas;
	}

	public void setUnlockDatas(LessonData unlockDatas) {
		this.unlockDatas = unlockDatas;
	}

	public LessonData getObtainLesson() {
		return obtainLesson;
	}

	public void setObtainLesson(LessonData obtainLesson) {
		this.obtainLesson = obtainLesson;
	}

	public String getCurrentType2Id() {
		return currentType2Id;
	}

	public void setCurrentType2Id(String currentType2Id) {
		this.currentType2Id = currentType2Id;
	}

	public String getCurrentType5Id() {
		return currentType5Id;
	}

	public void setCurrentType5Id(String currentType5Id) {
		this.currentType5Id = currentType5Id;
	}

	public ShareResult getShareResult() {
		return shareResult;
	}

	public void setShareResult(ShareResult shareResult) {
		this.shareResult = shareResult;
	}

	public Derail getFlashLearn() {
		return flashLearn;
	}

	public void setFlashLearn(Derail flashLearn) {
		this.flashLearn = flashLearn;
	}

	public Derail getFlashLearnShock() {
		return flashLearnShock;
	}

	public void setFlashLearnShock(Derail flashLearnShock) {
		this.flashLearnShock = flashLearnShock;
	}

	public int getFlashLearnTime() {
		return flashLearnTime;
	}

	public void setFlashLearnTime(int flashLearnTime) {
		this.flashLearnTime = flashLearnTime;
	}

	/** 当前的阅读 */
	private ReadResult readData;

	/** 当前课程的阅读列表 */
	private ReadInitResult readListData;

	/** 阅读中查过的单词 */
	private Set<IWord> notPassWordsForRead = new HashSet<IWord>();

	/** 正在试用的课程 */
	private GoodsData currentProbation;

	public ReadResult getReadData() {
		return readData;
	}

	public void setReadData(ReadResult readData) {
		this.readData = readData;
	}

	public ReadInitResult getReadListData() {
		return readListData;
	}

	public void setReadListData(ReadInitResult readListData) {
		this.readListData = readListData;
	}

	/**
	 * Returns the live HashSet. There is no setter, so the same set lasts for the life of the
	 * beans, and duplicates are judged by IWord's equals and hashCode.
	 */
	public Set<IWord> getNotPassWordsForRead() {
		return notPassWordsForRead;
	}

	public GoodsData getCurrentProbation() {
		return currentProbation;
	}

	public void setCurrentProbation(GoodsData currentProbation) {
		this.currentProbation = currentProbation;
	}

	public OrderData getCurrentOrderData() {
		return currentOrderData;
	}

	public void setCurrentOrderData(OrderData currentOrderData) {
		this.currentOrderData = currentOrderData;
	}

	private SingEngine singEngine;

	private boolean singEngineIsFirst;

	/**
	 * Speech starts enabled.
	 */
	private boolean speechEnabled = true;

	/**
	 * Created eagerly, so getMsgDatas never returns null.
	 */
	private ModuleMsgData msgDatas = new ModuleMsgData();

	private MyGroupListResult myGroupDatas;

	/** 上次学习的课程 */
	private String lastType2Id;

	private String lastType4Name;

	private String lastType5Name;

	private boolean metenUser;

	public void setSingEngine(SingEngine singEngine) {
		this.singEngine = singEngine;
	}

	public void setSingEngineIsFirst(boolean singEngineIsFirst) {
		this.singEngineIsFirst = singEngineIsFirst;
	}

	public boolean isSpeechEnabled() {
		return speechEnabled;
	}

	public void setSpeechEnabled(boolean speechEnabled) {
		this.speechEnabled = speechEnabled;
	}

	public ModuleMsgData getMsgDatas() {
		return msgDatas;
	}

	public MyGroupListResult getMyGroupDatas() {
		return myGroupDatas;
	}

	public String getLastType2Id() {
		return lastType2Id;
	}

	public String getLastType4Name() {
		return lastType4Name;
	}

	public String getLastType5Name() {
		return lastType5Name;
	}

	public boolean isMetenUser() {
		return metenUser;
	}

	public MyLessonDTO getMyLessonDTO() {
		return myLessonDTO;
	}

	public void setMyLessonDTO(MyLessonDTO myLessonDTO) {
		this.myLessonDTO = myLessonDTO;
	}

	public List<Type4Data> getType4Datas() {
		return type4Datas;
	}

	public void setType4Datas(List<Type4Data> type4Datas) {
		this.type4Datas = type4Datas;
	}

	/**
	 * Holds the last response from WXEntryActivity until it is overwritten. Reading it does not
	 * clear it, so the same response is returned on every read.
	 */
	public BaseResp getWxResp() {
		return wxResp;
	}

	public void setWxResp(BaseResp wxResp) {
		this.wxResp = wxResp;
	}

	public OtherInfoResult getOtherInfoData() {
		return otherInfoData;
	}

	public void setOtherInfoData(OtherInfoResult otherInfoData) {
		this.otherInfoData = otherInfoData;
	}

	public Long getCurrentUserNo() {
		return currentUserNo;
	}

	public void setCurrentUserNo(Long currentUserNo) {
		this.currentUserNo = currentUserNo;
	}

	public MudResult getMudDatas() {
		return mudDatas;
	}

	public void setMudDatas(MudResult mudDatas) {
		this.mudDatas = mudDatas;
	}
}
