/*
 * Keeps the signed-in user's credentials and profile in memory and saves them as one JSON document
 * through a FileUtil bound to a caller-chosen file name. getInstance hands out a single shared
 * instance and retries read whenever the last read did not succeed. setFileName must be called
 * before read or write can reach the file. read splits the stored object into an authentication
 * section, held partly here and partly in CurrentUser's static fields, and a profile section that
 * goes wholly into CurrentUser; write rebuilds both sections from those fields. writeExit blanks
 * the session fields and then saves, so account and password survive logout.
 */
package com.zenreren.auth.sdk.base;

import com.zenreren.auth.sdk.utils.common.FileUtil;
import com.zenreren.auth.sdk.utils.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储用户个人信息
 */
public class FileManager {
	/**
	 * Key-name constants; read and write use string literals with the same text, so editing a
	 * constant here does not change the stored format.
	 */
	public static final String ACCOUNT = "account";
	public static final String GENDER = "Gender";
	public static final String GRADE_ID = "GradeID";
	public static final String GRADE_NAME = "GradeName";
	public static final String GROUP_ID = "GroupID";
	public static final String GROUP_NAME = "GroupName";
	public static final String GlobalGrade = "GlobalGrade";
	public static final String LOGIN_INFO = "LoginInfo";
	public static final String NAME_THIRD = "name";
	public static final String OPENID = "openId";
	public static final String PASSWORD = "password";
	public static final String PHOTOPATH = "PhotoPath";
	public static final String PRE_LOGIN_IP = "PreLoginIP";
	public static final String PRE_LOGIN_TIME = "PreLoginTime";
	public static final String SCHOOL_ID = "SchoolID";
	public static final String SCHOOL_NAME = "SchoolName";
	public static final String SET_INFO = "setInfo";
	public static final String SHORT_NAME = "ShortName";
	public static final String SIGN = "Sign";
	public static final String SUBJECT_IDS = "SubjectIDs";
	public static final String SUBJECT_NAMES = "SubjectNames";
	public static final String TOKEN = "token";
	public static final String UPDATE_TIME = "UpdateTime";
	public static final String USER_CLASS = "UserClass";
	public static final String USER_ID = "UserID";
	public static final String USER_NAME = "UserName";
	public static final String USER_TYPE = "UserType";
	private String account = "";
	private String password = "";
	private String address;
	private String loginThird = "";
	private String setInfo  = "";
	private String openId  = "";
	//读取状态初始为0，读取成功1，内容为空-1
	private int read = 0;
	/**
	 * Empty until setFileName; read and write check fileUtil, not this name.
	 */
	private String fileName="";
	/**
	 * Null until setFileName; while it is null, read returns 0 and write returns false without
	 * touching storage.
	 */
	private FileUtil fileUtil;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static FileManager fileManager;
	/**
	 * Top-level key of the section holding account, password, third-party name, set info, open id,
	 * user id, short name and token.
	 */
	private final String AUTHEN_INFO = "authenInfo";
	/**
	 * Top-level key of the section holding the profile fields copied into CurrentUser.
	 */
	private final String BASIC_INFO = "basicInfo";
	private FileManager(  ) {
		
		// No setFileName call can have happened yet, so fileUtil is null, read yields 0, and the
		// real load is left to a later judgeReadState.
		read = read();
		
	}
	
