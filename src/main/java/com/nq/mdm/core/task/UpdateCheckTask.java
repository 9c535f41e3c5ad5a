package com.nq.mdm.core.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import com.nq.mdm.R;
import com.nq.mdm.activity.UpdateAlertActivity;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.net.HttpConnection;
import com.nq.mdm.parser.VersionParser;
import com.nq.mdm.data.app.VersionInfo;
import com.nq.mdm.request.ClientUpdateRequest;
import com.nq.mdm.util.SharedPrefs;

public final class UpdateCheckTask extends AsyncTask {	
	/**更新检测类型,0:后台静默检测,1:主动检测*/
	private int checkType;
	/**
	 * 上下文
	 */
	Context context;

	/**<br>构造方法
	 * @param m_context 上下文
	 * @param type 检测类型
	 */
	public UpdateCheckTask(Context m_context, int type) {
		this.context = m_context;
		this.checkType = type;
	}
	
	/**
	 * 检测mdm版本更新信息
	 */
	private VersionInfo fetchUpdateInfo(){
		
		AppLogger.debug("CheckNewVerionTask", "检测mdm版本,检测类型："+this.checkType);
		
		String serverIp = MdmUtils.getServerIp(this.context);//获取服务的設置的ip信息
		
		if (TextUtils.isEmpty(serverIp)) return null;
		
		String url = this.context.getString(R.string.update_server_url, serverIp);
		if (!TextUtils.isEmpty(url)) {
			SharedPrefs prefs = SharedPrefs.getInstance();
			prefs.init(this.context);
			url += "?tenantId=" + prefs.getString("TenantID");
		}
		
		HttpConnection conn = new HttpConnection();//创建http连接
		conn.setUrlFromString(url);
		try {
			conn.setRequestBytes((new ClientUpdateRequest(this.context).buildXml()).getBytes("utf-8"));
			conn.sendRequest(this.context);//发送对就的命令请求
			byte[] returnData = conn.getResponse();//获取服务端返回数据
			if (returnData != null) {
				//对服务端数据进行解析
				VersionParser parser = new VersionParser();
				String regDataStr = new String(returnData,"utf-8");
				Xml.parse(regDataStr, parser);
				AppLogger.debug("CheckNewVerionTask", "检测mdm版本server返回数据:"+regDataStr);
				return parser.getVersionInfo();
			} else {
				AppLogger.debug("CheckNewVerionTask", "检测mdm版本server返回数据为null,url:"+url);
			}
			
		} catch (Exception e) {
			AppLogger.debug("CheckNewVerionTask", "检测mdm版本出现异常,url:"+url+"--异常信息:"+e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 显示提示框
	 * @param title
	 * @param body
	 */
	private void showAlert(String title, String body) {
		// 若是后台检测,则不需要显示任何界面信息
		if (checkType == 0) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(title);
		builder.setMessage(body);
		builder.setPositiveButton(
				this.context.getString(R.string.btn_ok), null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	@Override
	protected final Object doInBackground(Object... params) {
		return this.fetchUpdateInfo();//执行后台异步更新检测线程
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		VersionInfo smarVersionInfo = (VersionInfo) result;
		super.onPostExecute(smarVersionInfo);
		
		if (this.progressDialog != null) this.progressDialog.hide();
		
		if(smarVersionInfo == null){
			//若是获取的对象就为null，则证明是连接中断
			this.showAlert(
					this.context.getString(R.string.update_check_result_title), 
					this.context.getString(R.string.update_check_result_content_network_error));
			AppLogger.debug("CheckNewVerionTask", "当前server返回结果解析为null,退出检测mdm更新");

		}else{
			int curVersionCode;
			try {
				//获取当前mdm本地版本信息
				PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
						this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				
				curVersionCode = packageInfo.versionCode;
				AppLogger.debug("CheckNewVerionTask", "设备上已安装mdm版本号:"+curVersionCode+"--server版本号:"+smarVersionInfo.build);
				
				//对server数据和本地数据进行比较操作
				if(!TextUtils.isEmpty(smarVersionInfo.version)&&smarVersionInfo.build!=-1&&curVersionCode<smarVersionInfo.build){	//说明有更新
					if (this.checkType == 0) {
						//直接加载升级提示界面
						Intent intent = new Intent(this.context, UpdateAlertActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						//设置升级描述信息
						intent.putExtra("desc", smarVersionInfo.desc);
						//设置下载地址
						intent.putExtra("url", smarVersionInfo.url);
						//设置版本号
						intent.putExtra("versionCode", smarVersionInfo.version);
						//启动升级提示界面
						this.context.startActivity(intent);
					} else {
						//加载提示信息
						AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
						builder.setTitle(this.context.getString(R.string.update_check_result_title));
						//设置更新提示信息
						StringBuffer body = new StringBuffer();
						body.append(this.context.getString(R.string.update_check_result_has_new));
						//设置更新描述信息
						if (!TextUtils.isEmpty(smarVersionInfo.desc)) {
							body.append(this.context.getString(R.string.update_check_result_content)
									+ smarVersionInfo.desc);
						}
						builder.setMessage(body);
						builder.setPositiveButton(this.context.getString(R.string.btn_ok), new UpdateConfirmListener(this, smarVersionInfo));
						builder.setNegativeButton(this.context.getString(R.string.btn_cancel), null);
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} else {
					this.showAlert(this.context.getString(R.string.update_check_result_title), 
							this.context.getString(R.string.update_check_result_content_no_new));
				}
			} catch (PackageManager.NameNotFoundException e) {
				this.showAlert(this.context.getString(R.string.update_check_result_title), 
						this.context.getString(R.string.update_check_result_content_error));
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 等待提示框
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		if (this.checkType == 1) {
			this.progressDialog = ProgressDialog.show(this.context, this.context.getString(R.string.update_check_dialog_title),
					this.context.getString(R.string.update_check_dialog_content));
		}
	}
}
