/*
 * Calls RegisterActivity.updateRegisterButtonState on every text change of the watched field, so
 * the register button follows the typed input; the before and after callbacks do nothing.
 */
package com.nq.mdm.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	
	final RegisterActivity activity;

	private InputTextWatcher(RegisterActivity registerActivity) {
		super();
		this.activity = registerActivity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	InputTextWatcher(RegisterActivity registerActivity, byte unused) {
		this(registerActivity);
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.updateRegisterButtonState();
	}
}
