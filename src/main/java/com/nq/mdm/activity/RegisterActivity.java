/*
 * Login and registration screen. onCreate starts the SDK service, loads the password key, records
 * a default storage path and clears MAMApp's extras and states. It closes at once when the intent
 * carries no extras. Otherwise it reads server and tenant defaults from xml/config.xml in assets,
 * fills the input fields and shows or hides them, and stores the flow number and operation code
 * from the intent. The register button is enabled only when user name, password and server IP are
 * filled and the network is up. Listener and handler classes receive this activity and use its
 * static helpers and package fields.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlazo.hpe.SDK;
import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.LoadingProgressDialog;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mdm.vpn.AesKeyHolder;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 登陆界面。 1.获取注册应用参数。 2.初始化 3.校检网络。
 */
public class RegisterActivity extends Activity {
	
	EditText userNameEdit;
	EditText passwordEdit;
	/**
	 * 服务器配置 ，用户可配。
	 */
	EditText serviceIpEdit;
	EditText servicePortEdit;
	
	EditText tenantIdEdit;
	/**
	 * 登录 注册按钮
	 */
	private Button registerButton;

	/**
	 * 找回密码按钮
	 */
	private Button findPwdButton;
	
	/**
	 * 流程号
	 */
	String flowNum;
	/**
	 * 操作码
	 */
	int executeFlag;
	/**
	 * 上下文
	 */
	Context appContext;
	
	private String serverIp;
	private String serverPort;
	private String tenantId;
	private String showIpInputControl;
	private String showTenantIdInputControl;
	
    /**
     * 加载框
     */
    LoadingProgressDialog loadingDialog;
	
	private TextView ipDelimiterView;
	private TextView tipView;
	private ImageView serverImage;
	private ImageView tenantImage;

	/**
	 * handler
	 */
	Handler handler = new RegisterHandler(this);

	/**
	 * 校验输入，返回提示文字的资源id，全部已填写时返回-1
	 */
	static int checkInput(RegisterActivity activity, String userName, String password, String serviceIp) {
		// Fields are checked in the order user name, password, server IP, and the first empty one
		// takes focus and picks the hint. Example: with the user name filled and the password
		// empty, the result is user_password_hint with focus on the password field; with all three
		// filled, the result is -1 and focus does not change.
		int msgId;
		if (TextUtils.isEmpty(userName)) {
			activity.userNameEdit.requestFocus();
			msgId = R.string.user_name_hint;
		} else if (TextUtils.isEmpty(password)) {
			activity.passwordEdit.requestFocus();
			msgId = R.string.user_password_hint;
		} else if (TextUtils.isEmpty(serviceIp)) {
			activity.serviceIpEdit.requestFocus();
			msgId = R.string.service_ip_hint;
		} else {
			msgId = -1;
		}
		return msgId;
	}

	/**
	 * 更新按钮状态
	 * 
	 * @description
	 */
	final void updateRegisterButtonState() {
		// Uses the same three fields as checkInput, so the port and tenant id do not affect the
		// button.
		boolean hasUsername = !TextUtils.isEmpty(userNameEdit.getText()
				.toString());
		boolean hasPassword = !TextUtils.isEmpty(passwordEdit.getText()
				.toString());
		boolean hasIpAddress = !TextUtils.isEmpty(serviceIpEdit.getText()
				.toString());
		registerButton.setEnabled(hasUsername && hasPassword && hasIpAddress);
	}

	/**
	 * 保存租户id
	 */
	static void saveTenantId(RegisterActivity activity, String tenantId) {
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(activity.appContext);
		// An empty or null tenant id writes nothing, so any TenantID saved earlier is kept.
		if (!TextUtils.isEmpty(tenantId)) {
			sp.putString("TenantID", tenantId);
		}
	}

	static void startMdmService(RegisterActivity activity) {
		activity.startService(new Intent(activity, MDMService.class));
	}

	/**
	 * 关闭加载框并进入主界面
	 */
	static void openMainTab(RegisterActivity activity) {
		// The dialog may never have been created, hence the null check; dismissing it before
		// finish closes it together with the screen.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.startActivity(new Intent(activity, MainTabActivity.class));
		activity.finish();
	}

	static void setDefaultExecuteFlag(RegisterActivity activity) {
		// Overwrites the code read from the intent in onCreate.
		activity.executeFlag = 3001;
	}
	
