/*
 * Routes an operator order, identified by the mode code in its Limits, to the background task that
 * carries it out. Each call first passes a shared rate check, then gets its request filled with
 * retry and user fields by MdmUtils.fillOrderParams. It then posts a task to BackgroundRunner
 * chosen by mode, and unlisted modes go to DefaultOperationTask. The rate check's counter, last
 * mode and last time stamp are static, shared by every caller and guarded by lock.
 */
package com.nq.mdm.core;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.core.task.CircleOperationTask;
import com.nq.mdm.core.task.ClientUpgradeTask;
import com.nq.mdm.core.task.DefaultOperationTask;
import com.nq.mdm.core.task.InitDeviceTask;
import com.nq.mdm.core.task.LocationReportTask;
import com.nq.mdm.core.task.NetTrafficTask;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.BackgroundRunner;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPrefs;

public final class OperatorOrderExecutor {
	
	// prevent too many request at the same time
	private static int sameTimeCount = 0;
	
	// prevent send same request
	private static int lastExecuteFlag = 0;
	
	// last request time stamp
	private static String lastTimeStamp = DateUtil.nowText();
	
	// request sync lock
	private static Object lock = new Object();
	
	/**
	 * Loaded lazily on the first 3111 order and reused for later ones.
	 */
	private static SharedPrefs prefs = null;
	
	/**
	 * The default implementation for executes the operator order.
	 *
	 * @param context The Activity or Service.
	 * @param trigger The operator order.
	 */
	public static void executeOrder(final Context context, final Limits trigger) {
		// Starts from an empty request and passes no handler, so tasks that accept one receive
		// null.
		executeOrder(context, trigger, new RequestData(), null);
	}
	
	public static void executeOrder(final Context context, final Limits trigger,
            final RequestData clientData) {
	    executeOrder(context, trigger, clientData,null);
	}
	
	public static void executeOrder(final Context context, final Limits trigger,
	            final RequestData clientData,final Handler handler) {
		// A null order is ignored without logging.
		if (trigger == null) {
			return;
		}
		// Orders rejected by the rate check are logged as an error and dropped, not queued.
		if(!checkFrequency(trigger.mode, context)){
			AppLogger.error("ExecOperatorOrder", "该指令过于频繁，取消操作");
			return;
		}
		final RequestData data = MdmUtils.fillOrderParams(context, trigger,
                clientData);
		// Modes 3002 and 3004 both run NetTrafficTask, and 3102 and 3112 both run
		// DefaultOperationTask; only the init, traffic and upgrade tasks receive the handler.
		switch (trigger.mode) {
			case 3101:
				AppLogger.debug("ExecOperatorOrder", "exec OPERO_INIT_DEVICE");
				BackgroundRunner.post(new InitDeviceTask(context, trigger.mode,
                        data, handler));
				break;
			case 3105:
				AppLogger.debug("ExecOperatorOrder", "exec OPERO_STRA_APPLI_GET");
				break;
			case 3005:
				AppLogger.debug("ExecOperatorOrder", "exec OPERO_DEVICE_LOCATION");
				BackgroundRunner.post(new LocationReportTask(context, trigger.mode,
                        data));
				break;
				
			case 3112:
				AppLogger.debug("ExecOperatorOrder", "exec execStraAppliGet");
				BackgroundRunner.post(new DefaultOperationTask(context,
						trigger.mode, data));
				break;
			case 3110:
				AppLogger.debug("ExecOperatorOrder", "exec exec OPERO_CIRCLE_OPER_GET");
				BackgroundRunner.post(new CircleOperationTask(context,
						data));
				break;
			case 3002:
				AppLogger.debug("ExecOperatorOrder", "exec execTaskDeviceGet");
				BackgroundRunner.post(new NetTrafficTask(context, trigger.mode,
						data, handler));
				break;
			case 3004:
				AppLogger.debug("ExecOperatorOrder", "exec execTaskNetTraffic");
				BackgroundRunner.post(new NetTrafficTask(context, trigger.mode,
						data, handler));
				break;
			case 3102:
				AppLogger.debug("ExecOperatorOrder", "exec OPERO_DEVICE_UPDATE");
				BackgroundRunner.post(new DefaultOperationTask(context,
						trigger.mode, data));
				break;
			case 3115:
				AppLogger.debug("ExecOperatorOrder", "exec TaskClientUpgrad");
				BackgroundRunner.post(new ClientUpgradeTask(context,
						trigger.mode, data, handler));
				break;	
			case 3111:
			    AppLogger.debug("ExecOperatorOrder", "exec execOnNet");
			    if(prefs == null) {
                    prefs = SharedPrefs.getInstance();
                    prefs.init(context);
			    }
			    // The saved on-net strategy version is added under "OnNetStraCircle" before the
			    // default task is posted.
			    data.values.put("OnNetStraCircle", prefs.getString(
			            "onnet_stra_version"));
			    executeDefault(context, trigger, data);
			    break;
			default:
				AppLogger.debug("ExecOperatorOrder", "exec default");
				executeDefault(context, trigger, data);
				break;
		}
	}
	
	/**
	 * Counts repeats of the same mode that arrive less than 3000 ms after the previous stamp, and
	 * rejects once the count exceeds five. For one mode called rapidly, calls one to six pass with
	 * counts 0 to 5, and the seventh fails with 6. A gap of 3000 ms or more, or a different mode,
	 * resets the count to 0.
	 */
	private static boolean checkFrequency(int excuteFlag, Context context) {
		boolean result = false;
		
		synchronized (lock) {
			
			if (lastExecuteFlag == excuteFlag) {
				SharedPrefs prefs = SharedPrefs.getInstance();
				prefs.init(context);
				
				long quot = DateUtil.millisSince(lastTimeStamp);
				// The stamp moves even on rejected calls, so a caller that keeps retrying quickly
				// stays blocked until it pauses for 3 seconds.
				lastTimeStamp = DateUtil.nowText();
				AppLogger.debug("ExecOperatorOrder",""+"quot"+quot);
				if (quot < 3000) {
					sameTimeCount++;
				} else {
					sameTimeCount = 0;
				}
				
			} else {
				// Switching mode does not refresh lastTimeStamp, so the next repeat is timed from
				// the stamp of the last same-mode repeat.
				lastExecuteFlag = excuteFlag;
				sameTimeCount = 0;
			}
			
			AppLogger.debug("ExecOperatorOrder", "excuteFlag = " + excuteFlag + " , mLastExcuteFlag = " + 
					lastExecuteFlag + " , mSameTime = " + sameTimeCount);
			
			if (sameTimeCount <= 5) {
				result = true;
			}
		}
		
		return result;
	}
	
	private static void executeDefault(final Context context, final Limits trigger,
	        final RequestData clientData) {
	    BackgroundRunner.post(new DefaultOperationTask(context, trigger.mode, clientData));
	}
}
