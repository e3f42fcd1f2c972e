/*
 * Builds a login screen entirely in code, lets the user point it at a server, logs in against that
 * server and hands the outcome back to the calling activity through setResult. onCreate builds the
 * view, then loads the stored server address from the FileManager singleton, writing a default one
 * when none is stored. The server-settings dialog checks a new address on a background task and,
 * when the check succeeds, saves it through AddressOperater and FileManager. The login button
 * validates the input, hashes the password and runs a background login. Its coded reply picks
 * either a toast, a success result carrying the token, base address and a JSON-shaped user string,
 * or a failure count that shows a captcha row once it reaches two.
 */
package com.zenreren.auth.sdk.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreren.auth.sdk.base.AddressOperater;
import com.zenreren.auth.sdk.base.CurrentUser;
import com.zenreren.auth.sdk.base.FileManager;
import com.zenreren.auth.sdk.base.LoginOperate;
import com.zenreren.auth.sdk.service.CheckService;
import com.zenreren.auth.sdk.utils.common.EncryptUtil;
import com.zenreren.auth.sdk.utils.common.LogUtil;
import com.zenreren.auth.sdk.utils.common.StringUtil;
import com.zenreren.auth.sdk.utils.common.SystemUtils;
import com.zenreren.auth.sdk.utils.common.ToastUtil;
import com.zenreren.auth.sdk.view.ProDialog;
import com.zenreren.auth.sdk.view.VerifyCodeView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonLoginActivity extends Activity{

	private final String TAG = "CommonLoginActivty";
	private InputMethodManager inputManager;// 软键盘管理类

	/**
	 * Filled in initView from the display metrics before the header is sized; the header takes
	 * 3/10 of it, so a 1920 px tall screen gets a 576 px header.
	 */
	private int mScreenHeight = 0;// 适配高度
	
	/**
	 * Counts only replies with codes 2, 3 and 4 for the current account; dealLoginEvent resets it
	 * to 0 when the account text differs from mPreAccount.
	 */
	private int failCount = 0;// 登陆失败的次数

	private ProDialog proDialog;// 带进度条的Dialog
	private FileManager mFileManager;// 文件管理对象
	/**
	 * Mirrors FileManager's read state; loginFromNet calls read() again in the background while
	 * this is still 0.
	 */
	private int readFlag;// 文件读入状态标志,0为没有读入
	private LoginOperate mOperate;// 登录操作类
	private AddressOperater adsOperater;// 写入服务器IP地址类

	/* 界面相关 */
	private EditText et_ip, et_port, et_account, et_password;// ip地址，端口号，账号，密码
	private EditText et_virtual;//虚拟目录

	private EditText et_verify;// 输入验证码输入框
	private Button btn_login;// 登录按钮
	private LinearLayout ll_verify;// 验证码
	private VerifyCodeView verifyView;// 验证码图片
	/**
	 * Latest captcha text taken from verifyView; dealLoginEvent compares the typed code against it
	 * ignoring case.
	 */
	private String verifyCode;// 验证码
	/**
	 * Account of the last validated login attempt, used to decide when failCount starts over.
	 */
	private String mPreAccount;// 前一次登录的账号

	/* 异步任务 */
	private AsyncTask<Void, Void, String> mTaskLogin;
	/**
	 * At most one login task and one address-check task are referenced at a time; onDestroy
	 * cancels whichever is still held.
	 */
	private AsyncTask<Void, Void, Integer> mTaskVerify;
	
	private AlertDialog mAlertDialogServerSet;// 服务器设置对话框
	
	/**
	 * Result codes passed to setResult: 3 on successful login, with token, address and data
	 * extras; 1 on back press, with a result extra.
	 */
	private final int RESULT_CODE_OK = 3;
	private final int RESULT_CODE_CANCEL = 1;

	
	/**
	 * requestWindowFeature runs before setContentView because the framework only accepts window
	 * feature requests before content is added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);	
		View view = initView();// 背景布局
		setContentView(view);
		// The operators are created after the view is set because later steps, and the click
		// handlers, use them.
		mOperate = new LoginOperate(this);
		
		adsOperater = new AddressOperater(this);

		mFileManager = FileManager.getInstance();
		readFlag = mFileManager.getReadState();
		CheckService.isCheck = false;
		
		// A read state of 0 means the file has not been read yet, so it is read here and the
		// returned state replaces readFlag.
		if(mFileManager.getReadState() == 0){
			readFlag = mFileManager.read();
		}
		// When no server address is stored, a default base address is written through
		// AddressOperater and also set on the FileManager singleton, so later login calls find an
		// address; a write failure is only printed and leaves the address empty.
		if(TextUtils.isEmpty(mFileManager.getAddress())){
			try {
				adsOperater.writeAddress("http://203.0.113.10:80");
				FileManager.getInstance().setAddress("http://203.0.113.10:80");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e(TAG, "CommonLoginActivty");
	}
	
	/**
	 * Dialogs are cancelled so no window outlives the activity. Cancelled AsyncTasks skip
	 * onPostExecute, so no toast or setResult runs against a destroyed activity.
	 */
	protected void onDestroy() {

		if (proDialog != null) {
			proDialog.cancel();
		}
		if(mAlertDialogServerSet != null){
			mAlertDialogServerSet.cancel();
		}
		
		if(mTaskLogin != null){
			mTaskLogin.cancel(true);
			mTaskLogin = null;
		}
		
		if(mTaskVerify != null){
			mTaskVerify.cancel(true);
			mTaskVerify = null;
		}

		super.onDestroy();		
	}

	/**
	 * Stacks a ScrollView over one vertical LinearLayout holding the header, the account and
	 * password fields, a hidden captcha row, the login button and the server-settings link, in
	 * that order. mScreenHeight is set first because the header height depends on it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private View initView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;

		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.WHITE);

		LinearLayout ll_content = new LinearLayout(this);
		ll_content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ll_content.setOrientation(LinearLayout.VERTICAL);

		// 渐变背景
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mScreenHeight*3/10));

		// The condition is strictly greater than JELLY_BEAN, so API 17 and up get the gradient
		// drawable, while API 16 and lower get the flat start colour.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			rl.setBackground(gradientBackground());// 渐变背景代码段
		} else {
			rl.setBackgroundColor(Color.parseColor("#79cfb5"));
		}
		TextView tv = createTextView("教育云平台");
		rl.addView(tv);
		ll_content.addView(rl);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(5, 1, 0, 0);

		// false builds the account field and true builds the password field.
		et_account = createEditText(false);
		et_password = createEditText(true);
		ll.addView(et_account);
		ll.addView(et_password);
		ll_content.addView(ll);

		// 验证码布局
		ll_verify = new LinearLayout(this);
		LinearLayout.LayoutParams lp_verify = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, SystemUtils.dip2px(this, 35));
		lp_verify.setMargins(SystemUtils.dip2px(this, 1),
				SystemUtils.dip2px(this, 15), 0, 0);
		ll_verify.setPadding(SystemUtils.dip2px(this, 4),
				SystemUtils.dip2px(this, 4), SystemUtils.dip2px(this, 4),
				SystemUtils.dip2px(this, 4));
		
		ll_verify.setOrientation(LinearLayout.HORIZONTAL);
		// The captcha row starts hidden; loginFromNet shows it once failCount reaches 2.
		ll_verify.setVisibility(View.GONE);

		verifyView = new VerifyCodeView(this);
		LinearLayout.LayoutParams lp_verify_view = new LinearLayout.LayoutParams(
				SystemUtils.dip2px(this, 120), SystemUtils.dip2px(this, 35));
		lp_verify_view.gravity = Gravity.CENTER_VERTICAL;
		verifyView.setLayoutParams(lp_verify_view);
		// Tapping the captcha image re-reads verifyCode from the view.
		verifyView.setOnClickListener(verifyListener);

		ll_verify.addView(verifyView);

		et_verify = new EditText(this);
		LinearLayout.LayoutParams lp_verify_et = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		et_verify.setLayoutParams(lp_verify_et);
		et_verify.setInputType(InputType.TYPE_CLASS_TEXT);
		et_verify.setGravity(Gravity.CENTER_VERTICAL);
		et_verify.setHint("输入验证码");
		et_verify.setTextColor(Color.BLACK);
		et_verify.setPadding(SystemUtils.dip2px(this, 8), 0, 0, 0);
		et_verify.setTextSize(16);

		ll_verify.addView(et_verify);

		// 添加到容器中
		ll_content.addView(ll_verify);

		ll_content.addView(createLoginBtn());// 登录按钮
		ll_content.addView(createServerSet());// 服务器设置

		sv.addView(ll_content);
		return sv;
	}

	/**
	 * @功能描述：创建渐变背景代码段
	 */
	private GradientDrawable gradientBackground() {

		// The header gradient runs from bottom-left to top-right between these two colours.
		int startcolor = Color.parseColor("#79cfb5");// 开始颜色
		int endcolor = Color.parseColor("#42acce");// 结束颜色

		int[] colors = { startcolor, endcolor };
		GradientDrawable shape = new GradientDrawable(
				GradientDrawable.Orientation.BL_TR, colors);// 渐变颜色的方向
		shape.setShape(GradientDrawable.RECTANGLE);

		return shape;

	}

	/**
	 * @功能描述：创建textview
	 * @param text
	 */
	private TextView createTextView(String text) {
		// The logo sits in the top compound-drawable slot, above the title. setCompoundDrawables
		// uses the bounds already on the drawable, which getDrawableFromAssets sets to 200×200 px.
		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(lp);
		tv.setCompoundDrawablePadding(10);
		tv.setCompoundDrawables(null, getDrawableFromAssets(this,
				"cloudlogo.png", 200, 200), null, null);
		tv.setSingleLine();
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setText(text);

		return tv;
	}

	/**
	 * @功能描述：获取图片Drawable
	 * @param context
	 * @param imageFileName
	 * @return Drawable
	 */
	private Drawable getDrawableFromAssets(Context context,
			String imageFileName, int wid, int hei) {

		// Returns null when the asset cannot be opened or decoded. Bounds are set only on a real
		// drawable, so setCompoundDrawables needs them there, and a null simply leaves that slot
		// empty.
		Drawable result = null;
		AssetManager assets = context.getAssets();

		try {
			InputStream is = assets.open(imageFileName);
			result = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (result != null) {
			result.setBounds(0, 0, wid, hei);
		}
		return result;
	}

	/**
	 * @功能描述：创建账号，密码输入框
	 * @param ispsw
	 *            ：是否为密码输入框
	 * @return
	 */
	private EditText createEditText(boolean ispsw) {
		// Both fields share the same size, margins and text style and differ only in input type,
		// hint and asset icon; icons get fixed 50×50 px bounds.
		EditText edit = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				SystemUtils.dip2px(this, 55));
		lp.setMargins(0, SystemUtils.dip2px(this, 20), 0, 0);
		edit.setLayoutParams(lp);
		edit.setTextSize(16);
		edit.setTextColor(Color.BLACK);
		edit.setPadding(15, 15, 15, 15);
		if (ispsw) {// 构造密码输入框
			edit.setInputType(129);
			edit.setHint("请输入密码");
			edit.setCompoundDrawablePadding(SystemUtils.dip2px(this, 5));
			edit.setCompoundDrawables(getDrawableFromAssets(this,
					"password.png", 50, 50), null, null, null);

		} else { // 构造账号输入框
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			edit.setHint("用户ID/教师工号/姓名");
			edit.setCompoundDrawablePadding(SystemUtils.dip2px(this, 5));
			edit.setCompoundDrawables(getDrawableFromAssets(this,
					"account.png", 50, 50), null, null, null);

		}

		return edit;
	}

	/**
	 * @功能描述：创建登录按钮
	 * @return Button
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Button createLoginBtn() {
		// The button is kept in btn_login. btnLoginListener is a field initializer, so it is
		// already set when onCreate calls this.
		btn_login = new Button(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				SystemUtils.dip2px(this, 50));
		lp.setMargins(SystemUtils.dip2px(this, 10),
				SystemUtils.dip2px(this, 5), SystemUtils.dip2px(this, 10),
				0);
		btn_login.setLayoutParams(lp);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			btn_login.setBackground(getShapeDrawable());
		} else {
			btn_login.setBackgroundColor(Color.parseColor("#EB6F6F"));
		}
		btn_login.setTextColor(Color.WHITE);
		btn_login.setTextSize(16);
		btn_login.setGravity(Gravity.CENTER);
		btn_login.setText("登  录");

		btn_login.setOnClickListener(btnLoginListener);
		return btn_login;
	}

	/**
	 * @功能描述：创建圆角按钮背景的代码段
	 * @return
	 */
	private Drawable getShapeDrawable() {

		// A pill-shaped background: a 50 dp corner radius on a 50 dp tall button rounds both ends
		// fully.
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(SystemUtils.dip2px(this, 50));
		shape.setColor(Color.parseColor("#EB6F6F"));

		GradientDrawable sa = new GradientDrawable();
		sa.setShape(GradientDrawable.RECTANGLE);
		sa.setCornerRadius(40);

		return shape;
	}

	/**
	 * @功能描述：创建服务器设置入口
	 */
	private TextView createServerSet(){
		TextView tv_serverset = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(SystemUtils.dip2px(this, 10),
				SystemUtils.dip2px(this, 10), 0, 0);
		tv_serverset.setLayoutParams(lp);
		tv_serverset.setTextColor(Color.parseColor("#42ACCE"));
		tv_serverset.setText("服务器设置");
		tv_serverset.setGravity(Gravity.CENTER);
		// Tapping the link opens, or reopens, the server-settings dialog.
		tv_serverset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showServerSetDialog();
			}
		});
		
		return tv_serverset;
	}

	/**
	 * @功能描述：服务器设置弹出框
	 */
	private void showServerSetDialog(){
		// The dialog is built once and cached, so later taps reuse the same fields, text and
		// listeners. preAddress is read only at this first build and afterwards changes only when
		// verifyFromNet saves a new address.
		if (mAlertDialogServerSet == null) {
			 LinearLayout contentView = new LinearLayout(this);
			 contentView.setOrientation(LinearLayout.VERTICAL);
			 contentView.setBackgroundColor(Color.parseColor("#ededed"));
			 contentView.setPadding(SystemUtils.dip2px(this, 10),
						SystemUtils.dip2px(this, 10), 
						SystemUtils.dip2px(this, 10), 
						SystemUtils.dip2px(this, 10));
			 contentView
						.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));

			 TextView tv_title = new TextView(this);// 服务器设置标题
			 tv_title.setGravity(Gravity.CENTER);
			 tv_title.setTextSize(18);
			 tv_title.setText("服务器设置");
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			 		LinearLayout.LayoutParams.WRAP_CONTENT,
			 		LinearLayout.LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, SystemUtils.dip2px(this, 10),0, 0);		 
			 lp.gravity = Gravity.CENTER_HORIZONTAL;
			 tv_title.setLayoutParams(lp);

			 contentView.addView(tv_title);

			 et_ip = createDialogEt("请输入服务器地址", false);
			 et_port = createDialogEt("请输入端口", true);
			 et_virtual = createDialogEt("虚拟目录(可以为空)", false);

			 contentView.addView(et_ip);
			 contentView.addView(et_port);
			 contentView.addView(et_virtual);

			 // 取消，完成按钮的布局
			 Button btnCancel = createDialogBtn("取消", true);
			 Button btncomplete = createDialogBtn("完成", false);

			 RelativeLayout rl_bottom = new RelativeLayout(this);
			 rl_bottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			 rl_bottom.setPadding(0, 0, 0, SystemUtils.dip2px(this, 10));

			 // The stored base address is both used to prefill the fields and kept for
			 // dealVerifyEvent's unchanged-address check.
			 preAddress = adsOperater.getBaseAddress();					 

			 RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(SystemUtils.dip2px(this, 60), 
					 SystemUtils.dip2px(this, 40));
			 rlp.setMargins(SystemUtils.dip2px(this, 20), SystemUtils.dip2px(this, 5), 
					 SystemUtils.dip2px(this, 20), 0);
			 rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			 btnCancel.setLayoutParams(rlp);

			 RelativeLayout.LayoutParams rlpconfirm = new RelativeLayout.LayoutParams(SystemUtils.dip2px(this, 60),
					 SystemUtils.dip2px(this, 40));
			 rlpconfirm.setMargins(SystemUtils.dip2px(this, 20), SystemUtils.dip2px(this, 5),
					 SystemUtils.dip2px(this, 20), 0);
			 rlpconfirm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			 btncomplete.setLayoutParams(rlpconfirm);

			 rl_bottom.addView(btnCancel, rlp);
			 rl_bottom.addView(btncomplete, rlpconfirm);
			 contentView.addView(rl_bottom);
			 if (!TextUtils.isEmpty(preAddress)) {
				 String[] ads = preAddress.split("/")[2].split(":");
				 et_ip.setText(ads[0]);
				 et_port.setText(ads[1]);
			 }
			
			 // The dialog closes right after dealVerifyEvent, whether validation passed or not;
			 // any validation toast or check result appears afterwards.
			 btncomplete.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 dealVerifyEvent();// 验证服务器设置
					 mAlertDialogServerSet.dismiss();
				 }
			 });
			
			 btnCancel.setOnClickListener(new View.OnClickListener() {
					
				 public void onClick(View v) {
					 mAlertDialogServerSet.dismiss();
				 }
			});
			 
			// 弹出层，设置服务器对话框
			mAlertDialogServerSet = new AlertDialog.Builder(this).setView(contentView).create();
		}
		
		mAlertDialogServerSet.show();

	}
	
	/**
	 * @功能描述：创建平台服务器设置对话框中的输入框 
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private EditText createDialogEt(String hint, boolean isport) {

		// Dialog inputs share one rounded white background on API 17 and up and a plain white fill
		// below that. The port field uses the phone input class so a numeric keypad appears.
		EditText et = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, SystemUtils.dip2px(this, 50));
		lp.setMargins(0, SystemUtils.dip2px(this, 1), 0, 0);
		et.setLayoutParams(lp);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			et.setBackground(getEditShapeDrawable());
		} else {
			et.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		et.setHint(hint);
		et.setTextColor(Color.BLACK);
		if (isport)
			et.setInputType(InputType.TYPE_CLASS_PHONE);
		else
			et.setInputType(InputType.TYPE_CLASS_TEXT);

		return et;
	}

	/**
	 * @功能描述：创建完成，取消按钮
	 * @param text
	 * @return Button
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Button createDialogBtn(String text, boolean isConfirm) {

		// Layout params are not set here; showServerSetDialog assigns them when placing the
		// buttons.
		Button btn = new Button(this);

		btn.setTextColor(Color.WHITE);
		btn.setGravity(Gravity.CENTER);
		btn.setText(text);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(getDialogBtnShapeDrawable());// 圆角矩形方法
		} else {
			btn.setBackgroundColor(Color.parseColor("#ccf39800"));
		}
		return btn;
	}
	/**
	 * @功能描述：设置带背景的editText
	 * @return Drawable
	 */
	private Drawable getEditShapeDrawable() {
		GradientDrawable shape = new GradientDrawable();

		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(SystemUtils.dip2px(this, 5));
		shape.setColor(Color.parseColor("#FFFFFF"));

		return shape;
	}

	/**
	 * @功能描述：设置带背景,带圆角的按钮
	 * @return Drawable
	 */
	private Drawable getDialogBtnShapeDrawable() {

		GradientDrawable shape = new GradientDrawable();

		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(SystemUtils.dip2px(this, 3));
		shape.setColor(Color.parseColor("#ccf39800"));

		return shape;
	}
	
	/**
	 * Last address known to be saved; dealVerifyEvent skips the network check when the newly
	 * composed address equals it.
	 */
	private String preAddress;// 之前设置的地址
	/**
	 * @功能描述：服务器设置验证按钮点击事件
	 */
	private void dealVerifyEvent() {
		// Checks run in order and the first failure shows its toast and stops: empty IP, empty
		// port, then a port rejected by SystemUtils.checkIpPort.
		String ip = et_ip.getText().toString().trim();
		String port = et_port.getText().toString().trim();
		String virtual = et_virtual.getText().toString().trim();
		if (TextUtils.isEmpty(ip)) {
			ToastUtil.show(CommonLoginActivity.this, "IP地址不能为空！",
					Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(port)) {
			ToastUtil.show(CommonLoginActivity.this, "端口号不能为空！",
					Toast.LENGTH_SHORT);
		} else if (!SystemUtils.checkIpPort(port)) {
			ToastUtil.show(CommonLoginActivity.this, "端口号格式错误！",
					Toast.LENGTH_SHORT);
		} else {
			if(!TextUtils.isEmpty(virtual)){
				virtual += "/";
			}
			String newAddress = "http://" + ip + ":" + port + "/"+ virtual;
			if (newAddress.equals(preAddress)) {
				ToastUtil.show(CommonLoginActivity.this, "服务器IP地址、端口号无更改！",
						Toast.LENGTH_SHORT);
			} else {
				verifyFromNet(newAddress);
			}
		}
	}

	
	private String generateDataStr(){
		// Assembles a JSON-shaped object by hand from CurrentUser's static fields in a fixed
		// order, with no comma after the last entry. String values go through encode, so quotes
		// and non-ASCII text become percent escapes and cannot break the quoting, while UserType
		// and UserClass are appended as they are.
		StringBuffer sb = new StringBuffer();
		sb.append("{").
		append("\""+"UserID"+ "\":" + "\"" + encode(CurrentUser.UserID) + "\"" +",").
		append("\""+"UserName"+ "\":" + "\"" + encode(CurrentUser.UserName) + "\"" +",").
		append("\""+"Gender"+ "\":" + "\"" + encode(CurrentUser.Gender) + "\"" +",").
		append("\""+"GradeID"+ "\":" + "\"" + encode(CurrentUser.GradeID) + "\"" +",").
		append("\""+"GradeName"+ "\":" + "\"" + encode(CurrentUser.GradeName) + "\"" +",").
		append("\""+"GroupID"+ "\":" + "\"" + encode(CurrentUser.GroupID) + "\"" +",").
		append("\""+"GroupName"+ "\":" + "\"" + encode(CurrentUser.GroupName) + "\"" +",").
		append("\""+"UserType"+ "\":" + "\"" + CurrentUser.UserType + "\"" +",").
		append("\""+"UserClass"+ "\":" + "\"" + CurrentUser.UserClass + "\"" +",").
		append("\""+"PhotoPath"+ "\":" + "\"" + encode(CurrentUser.PhotoPath) + "\"" +",").
		append("\""+"PreLoginTime"+ "\":" + "\"" + encode(CurrentUser.PreLoginTime) + "\"" +",").
		append("\""+"PreLoginIP"+ "\":" + "\"" + encode(CurrentUser.PreLoginIP) + "\"" +",").
		append("\""+"ShortName"+ "\":" + "\"" + encode(CurrentUser.ShortName) + "\"" +",").
		append("\""+"Sign"+ "\":" + "\"" + encode(CurrentUser.Sign) + "\"" +",").
		append("\""+"SchoolID"+ "\":" + "\"" + encode(CurrentUser.SchoolID) + "\"" +",").
		append("\""+"UpdateTime"+ "\":" + "\"" + encode(CurrentUser.UpdateTime) + "\"" +",").
		append("\""+"SubjectIDs"+ "\":" + "\"" + encode(CurrentUser.SubjectIDs) + "\"" +",").
		append("\""+"SubjectNames"+ "\":" + "\"" + encode(CurrentUser.SubjectNames) + "\"" +",").
		append("\""+"LoginInfo"+ "\":" + "\"" + encode(CurrentUser.LoginInfo) + "\"" +",").
		append("\""+"SchoolName"+ "\":" + "\"" + encode(CurrentUser.SchoolName) + "\"" +",").
		append("\""+"GlobalGrade"+ "\":" + "\"" + encode(CurrentUser.GlobalGrade) + "\"" ).
		append("}"); 
		Log.e(TAG, sb.toString());
		return sb.toString();
	}
	
	/**
	 * Applies UTF-8 form encoding, so "a b" becomes "a+b" and non-ASCII characters become %XX
	 * sequences; if the charset is unsupported, the empty string is returned.
	 */
	private String encode(String text) {
		String result = "";
		try {
			result = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @功能描述：设置服务器设置从后台验证地址是否合法
	 */
	private void verifyFromNet(final String address) {

		// The progress dialog is created once and then reused; any address check still running is
		// cancelled so only the newest one reports back.
		if (proDialog == null) {
			proDialog = ProDialog.show(CommonLoginActivity.this);
		} else {
			proDialog.show();
		}

		if(mTaskVerify != null){
			mTaskVerify.cancel(true);
		}
		
		mTaskVerify = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				
				// Passes the candidate address and 6000 to LoginOperate.addressCheck, whose
				// integer reply picks the branch below.
				return mOperate.addressCheck(address, 6000);
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (proDialog != null) {
					proDialog.cancel();
				}
				// -2 reports a timeout, -1 no network, 0 a failed setting and 1 success; any other
				// value shows nothing, though the progress dialog is still cancelled.
				switch (result) {
				case -2:

					ToastUtil.show(CommonLoginActivity.this, "服务器连接超时！",
							Toast.LENGTH_SHORT);
					break;

				case -1:

					ToastUtil.show(CommonLoginActivity.this, "无网络连接！",
							Toast.LENGTH_SHORT);
					break;

				case 0:

					ToastUtil.show(CommonLoginActivity.this, "服务器设置失败！",
							Toast.LENGTH_SHORT);
					break;

				case 1:

					ToastUtil.show(CommonLoginActivity.this, "服务器设置成功！",
							Toast.LENGTH_SHORT);
					try {
						// The address is persisted first and then set on the singleton so login
						// uses it, and preAddress is updated so re-entering it counts as
						// unchanged. If writeAddress throws, the two later steps are skipped.
						adsOperater.writeAddress(address);
						FileManager.getInstance().setAddress(address);
						
						preAddress = address;
						LogUtil.e(TAG, "执行writeaddress操作后服务器地址为="+adsOperater.getBaseAddress());
					} catch (NameNotFoundException e) {
						e.printStackTrace();
						LogUtil.e(e.getMessage());
					} catch (IOException e) {

						ToastUtil.show(CommonLoginActivity.this, "写入文件失败，请检查是否开启文件读写权限！",
								Toast.LENGTH_SHORT);
						Log.e(TAG, e.getMessage());
					}
					hideKeyboard();

					break;
				}
			}
		};
		mTaskVerify.execute();
		
	}
	/**
	 * @功能描述：登录事件
	 */
	private void dealLoginEvent() {
		// Validation runs in order: empty account, empty password, account format, password
		// format, then a missing server address; the first failure shows a toast and nothing is
		// sent.
		String account = et_account.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(CommonLoginActivity.this, "账号不能为空！",
					Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(CommonLoginActivity.this, "密码不能为空！",
					Toast.LENGTH_SHORT);
		} else if (!StringUtil.checkUserAccount(account)) {
			ToastUtil.show(CommonLoginActivity.this,
					"帐号长度为1-30位，只能由字母、数字、下划线组成！", Toast.LENGTH_SHORT);
		} else if (!StringUtil.checkUserPwd(password)) {
			ToastUtil.show(CommonLoginActivity.this,
					"密码长度为1-20位，只能由由字母、数字、特殊字符组成！", Toast.LENGTH_SHORT);
		} else if(TextUtils.isEmpty(mFileManager.getAddress())){
			ToastUtil.show(CommonLoginActivity.this,"没有设置服务器IP地址、端口号，请先设置！",Toast.LENGTH_SHORT);
		}else { 
			
			// Only the hashed form produced by EncryptUtil.reverseMD5 is passed on to the login
			// request.
			password = EncryptUtil.reverseMD5(password);
			
			// A different account starts a fresh failure count, so the captcha threshold applies
			// per account.
			if (!account.equals(mPreAccount)) {
				failCount = 0;
				mPreAccount = account;
			}
			
			// While the captcha row is shown, login proceeds only when the typed code matches
			// verifyCode ignoring case; for example, code "Ab3x" accepts "AB3X". An empty entry
			// just prompts.
			if (ll_verify.getVisibility() == View.VISIBLE) {
				String inputCode = et_verify.getText().toString().trim();
				if (TextUtils.isEmpty(inputCode)) {
					ToastUtil.show(CommonLoginActivity.this, "请输入验证码！",
							Toast.LENGTH_SHORT);
				} else if (verifyCode.equalsIgnoreCase(inputCode)) {
					et_verify.setText("");
					loginFromNet(account, password);
				} else {

					// On a wrong code, verifyCode is re-read from the view and the input is
					// cleared before the error toast.
					verifyCode = verifyView.getVerifyCode();
					et_verify.setText("");
					ToastUtil.show(CommonLoginActivity.this, "验证码错误！",Toast.LENGTH_SHORT);
				}
			}else{
				loginFromNet(account, password);
			}
		}
	}

	/**
	 * @功能描述：登录方法
	 */
	private void loginFromNet(final String account, final String password) {

		// Reuses the single progress dialog shared with verifyFromNet.
		if (proDialog == null) {
			proDialog = ProDialog.show(CommonLoginActivity.this);
		} else {
			proDialog.show();
		}
		
		mTaskLogin = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				// Reading happens off the main thread so an address saved after startup is still
				// picked up.
				if(readFlag == 0){
					readFlag = mFileManager.read();
				}
				
				String address = mFileManager.getAddress();
				
				// Both branches yield "code:content" text; a missing address is mapped to code -3
				// without any network call.
				return TextUtils.isEmpty(address)?"-3:null":mOperate.loginReWrite(address, account, password);
				
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if (proDialog != null) {
					proDialog.cancel();
				}
				// The reply is split on ":": the part before it is the code and the part after it
				// is the content, which goes through StringUtil.decode unless it is the literal
				// "null"; for example "5:xyz" gives code 5 and the decoded form of "xyz" as the
				// toast text.
				int resulttoint = Integer.valueOf(result.split(":")[0]);
				String content = result.split(":")[1];
				if(!content.equals("null")){
					content = StringUtil.decode(content);
				}
				switch (resulttoint) {
				case -3:
					ToastUtil.show(CommonLoginActivity.this,"没有设置服务器IP地址、端口号，请先设置！",Toast.LENGTH_SHORT);
					break;
				case -2:
					
					ToastUtil.show(CommonLoginActivity.this, "服务器连接超时！",Toast.LENGTH_SHORT);
					break;

				case -1:

					ToastUtil.show(CommonLoginActivity.this, "无网络连接！",Toast.LENGTH_SHORT);
					break;

				case 0:

					ToastUtil.show(CommonLoginActivity.this, "系统内部错误！",Toast.LENGTH_SHORT);
					break;

				case 1:
					
					// Success returns the token, the current base address and the user string from
					// generateDataStr with result code 3, then closes the screen.
					Intent data = new Intent();
					data.putExtra("token", CurrentUser.Token);
					data.putExtra("address", adsOperater.getBaseAddress());
					data.putExtra("data", generateDataStr());
					setResult(RESULT_CODE_OK,data);
					finish();
					
					break;

				case 2:
					
					ToastUtil.show(CommonLoginActivity.this, "登录失败！账号不存在",Toast.LENGTH_SHORT);
					// Codes 2, 3 and 4 are the only replies that raise failCount; codes 5 to 7
					// show the server-supplied content instead.
					failCount++;
					break;

				case 3:
					
					ToastUtil.show(CommonLoginActivity.this, "登录失败！用户名或密码错误",Toast.LENGTH_SHORT);
					failCount++;
					break;

				case 4:
					
					ToastUtil.show(CommonLoginActivity.this, "登录失败！已在其他地点登录",Toast.LENGTH_SHORT);
					failCount++;
					break;

				case 5:

					ToastUtil.show(CommonLoginActivity.this, content, Toast.LENGTH_SHORT);
					break;
				case 6:
					
					ToastUtil.show(CommonLoginActivity.this, content, Toast.LENGTH_SHORT);
					break;
				
				case 7:
					
					ToastUtil.show(CommonLoginActivity.this, content, Toast.LENGTH_SHORT);
					break;
				}
				
				// 失败的次数大于1次时，显示验证码
				if (failCount >= 2) {
					ll_verify.setVisibility(View.VISIBLE);
					verifyCode = verifyView.getVerifyCode();
				} else {
					ll_verify.setVisibility(View.GONE);
				}
			}
		};
		mTaskLogin.execute();
	}
	
	// 隐藏虚拟键盘,但是前提是在已经调出的情况下
	public void hideKeyboard() {
		// The input manager is fetched lazily and cached. Hiding is skipped when the window's
		// soft-input mode is the hidden state, and it needs a focused view because the window
		// token comes from that view.
		if (inputManager == null) {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// 如果有焦点并且键盘显示--隐藏
			if (getCurrentFocus() != null){
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	public void onBackPressed() {
		exit();
	}
	
	private void exit(){
		
		// The cancel payload comes from SystemUtils.generateCancelInfo and is returned under the
		// "result" extra with result code 1.
		String cancelInfo = SystemUtils.generateCancelInfo();
		
		Intent data = new Intent();
		data.putExtra("result", cancelInfo);
		
		setResult(RESULT_CODE_CANCEL,data);
		
		finish();
		
	}
	
	/**
	 * Both listeners are field initializers, so they already exist when initView, called from
	 * onCreate, attaches them.
	 */
	private View.OnClickListener btnLoginListener = new View.OnClickListener(){

		public void onClick(View v) {
			dealLoginEvent();
		}
	};
	private View.OnClickListener verifyListener = new View.OnClickListener(){

		public void onClick(View v) {
			// Refreshing verifyCode on tap keeps the expected code in step with the view after the
			// user asks for a new one.
			verifyCode = verifyView.getVerifyCode();
		}
	};
}