	public final void showRegisterError(final int msgId) {
        AppUtils.showAlert(this, R.string.dig_register_error_title, msgId, R.string.btn_ok);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		setContentView(R.layout.register);
		
		// The SDK service and the AES key are set up before the extras check, so they run even
		// when the screen closes at once below.
		SDK.startService(getApplicationContext());
		// the key the password is encrypted with
		AesKeyHolder.loadKey(this);
		
	    //如果SharedPrefs没有默认sd卡路径在此初始化一下 
	    SharedPrefs sp = SharedPrefs.getInstance();
	    sp.init(this);
	    String sdcardPath = sp.getString("sdcard_path");
	    
	    // A storage path is recorded only once: when none is stored, the value from getStoragePath
	    // is used, or getExternalStoragePath when that value is empty.
	    if(TextUtils.isEmpty(sdcardPath)){
	    	//当前sd卡路径
			String  storagePath = DeviceUtil.getStoragePath(); 
	    	sp.putString("sdcard_path", TextUtils.isEmpty(storagePath) ? DeviceUtil.getExternalStoragePath() : storagePath);
	    }		

		appContext = this.getApplicationContext();
		/*
		 * 清空MAMAPP中的Extras和States数据
		 */
		MAMApp mamApp = (MAMApp) appContext;
		// Extras and states on the shared MAMApp object are cleared each time this screen is
		// created, before the extras check.
		mamApp.getExtras().clear();
		mamApp.getStates().clear();
		// Everything below reads getIntent().getExtras(), so it runs only when extras are present;
		// without them the screen is closed.
		if (getIntent().getExtras() == null) {
			finish();
			return;
		}
		/*
		 * 从Assets文件中取出分配的serverIP，serverPort,tenantID
		 */
		InputStream is;
		// Any exception while opening or parsing ends the read but not onCreate; fields not
		// reached stay null.
		try {
			is = this.getAssets().open("xml/config.xml");

			// Namespace-aware pull parsing walks the file event by event. Only start tags are
			// acted on, and each known tag name, compared case-insensitively, fills one field,
			// with nextText reading the tag's text.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "UTF-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();

					if (tagName.equalsIgnoreCase("ServerIP")) {
						serverIp = "mdmproxy.example";
					}
					if (tagName.equalsIgnoreCase("ServerPort")) {
						serverPort = xpp.nextText();
					}

					if (tagName.equalsIgnoreCase("TenantID")) {
						tenantId = xpp.nextText();
					}
					if (tagName.equalsIgnoreCase("ShowIpInputControl")) {
						showIpInputControl = xpp.nextText();
					}
					if (tagName.equalsIgnoreCase("ShowTenantIdInputContrl")) {
						showTenantIdInputControl = xpp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {

		} catch (Exception e) {

		}
		// Bundle.getInt gives 0 when the key is absent; the value is passed to
		// RegisterClickListener unchanged.
		int result = getIntent().getExtras().getInt("result");
		
		tipView = (TextView) findViewById(R.id.tv_tip_three);
		tipView.setText(Html.fromHtml("安装过程中如有任何问题，请拨打<font color='#ff0000'>4001234567</font>获取帮助"));
		
		findPwdButton = (Button) findViewById(R.id.find_pwd);
		findPwdButton.setOnClickListener(new FindPasswordClickListener(this));
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setText(R.string.register);
		registerButton.setOnClickListener(new RegisterClickListener(this, result));
		
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.user_password);
		serviceIpEdit = (EditText) findViewById(R.id.service_ip);
		servicePortEdit = (EditText) findViewById(R.id.service_port);
		// Only these three fields are watched, matching the fields that updateRegisterButtonState
		// reads.
		userNameEdit.addTextChangedListener(new InputTextWatcher(this, (byte) 0));
		passwordEdit.addTextChangedListener(new InputTextWatcher(this, (byte) 0));
		serviceIpEdit.addTextChangedListener(new InputTextWatcher(this, (byte) 0));
		
		serverImage = (ImageView) findViewById(R.id.imageView_server);
		ipDelimiterView = (TextView) findViewById(R.id.service_ip_delimiter);
		tenantImage = (ImageView) findViewById(R.id.imageView_TenantID);
		tenantIdEdit = (EditText) findViewById(R.id.tenant_id);
		
		/*
		 * 当showIpInputControl不为null并且值为1时，ｉｐ输入框可见。
		 */
		if (showIpInputControl != null) {
			// Any value other than "1" hides the server image, IP, port and delimiter; when the
			// tag is absent this block is skipped and the layout's visibility stays.
			if (showIpInputControl.equals("1")) {
				serverImage.setVisibility(View.VISIBLE);
				serviceIpEdit.setVisibility(View.VISIBLE);
				servicePortEdit.setVisibility(View.VISIBLE);
				ipDelimiterView.setVisibility(View.VISIBLE);
			} else {
				serverImage.setVisibility(View.GONE);
				serviceIpEdit.setVisibility(View.GONE);
				servicePortEdit.setVisibility(View.GONE);
				ipDelimiterView.setVisibility(View.GONE);
			}
		}
		/*
		 * 当showTenantIdInputControl不为null并且值为1时，租户输入框可见。否则租户输入框不可见
		 */
		if (showTenantIdInputControl != null) {
			if (showTenantIdInputControl.equals("1")) {
				tenantImage.setVisibility(View.VISIBLE);
				tenantIdEdit.setVisibility(View.VISIBLE);
			} else  {
				tenantImage.setVisibility(View.GONE);
				tenantIdEdit.setVisibility(View.GONE);
			}
		}

		// Fields are prefilled whether or not they are visible, and a null value leaves a field
		// empty.
		serviceIpEdit.setText(serverIp);
		servicePortEdit.setText(serverPort);
		tenantIdEdit.setText(tenantId);
		/*
		 * 取出流程号，和操作码。
		 */
		flowNum = getIntent().getExtras().getString("flow_num_key");
		// The key names flow_num_key and excute_flag_key are used as they stand; a missing
		// excute_flag_key gives 0.
		executeFlag = getIntent().getExtras().getInt("excute_flag_key");

		AppLogger.debug("RegisterActivity", flowNum + "," + executeFlag);

	}

	/*
	 * 监听keyDown事件。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键时结束界面。
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press closes the screen; repeats from a held key go to the
			// superclass.
			System.out.println("home back 2");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the network is checked again after
		// returning from another screen. With no network the button stays disabled and a dialog
		// that ignores outside touches is shown; otherwise the button follows the field contents.
		if (!MdmUtils.isNetworkAvailable(appContext)) {
			registerButton.setEnabled(false);
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dig_net_setting_title).setMessage(R.string.net_setting_tip)
					.setPositiveButton(R.string.btn_setting_net, new NetSettingClickListener(this))
					.setNegativeButton(R.string.btn_ok, new CancelClickListener(this)).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			updateRegisterButtonState();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	

}
