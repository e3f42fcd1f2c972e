/*
 * Static logging front end over android.util.Log. Every level method (v, d, i, w, e) funnels into
 * llog, which does nothing unless isShowLog is set. It then optionally prefixes the caller's file,
 * line and method taken from the stack, optionally appends the line to a per-day file under
 * LOG_PATH, and finally writes to logcat at the chosen level. The switches are public static
 * fields shared by all callers and can be set through init, openAll or direct assignment.
 */
package com.zenreren.auth.sdk.utils.common;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局参数：
 * isShowLog
 * isShowLogClassInfo
 * iswriteToFile
 *
 * 使用方法：
 * 1.初始化：
 * LogUtil.init(true, "默认消息");
 * LogUtil.init(false);//默认关闭log
 * <p/>
 * 2.可选设置：
 * isShowLogClassInfo = true;//是否显示调用此LOG的文件名、方法名以及行号
 * iswriteToFile = true;//是否把LOG写到LOG_PATH下的"日期+Log.txt"文件中（需要读写SD卡权限）
 *
 * 3.输出LOG，如下：
 * LogUtil.v("V", "1");//方法一：(TAG,message)
 * LogUtil.i("I");//方法二：(message) ,TAG为默认值
 * LogUtil.v(2);//方法三：(message) ,TAG为默认值，msg为基本数据类型
 * LogUtil.v(new testClass());//方法四:(message) ,TAG为默认值，msg为对象
 *
 *
 */


public class LogUtil {

	private static LogUtil mLogUtil = null;
	/**
	 * Lazily creates one instance without locking; the logging methods themselves are static and
	 * use no instance state.
	 */
	public static LogUtil getInstance() {
		if (mLogUtil == null) {
			mLogUtil = new LogUtil();
		}
		return mLogUtil;
	}

	// 下面五个值定义了Log的等级
	private static final int V = 0x01;
	private static final int D = 0x02;
	private static final int I = 0x03;
	private static final int W = 0x04;
	private static final int E = 0x05;

	private static final String TAG = LogUtil.class.getSimpleName();
	public static boolean isShowLog = false;//开关，默认关闭LOG。
	public static boolean isShowLogClassInfo = false;//是否显示调用此LOG的类名以及调用的行号
	private static boolean isUseDefaultTag = true;//是否用默认TAG；为false且未给TAG时用调用处的文件名
	private static String defaultMsg = "";//全局默认消息
	public static boolean iswriteToFile = false;//是否把LOG写到文件中

	public static void init(boolean isShowInLogcat) {
		isShowLog = isShowInLogcat;
	}

	public static void init(boolean isShowInLogcat, String camouflageMsg) {
		isShowLog = isShowInLogcat;
		defaultMsg = camouflageMsg;
	}


	public static void openAll(){
		isShowLog = true;
		isShowLogClassInfo = true;
		iswriteToFile = true;
	}


	/**
	 * The no-argument forms log defaultMsg, which init(boolean, String) sets and which starts
	 * empty.
	 */
	public static void v() {
		  llog(V, null, defaultMsg);
	}

	public static void v(Object msgobject) {
		  llog(V, null, msgobject);
	}

	public static void v(String tag, Object msgobject) {
		  llog(V, tag, msgobject);
	}

	public static void d() {
		llog(D, null, defaultMsg);
	}

	public static void d(Object msgobject) {
		llog(D, null, msgobject);
	}

	public static void d(String tag, Object msgobject) {
		llog(D, tag, msgobject);
	}

	public static void i() {
		llog(I, null, defaultMsg);
	}

	public static void i(Object msgobject) {
		llog(I, null, msgobject);
	}

	/**
	 * Unlike the other tagged forms, this one takes a String message, so a tagged info call needs
	 * text.
	 */
	public static void i(String tag, String msgobject) {
		llog(I, tag, msgobject);
	}

	public static void w() {
		llog(W, null, defaultMsg);
	}

	public static void w(Object msgobject) {
		llog(W, null, msgobject);
	}

	public static void w(String tag, Object msgobject) {
		llog(W, tag, msgobject);
	}

	public static void e() {
		llog(E, null, defaultMsg);
	}

	public static void e(Object msgobject) {
		llog(E, null, msgobject);
	}

