package com.nq.mdm.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the register button state on every text change. The byte constructor argument is
 * ignored.
 */
final class InputTextWatcher implements TextWatcher {
	
	final RegisterActivity activity;

	private InputTextWatcher(RegisterActivity registeractivity) {
		super();
		this.activity = registeractivity;
	}

	InputTextWatcher(RegisterActivity registeractivity, byte byte0) {
		this(registeractivity);
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence s, int i, int j, int k) {
		activity.updateRegisterButtonState();
	}
}
