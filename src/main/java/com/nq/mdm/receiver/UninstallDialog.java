package com.nq.mdm.receiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.helper.FloatingView;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;

public final class UninstallDialog extends FloatingView implements
		View.OnClickListener, View.OnKeyListener {

	Handler handler;
	TextView tipView;
	ImageView progressImage;
	Button okButton;
	boolean ready;
	SharedPrefs prefs;
	Context context;

	final StartupReceiver receiver;
	private EditText passwordInput;
	private Button cancelButton;

	public UninstallDialog(StartupReceiver receiver, Context context) {
		super(context);
		this.handler = new DialogHandler(this);
		this.receiver = receiver;
		this.context = context;

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = AppUtils.getDialogWidth(windowManager);
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_uninstall, null);
		okButton = (Button) view.findViewById(R.id.btn_ok);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		passwordInput = (EditText) view.findViewById(R.id.unistall_pwd);
		tipView = (TextView) view.findViewById(R.id.unistall_tip);
		progressImage = (ImageView) view
				.findViewById(R.id.iphone_progress_dialog_img);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		tipView.setVisibility(View.GONE);
		progressImage.setVisibility(View.GONE);
		bindListeners(view);
		ready = true;

		prefs = SharedPrefs.getInstance();
		prefs.init(context);
	}

	private void bindListeners(View view) {
		view.setOnClickListener(this);
		view.setOnKeyListener(this);
		if (view.getClass() == LinearLayout.class) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				bindListeners(layout.getChildAt(i));
			}
		}
	}

	private void showProgress() {
		tipView.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
		okButton.setEnabled(false);
		ready = false;
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.progressbar);
		progressImage.setAnimation(anim);
	}

	@Override
	public final void onClick(View v) {
		if (!ready) {
			return;
		}
		v.setFocusable(true);
		if (v == okButton) {
			String userPwd = passwordInput.getText().toString();
			if (!TextUtils.isEmpty(userPwd)) {
				showProgress();
				Thread t = new Thread(new PasswordCheckTask(this, userPwd));
				t.start();
			} else {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(R.string.lock_password_hint);
			}
		} else if (v == cancelButton) {
			try {
				Intent settingsIntent = new Intent("android.settings.SETTINGS");
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(settingsIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 打开Home
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(homeIntent);

			showProgress();
			Thread t = new Thread(new WaitForSettingsTask(this));
			t.start();
		}
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