	/**
	 * 1 after a full load, -1 when the file held an empty JSON object, 0 when nothing was loaded.
	 */
	public int getReadState(){
		return read;
	}
	/**
	 * 返回用户名
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * 设置用户名
	 */
	public void setAccount(String convey) {
		account = convey;
	}
	/**
	 *  设置密码
	 */
	public void setPassword(String convey) {
		password = convey;
	}
	/**
	 * 返回用户密码
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * 返回地址
	 */
	public String getAddress() {
		return address;
	}
	/**
	 *  设置地址
	 */
	public void setAddress(String convey) {
		address = convey;
	}
	/**
	 *  设置第三方登录信息
	 */
	public void setLoginThird(String convey) {
		loginThird = convey;
	}
	/**
	 * 返回第三方登录信息
	 */
	public String getLoginThird() {
		return loginThird;
	}
	/**
	 * 返回设置信息
	 */
	public String getSetInfo() {
		return setInfo;
	}
	/**
	 *  设置设置信息
	 */
	public void setSetInfo(String convey) {
		setInfo = convey;
	}
	/**
	 * 返回OPENID
	 */
	public String getOpenId() {
		return openId;
	}
	/**
	 *  设置OPENID
	 */
	public void setOpenId(String convey) {
		openId = convey;
	}
	/**
	 *  获取文件名
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 *  设置文件名
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Later reads and writes go to the new file, but the read state is not reset, so a manager
		// already at 1 is not reloaded by getInstance.
		fileUtil = new FileUtil(fileName);
	}
	/**
	 * 返回本类实例
	 */
	public static FileManager getInstance() {
		
		if(fileManager == null) {
			fileManager = new FileManager();
		}
		// Runs on every call, so any state other than 1, including -1 for an empty file, triggers
		// another read attempt.
		fileManager.judgeReadState();
		return fileManager;
	}
	