	public static void e(String tag, Object msgobject) {
		llog(E, tag, msgobject);
	}




	@SuppressLint("DefaultLocale")
	private static void llog(int type, String tagStr, Object obj) {
		if (isShowLog) {
			String msg;
			StringBuilder stringBuilder = new StringBuilder();

			// A null tag falls back to the class's simple name, LogUtil.
			String tag = (tagStr == null) ? TAG : tagStr;

			if (isShowLogClassInfo) {
				StackTraceElement[] sts = Thread.currentThread().getStackTrace();// 为了获取调用此方法的类的堆栈信息，以便获取调用类的文件名，方法名，行号等信息以方便Log输出
				// Index 4 assumes the frames run: two stack-retrieval frames, then llog, then the
				// public level method, then the caller. Reaching llog through any other path
				// shifts this and reports the wrong location.
				String className = sts[4].getFileName();// 获取开启堆栈的类所在文件名，如MainActivity.java
				String model = sts[4].getMethodName();// 方法名
				int line = sts[4].getLineNumber();// 行号

				if (!isUseDefaultTag) {
					tag = (tagStr == null) ? className : tagStr;
				}

				// For example, onCreate becomes OnCreate.
				model = model.substring(0, 1).toUpperCase() + model.substring(1);// 将model的首字母大写输出，以方便找到相应的方法

				// The prefix looks like "[ (MainActivity.java:42)#OnCreate ] " and goes before the
				// message.
				stringBuilder.append("[ (").append(className).append(":")
						.append(line).append(")#").append(model).append(" ] ");
			}

			// 此处将所有的log打印放在同一处控制，方便管理
			msg = (obj == null) ? "Log with null Object" : obj.toString();
			// Guards against a toString that returns null; a null obj has already become the fixed
			// placeholder text.
			if (msg != null) stringBuilder.append(msg);
			msg = stringBuilder.toString();

			if(iswriteToFile) {
				// This passes the caller's tagStr, not the resolved tag, so untagged calls write
				// the text null in the file line.
				writeLogtoFile(tagStr, msg);
			}

			// 按等级输出
			switch (type) {
				case V:
					Log.v(tag, msg);
					break;
				case D:
					Log.d(tag, msg);
					break;
				case I:
					Log.i(tag, msg);
					break;
				case W:
					Log.w(tag, msg);
					break;
				case E:
					Log.e(tag, msg);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Log写到文件的配置
	 */
	public static final String LOG_PATH= Environment.getExternalStorageDirectory() + File.separator+"example"
			+File.separator;

	/**
	 * Combined with the date prefix, each day's log goes to its own file, and later calls on the
	 * same day append to it.
	 */
	private static String MYLOGFILEName = "Log.txt";// 定义存放日志的文件名称

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日期格式化
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat logfile=new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式

	/**
	 * 打开日志文件并在日志文件中写入日志，路径：LOG_PATH
	 *
	 * @param msg
	 *            ：日志信息
	 */
	private static void writeLogtoFile(String tag,String msg) {// 新建或打开日志文件
		// Checked again here so the method does nothing if it is called while file writing is off.
		if (iswriteToFile) {


			File tempfile = new File(LOG_PATH);
			if(!tempfile.exists()){//若文件夹不存在则创建
				tempfile.mkdirs();
			}

			Date nowtime = new Date();
			String needWriteFiel = logfile.format(nowtime);
			// Each line is the second-resolution timestamp, four spaces, the tag, four spaces,
			// then the message.
			String needWriteMessage = myLogSdf.format(nowtime) + "    "+tag+"    " + msg;

			File file = new File(LOG_PATH, needWriteFiel + MYLOGFILEName);//log存放的路径为LOG_PATH，文件名为"当前日期"+MYLOGFILEName

			if (!file.getParentFile().exists()) {
				Log.e(TAG, TAG + "日志文件夹为创建，开始创建文件夹！！！");
				file.getParentFile().mkdirs();
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e(TAG +"", TAG +"创建日志文件失败");
					e.printStackTrace();
				}
			}

			//准备写入
			try {
				// The file is opened in append mode, and it is reopened and closed on every call.
				FileWriter filerWriter = new FileWriter(file, true);
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				bufWriter.write(needWriteMessage);
				bufWriter.newLine();
				bufWriter.close();
				filerWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}




}
