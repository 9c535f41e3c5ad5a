/*
 * Offers a test screen of buttons that each run one operation by hand. These submit orders with
 * fixed codes through OperatorOrderExecutor, connect or stop the push service, send messages
 * through XmppUtil, feed hard-coded push payloads to PushCommandManager, or open VpnListActivity.
 * onCreate logs the SIM state, labels some buttons and wires every button to onClick, which
 * switches on the clicked view's id. responseHandler goes to the push connection, and pushHandler
 * goes to both XmppUtil sends.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.obvivex.androidpn.XmppUtil;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.policy.TopActivityMonitor;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.util.SharedPrefs;

public class MDMTestActivity extends Activity implements View.OnClickListener {
    /**
     * Incremented by each tap on button26.
     */
    int clickCount = 0;
    
    /** Handler for handling application messages
     * */
    protected final Handler handler = new MDMTestHandler(this);
    /**
     * Passed to MdmUtils.connectPushServer when button24 is tapped.
     */
    private Handler responseHandler = new ConnectionStatusHandler(this);
    private Handler pushHandler = new MdmTestHandler(this);
    private SharedPrefs prefs;
    /**
     * Replaced by a new RequestData on each button2 or button3 tap, so values never carry over
     * from one tap to the next.
     */
    private RequestData request;


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.button1:
            {   
                // Order 3110 is sent with no request data and no handler; button0 does the same
                // with 3111.
                OperatorOrderExecutor.executeOrder(this, new Limits(3110));
            }
            break;
        case R.id.button3:
        {
            // button3 sends order 1003 with Class 1 and a fixed user_id.
            request = new RequestData();
            request.values.put("Class", 1);
            request.values.put("user_id", "abcdefghijklmnopqrst");
            OperatorOrderExecutor.executeOrder(this, new Limits(1003), request);
        }
        break;
        case R.id.button2:
        {
            // The monitor is stopped before order 1002 goes out with Class 2, AppId 12 and the
            // same user_id.
            TopActivityMonitor.getInstance().stop();
            request = new RequestData();
            request.values.put("Class", 2);
            request.values.put("AppId", 12);
            request.values.put("user_id", "abcdefghijklmnopqrst");
            OperatorOrderExecutor.executeOrder(this, new Limits(1002), request);
        }
        break;
        case R.id.button0:
        {
                OperatorOrderExecutor.executeOrder(this, new Limits(3111));
        }
        break;
        case R.id.button24:
        {
            MdmUtils.connectPushServer(MDMTestActivity.this, responseHandler);
        }
        break;
        case R.id.button25:
        {
            MdmUtils.stopPushService(MDMTestActivity.this);
        }
        break;
        case R.id.button26:
        {
          clickCount ++;
        }
        break;
        case R.id.button27:
        {
            // The returned instance is discarded, so this call is made for its setup with this
            // context before the static send.
            XmppUtil.getInstance(this);
            XmppUtil.sendToClient("zzzzzzzz", "wo zi fa gei zi ji", pushHandler);
        }
        break;
        case R.id.button28:
        {
            XmppUtil.getInstance(this);
            
            XmppUtil.sendContent("推送中文发动机", pushHandler);
        }
        break;
        case R.id.button29:
        {
        	 String data="{\"data\":\"{\"aps\" : {},\"cmd\" : [\"8\"], \"flownum\":\"03007b14-37b6-11e2-b199-000c2943fd2b\"}\"}";
             // Unwraps the outer object: index 9 skips the nine characters {"data":" and length-2
             // drops the closing "}, leaving the inner object, here with cmd 8, as the text passed
             // to executePush.
             data = data.substring(9, data.length()-2);
             PushCommandManager.getInstance(MDMTestActivity.this).executePush(data);
        }
        break;
        case R.id.button30:
        {
            String data="{\"data\":\"{'cmd': ['5'],'aps': {'alert':'更新文档文档：员工手册'}, 'flownum': 'd55875a2-8ffd-4da8-bbc4-5245f4d7f44d'}\"}";
            // Same unwrapping; this inner object is written with single quotes and is passed on
            // unchanged.
            data = data.substring(9, data.length()-2);
            PushCommandManager.getInstance(MDMTestActivity.this).executePush(data);
        }
        break;
        case R.id.button31:
        {
            Intent intent = new Intent(MDMTestActivity.this, VpnListActivity.class);
            startActivity(intent);
        }
        break;
        case R.id.button32:
        {
            String data= "{\"data\":\"{'cmd': ['21'],'wifi': [{'hiddenNetwork': '0', 'autoJoin': '1', 'password': 'WIFI_PASSWORD', 'SSID': 'examplewifi', 'encryptionType': 'Any'}], 'flownum': 'd55875a2-8ffd-4da8-bbc4-5245f4d7f44d'}\"}";
            // Same unwrapping again; the inner object carries cmd 21 and a one-entry wifi list.
            data = data.substring(9, data.length()-2);
            PushCommandManager.getInstance(MDMTestActivity.this).executePush(data);
        }
        
        // The button32 case has no break, so it runs into this default, which only breaks.
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.test);
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // This switch only logs; a state not listed here matches no case and logs nothing.
        switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
            AppLogger.info("SimState", "无卡");
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            AppLogger.info("SimState", "需要NetworkPIN解锁");
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            AppLogger.info("SimState", "需要PIN解锁");
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            AppLogger.info("SimState", "需要PUK解锁");
            break;
        case TelephonyManager.SIM_STATE_READY:
            AppLogger.info("SimState", "良好");
            AppLogger.info("SimState", "IMSI:" + tm.getSubscriberId());
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            AppLogger.info("SimState", "未知状态");
            break;
        }

        Button ApplicationTest1 = (Button) findViewById(R.id.button0);
        Button ApplicationTest2 = (Button) findViewById(R.id.button1);
        ApplicationTest2.setText("OPERO_APP_LIST_GET 1001");
        Button ApplicationTest3 = (Button) findViewById(R.id.button2);
        ApplicationTest3.setText("OPERO_APP_DETAIL_GET 1002");
        Button ApplicationTest4 = (Button) findViewById(R.id.button3);
        ApplicationTest4.setText("OPERO_APP_CLASS_GET 1003");
        Button ApplicationTest5 = (Button) findViewById(R.id.button24);
        Button ApplicationTest6 = (Button) findViewById(R.id.button25);
        Button ApplicationTest7 = (Button) findViewById(R.id.button26);
        Button ApplicationTest8 = (Button) findViewById(R.id.button27);
        Button ApplicationTest9 = (Button) findViewById(R.id.button28);
        Button ApplicationTest10 = (Button) findViewById(R.id.button29);
        Button ApplicationTest11 = (Button) findViewById(R.id.button30);
        Button ApplicationTest12 = (Button) findViewById(R.id.button31);
        // Only button1, button2, button3 and button29 get text here; the other buttons keep their
        // layout text.
        ApplicationTest10.setText("test pushCommandManager_tst");
        Button ApplicationTest13 = (Button) findViewById(R.id.button32);
        
        prefs = SharedPrefs.getInstance();
        prefs.init(MDMTestActivity.this);

        ApplicationTest1.setOnClickListener(this);
        ApplicationTest2.setOnClickListener(this);
        ApplicationTest3.setOnClickListener(this);
        ApplicationTest4.setOnClickListener(this);
        ApplicationTest5.setOnClickListener(this);
        ApplicationTest6.setOnClickListener(this);
        ApplicationTest7.setOnClickListener(this);
        ApplicationTest8.setOnClickListener(this);
        ApplicationTest9.setOnClickListener(this);
        ApplicationTest10.setOnClickListener(this);
        ApplicationTest11.setOnClickListener(this);
        ApplicationTest12.setOnClickListener(this);
        ApplicationTest13.setOnClickListener(this);
        
        request = new RequestData();
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
    }

}
