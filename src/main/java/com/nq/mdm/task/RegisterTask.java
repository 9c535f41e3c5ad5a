/*
 * Sends a device registration request of the given type in the background and reports the outcome
 * to a handler. runTask builds the request from the ContentValues, fills in order parameters,
 * sends it through AccountProcessor and turns the reply into an int code. handleResult first
 * dismisses the dialog through the base class. It then sends message 0 for success, 29 for 10002,
 * or the raw server code otherwise.
 */
package com.nq.mdm.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.CryptoUtil;

public final class RegisterTask extends DialogAsyncTask {

	private Context context2;
	private ContentValues values;
	private int type;

	public RegisterTask(Handler mHandler, Context mContext,
			ContentValues mValues, int mType) {
		super(mContext, mContext.getString(R.string.init_device_tip), mHandler);

		this.context2 = mContext;
		this.values = mValues;
		this.type = mType;
	}

	@Override
	protected final Integer runTask(String... params) {
		// The base runTask initialises AppBootstrap before the request is built.
		super.runTask(params);
		try {
			AccountProcessor processor = new AccountProcessor(context2);
			Limits limits = new Limits(type);
			RequestData rd = new RequestData(values);
			// fill in the order parameters of the request.
			rd = MdmUtils.fillOrderParams(context2, limits, rd);

			DeviceProfile response = processor.sendCommand(type, rd, null);

			// 10002: the request failed or gave no usable answer
			if (null == response) {
				return 10002;
			} else {
				if (response.fileMeta != null) {
					int result_code = response.fileMeta.resultCode;
					// A server result code of 1 counts as success and becomes 0. For type 3001 the
					// response is first saved together with the password, decrypted back to plain.
					if (result_code == 1) {
						switch (type) {
						case 3001:
							String password = CryptoUtil.decrypt(values
									.getAsString("user_password_key"));
							MdmUtils.saveRegisterResponse(response, context2,
									type, password);
							result_code = 0;
							break;
						default:
							result_code = 0;
							break;
						}
					}
					return result_code;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions and replies without fileMeta also end up returning 10002.
		return 10002;
	}

	@Override
	protected final void handleResult(Integer result) {
		super.handleResult(result);
		AppLogger.debug("RegisterTask", ">>>>> " + result);
		// Any other code is passed through as it is. For example, a server code of 5 is not 1, so
		// it is not turned into 0, and message 5 is sent.
		switch (result) {
		case 0:
			handler.sendMessage(handler
					.obtainMessage(0));
			break;
		case 10002:
			handler.sendMessage(handler
					.obtainMessage(29));
			break;
		default:
			handler.sendMessage(handler.obtainMessage(result));
		}
	}
}
