package com.nq.mdm.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.LocationUtil;
import com.nq.mdm.util.SharedPrefs;

public final class NetTrafficTask implements Runnable {
    private Handler handler;
    private int actionCode;
    private RequestData requestInfo;
    private Context context;
    private SharedPrefs prefs;
    private boolean firstRun = false;
    
    /**<br>构造方法
     * @param m_context 上下文
     * @param m_actionCode 命令码
     * @param m_requestInfo 请求信息
     * @param m_handler 结果回调
     */
    public NetTrafficTask(Context m_context, int m_actionCode, RequestData m_requestInfo, Handler m_handler) {
            this.context = m_context;
            this.requestInfo = m_requestInfo;
            this.actionCode = m_actionCode;
            this.handler = m_handler;
            
            this.prefs = SharedPrefs.getInstance();
            this.prefs.init(this.context);
    }

    @Override
    public final void run() {
            try {
                    Thread.sleep(1000);
            } catch (InterruptedException e) {
                    e.printStackTrace();
            }
            
            //查询网络流量统计信息
            AccountProcessor processor = new AccountProcessor(this.context);
            ContentValues baseValue = requestInfo.values;
            String date = DateUtil.nowText();
            
            //获取流量的统计信息
            int prevCeluarTolKB = this.prefs.getInt("CeluarTolKB");
            int prevWifiTolKB = this.prefs.getInt("WifiTolKB");
            
            long mobileRx = 0;
            if (TrafficStats.getMobileRxBytes() != -1) {
            	mobileRx = TrafficStats.getMobileRxBytes();
            }
            
            long mobileTx = 0;
            if (TrafficStats.getMobileRxBytes() != -1) {
            	mobileTx = TrafficStats.getMobileTxBytes();
            }
            
            long totalRx = 0;
            if (TrafficStats.getTotalRxBytes() != -1) {
            	totalRx = TrafficStats.getTotalRxBytes();
            }
            
            long totalTx = 0;
            if (TrafficStats.getTotalTxBytes() != -1) {
            	totalTx = TrafficStats.getTotalTxBytes();
            }
            
            int celuarTolKB = (int) ((mobileRx + mobileTx) / 1024);
            int wifiTolKB = (int) ((totalRx + totalTx) / 1024) - celuarTolKB;
            
            int celuarChangeKB = celuarTolKB;
            if (prevCeluarTolKB >= 0 && prevCeluarTolKB < celuarTolKB) celuarChangeKB = celuarTolKB - prevCeluarTolKB;
            
            int wifiChangeKB = wifiTolKB;
            if (prevWifiTolKB >= 0 && prevWifiTolKB < wifiTolKB) wifiChangeKB = wifiTolKB - prevWifiTolKB;
            
            if (!firstRun || (celuarChangeKB > 0 || wifiChangeKB > 0) && this.actionCode == 3004) {
            	//保存时间信息、统计数据
            	baseValue.put("Date", date);
            	baseValue.put("WifiTolKB", wifiChangeKB);
            	baseValue.put("CeluarTolKB", celuarChangeKB + 1);
            	
            	this.requestInfo.values = baseValue;
            }
            
            DeviceProfile replyInfo = processor.sendCommand(this.actionCode, this.requestInfo, new Handler());
            
            if (replyInfo != null) {
                    if(replyInfo.fileMeta!= null && replyInfo.fileMeta.resultCode == 1){
                            if (this.actionCode == 3004) {
                                    this.prefs.putInt("CeluarTolKB", celuarTolKB);
                                    this.prefs.putInt("WifiTolKB", wifiTolKB);
                            } else {
                                    //获取当前流量信息
                                    if(this.actionCode == 3002 && this.handler != null) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            Bundle bundle = new Bundle();
                                            
                                            //位置信息上报
                                            if (replyInfo.network != null) {
                                            	bundle.putString("Name", replyInfo.network.secret);
                                            	bundle.putString("UserName", replyInfo.network.host);
                                            	
                                            	LocationUtil.applyMapConfig(this.context, this.prefs, replyInfo.network);
                                            }
                                            //网络流量统计信息
                                            if (replyInfo.dimensions != null) {
                                            	//处理回复,wifi流量合并
                                            	int lastWifiTolKB = replyInfo.dimensions.wifiKb;
                                            	lastWifiTolKB += wifiChangeKB;
                                            	int lastCelluarTolKB = replyInfo.dimensions.cellularKb;
                                            	lastCelluarTolKB += celuarChangeKB;
                                            	
                                            	bundle.putInt("WifiTolKB", lastWifiTolKB);
                                            	bundle.putInt("CeluarTolKB", lastCelluarTolKB);
                                            }
                                            
                                            msg.setData(bundle);
                                            this.handler.sendMessage(msg);
                                    }
                            }
                    } else {
                    	if(this.actionCode == 3002 && this.handler != null) {
                    		this.handler.sendEmptyMessage(0);
                    	}
                    }

                    if(replyInfo.limits != null) {
                            AppLogger.debug("TaskNetTraffic", "nextAction =" + replyInfo.limits.mode);
                            
                            OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
                    }
            } else {
            	if(this.actionCode == 3002 && this.handler != null) {
        			this.handler.sendEmptyMessage(0);
        		}
            }
    }

}
