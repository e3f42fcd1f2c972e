/*
 * Exposes the logged-in user's profile as public static fields that are filled once, when the
 * class is initialized. Each field's initializer calls a private getter. While Token is still
 * empty, the getter asks FileManager to read, then returns whatever value the field holds
 * afterwards. The fields are plain non-final statics, so later changes come only from code that
 * assigns them.
 */
package com.zenreren.auth.sdk.base;

import android.text.TextUtils;

public class CurrentUser {

	/**
	 * Initializers run in textual order, and Token is null when getToken runs, so at least one
	 * read always happens during class initialization. If Token is still empty after a read, each
	 * following initializer triggers another read.
	 */
	public static String Token = getToken();

	/**
	 * 用户ID
	 */
	public static String UserID = getUserID();
	
	/**
	 * 用户名
	 */
	public static String UserName = getUserName();

	/**
	 * 性别
	 */
	public static String Gender = getGender();

	/**
	 * 年级ID
	 */
	public static String GradeID = getGradeID();
	
	/**
	 * 年级名称
	 */
	public static String GradeName = getGradeName();

	public static String GlobalGrade = getGlobalGrade();

	

	public static String GroupID = getGroupID();


	public static String GroupName = getGroupName();


	public static String SubjectIDs = getSubjectIDs();


	public static String SubjectNames = getSubjectNames();

	/**
	 * 用户类型
	 */
	public static int UserType = getUserType();
	/**
	 * 管理员类型
	 */
	public static int UserClass = getUserClass();
	/**
	 * 用户头像路径
	 */
	public static String PhotoPath = getPhotoPath();
	/**
	 * 最后一次登录时间
	 */
	public static String PreLoginTime = getPreLoginTime();
	/**
	 * 最后一次登录IP
	 */
	public static String PreLoginIP = getPreLoginIP();
	
	//用户简称
	public static String ShortName = getShortName();
	
	public static String Sign = getSign();

	public static String SchoolID = getSchoolID();

	public static String SchoolName = getSchoolName();

	public static String UpdateTime = getUpdateTime();

	public static String LoginInfo = getLoginInfo();

	/**
	 * The getter returns the field's current value and the initializer writes it back, so a value
	 * that read stored is kept.
	 */
	private static String getToken() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return Token;
	}
	
	private static String getUserID() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return UserID;
	}
	
	private static String getUserName() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return UserName;
	}

	private static String getGender() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return Gender;
	}

	private static String getGradeID() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return GradeID;
	}

	private static String getGradeName() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return GradeName;
	}

	private static String getGlobalGrade() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return GlobalGrade;
	}

	private static String getGroupID() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return GroupID;
	}

	private static String getGroupName() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return GroupName;
	}

	private static String getSubjectIDs() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return SubjectIDs;
	}

	private static String getSubjectNames() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return SubjectNames;
	}

	/**
	 * The int fields start at 0, so unless a read sets them, the user type and class stay 0.
	 */
	private static int getUserType() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return UserType;
	}

	private static int getUserClass() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return UserClass;
	}

	private static String getPhotoPath() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return PhotoPath;
	}

	private static String getPreLoginTime() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return PreLoginTime;
	}

	private static String getPreLoginIP() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return PreLoginIP;
	}

	private static String getShortName() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return ShortName;
	}

	private static String getSign() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return Sign;
	}

	private static String getSchoolID() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return SchoolID;
	}

	private static String getSchoolName() {
		// This getter tests SchoolName rather than Token, so a read occurs whenever the school
		// name is empty, even if a token is present.
		if (TextUtils.isEmpty(SchoolName)) {
			FileManager.getInstance().read();
		}
		return SchoolName;
	}

	private static String getUpdateTime() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return UpdateTime;
	}

	private static String getLoginInfo() {
		if (TextUtils.isEmpty(Token)) {
			FileManager.getInstance().read();
		}
		return LoginInfo;
	}

	/**
	 * Private constructor: the class is used only through its static fields.
	 */
	private CurrentUser() {
	}
}