	/**
	 * 判断是否读取成功，如果没有成功，则重新读
	 */
	private void judgeReadState(  ) {
			if(read != 1) {
				read();
			}
	}
	/**
	 *   读取文件,
	 * @return 
	 */
	public int read(  ) {
		//读取程序文件夹中文件
		if(fileUtil!=null){
			try{
				JSONObject json = fileUtil.readAuthenFile();
				// A null object counts as nothing loaded (0); an object with no keys counts as
				// empty content (-1).
				if(json == null){
					read = 0;
					return read;
				}else if(json.length() == 0){
					read = -1;
					return read;
				}
				
				JSONObject info = json;
				// getJSONObject and getString throw JSONException for a missing key, so any absent
				// required field jumps to the catch below, possibly after earlier fields were
				// already overwritten.
				json = info.getJSONObject(AUTHEN_INFO);
				account = json.getString("account");
				password = json.getString("password");
				loginThird = json.getString("name");
				setInfo = json.getString("setInfo");
				openId = json.getString("openId");
				CurrentUser.UserID = json.getString("UserID");
				CurrentUser.ShortName = json.getString("ShortName");
				CurrentUser.Token = json.getString("token");
				json = info.getJSONObject(BASIC_INFO);
				CurrentUser.UserName = json.getString("UserName");
				CurrentUser.Gender = json.getString("Gender");
				CurrentUser.GradeID = json.getString("GradeID");
				CurrentUser.GradeName = json.getString("GradeName");
				CurrentUser.GroupID = json.getString("GroupID");
				CurrentUser.GroupName = json.getString("GroupName");
				CurrentUser.SubjectIDs = json.getString("SubjectIDs");
				CurrentUser.SubjectNames = json.getString("SubjectNames");
				// A value that cannot convert to int throws and aborts the load, just like a
				// missing key.
				CurrentUser.UserType = json.getInt("UserType");
				CurrentUser.UserClass = json.getInt("UserClass");
				CurrentUser.PhotoPath = json.getString("PhotoPath");
				CurrentUser.PreLoginTime = json.getString("PreLoginTime");
				CurrentUser.PreLoginIP = json.getString("PreLoginIP");
				CurrentUser.Sign = json.getString("Sign");
				CurrentUser.SchoolID = json.getString("SchoolID");
				CurrentUser.UpdateTime = json.getString("UpdateTime");
				CurrentUser.LoginInfo = json.getString("LoginInfo");
				// SchoolName and GlobalGrade are the only optional keys: a missing one is logged
				// and set to empty instead of failing the load.
				try{
					CurrentUser.SchoolName = json.getString("SchoolName");
				}catch (JSONException e){
					LogUtil.e("未获取到SchoolName信息，将其置为空");
					CurrentUser.SchoolName = "";
				}
				try{
					CurrentUser.GlobalGrade = json.getString("GlobalGrade");
				}catch (JSONException e){
					LogUtil.e("未获取到GlobalGrade信息，将其置为空");
					CurrentUser.GlobalGrade = "";
				}

				// Reached only when every required key was present.
				read = 1;
			} catch(Exception e) {
				System.out.println("-------read--Exception-------");
			    e.printStackTrace();
			    // After any failure the file is reset; if the reset succeeds the state becomes 0,
			    // otherwise read keeps whatever value it held before this call.
			    if(fileUtil.resetFile()){
			    	read = 0;
			    	return read;
			    }
			}
			return read;
		}
		// No FileUtil yet: returns 0 without changing the read field.
		return 0;
	}
	/**
	 *   写信息, 
	 * @return 
	 */
	public boolean write(  ) {
		//写到程序文件夹中
		boolean state = false;
		// Output shape is {"authenInfo":{...},"basicInfo":{...}} with the keys read looks for;
		// org.json's put drops a key whose value is null, and read then treats that key as
		// missing.
		JSONObject content = new JSONObject();
		try {
			JSONObject json = new JSONObject();
			json.put("account", account);
			json.put("password", password);
			json.put("UserID", CurrentUser.UserID);
			json.put("ShortName", CurrentUser.ShortName);
			json.put("token", CurrentUser.Token);
			json.put("name", loginThird);
			json.put("setInfo", setInfo);
			json.put("openId", openId);

			JSONObject baseJson = new JSONObject();
			baseJson.put("UserName", CurrentUser.UserName);
			baseJson.put("Gender", CurrentUser.Gender);
			baseJson.put("GradeID", CurrentUser.GradeID);
			baseJson.put("GradeName", CurrentUser.GradeName);
			baseJson.put("GlobalGrade", CurrentUser.GlobalGrade);
			baseJson.put("GroupID", CurrentUser.GroupID);
			baseJson.put("GroupName", CurrentUser.GroupName);
			baseJson.put("SubjectIDs", CurrentUser.SubjectIDs);
			baseJson.put("SubjectNames", CurrentUser.SubjectNames);
			baseJson.put("UserType", CurrentUser.UserType);
			baseJson.put("UserClass", CurrentUser.UserClass);
			baseJson.put("PhotoPath", CurrentUser.PhotoPath);
			baseJson.put("PreLoginTime", CurrentUser.PreLoginTime);
			baseJson.put("PreLoginIP", CurrentUser.PreLoginIP);
			baseJson.put("Sign", CurrentUser.Sign);
			baseJson.put("SchoolID", CurrentUser.SchoolID);
			baseJson.put("SchoolName", CurrentUser.SchoolName);
			baseJson.put("UpdateTime", CurrentUser.UpdateTime);
			baseJson.put("LoginInfo", CurrentUser.LoginInfo);
			content.put(AUTHEN_INFO, json);
			content.put(BASIC_INFO, baseJson);
			// With no FileUtil the object is still built, but nothing is saved and false is
			// returned.
			if(fileUtil != null)
				state = fileUtil.writeAuthenFile(content.toString());
		} catch (Exception e) {
			System.out.println("-------write--Exception-------");
			e.printStackTrace();
		}
		return state;
	}
	/**
	 *   写退出信息, 
	 * @return 
	 */
	public boolean writeExit( ) {
		// Clearing first means the saved file keeps only account and password plus empty or -1
		// session fields.
		clearMemory();
		return write();
	}
	
	/**
	 *   清除内存数据, 
	 */
	public void clearMemory(){
		
		// account, password and address are left as they are.
		loginThird	= "";
		setInfo		= "";
		openId		= "";

		CurrentUser.Token="";
		CurrentUser.UserID="";	
		CurrentUser.UserName="";		
		CurrentUser.Gender="";	
		CurrentUser.GradeID="";	
		CurrentUser.GradeName="";	
		CurrentUser.GroupID="";
		CurrentUser.GroupName="";	
		CurrentUser.SubjectIDs="";
		CurrentUser.SubjectNames="";
		// -1 is the cleared value for the two int fields; every string field becomes empty rather
		// than null, so a following write keeps all keys.
		CurrentUser.UserType=-1;
		CurrentUser.UserClass=-1;
		CurrentUser.PhotoPath="";
		CurrentUser.PreLoginTime="";	
		CurrentUser.PreLoginIP="";
		CurrentUser.ShortName="";
		CurrentUser.Sign="";
		CurrentUser.SchoolID="";
		CurrentUser.SchoolName="";
		CurrentUser.UpdateTime="";
		CurrentUser.LoginInfo="";
		CurrentUser.GlobalGrade = "";
	}

	
}
