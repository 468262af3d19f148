/*
 * Static helpers that open the app's custom dialogs and start a quick indoor run. Each dialog
 * helper builds its dialog with the shared customIsOpenbluDailogStyle theme and its own layout,
 * turns off cancel-on-outside-touch, and shows it at once. Two helpers depend on the Bluetooth
 * state in CommuacatemState.mState: the device list opens only when that state is STATE_NONE, and
 * quick start acts only when it is STATE_CONNECTED.
 */
package com.sollerix.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.custom.InfoDialog;
import com.sollerix.custom.NoNetDaiogDialog;
import com.sollerix.custom.NoSupportedBluDialog;
import com.sollerix.custom.OpenDeviceListDialog;
import com.sollerix.custom.OpenGPSDialog;
import com.sollerix.custom.OpenNoLoginDialog;
import com.sollerix.custom.OpenNoLoginDialog2;
import com.sollerix.custom.OutLoginDialog;
import com.sollerix.custom.OutdoorBeginDialog;
import com.sollerix.custom.OutdoorMoreDialog;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/*
 * 弹出框类的使用
 */
public class DialogUtil
{
	
	
	/**
	 *蓝牙硬件不支持
	 * @param mContext
	 */
	public static void NoSupportedBLE(final Context mContext)
	{
		NoSupportedBluDialog noSupportedBluDialog = new NoSupportedBluDialog(
				mContext, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_nosupportedblu_dialog);
		noSupportedBluDialog.setCanceledOnTouchOutside(false);
		noSupportedBluDialog.show();
	}

	/**详情框
	 * @param mContext
	 */
	public static void infoDialog(final Context mContext,final String data)
	{
		// The data string is handed to InfoDialog without any checks here.
		InfoDialog infoDialog = new InfoDialog(
				mContext, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_info_dialog,data);
		infoDialog.setCanceledOnTouchOutside(false);
		infoDialog.show();
	}
	/**无帐号弹出框(快速运动)
	 * @param mContext 上下文
	 * @param handler 开始运动
	 *@param mMode 运动方式
	 */
	public static void beginNoLogin(final Context mContext,final Handler handler,final int mMode)
	{
		// This overload passes the caller's Handler and run mode into OpenNoLoginDialog. The
		// one-argument overload below uses OpenNoLoginDialog2 with the same layout and passes
		// neither.
		OpenNoLoginDialog openNoLoginDialog = new OpenNoLoginDialog(
				mContext, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_opennologin_dialog,handler,mMode);
		openNoLoginDialog.setCanceledOnTouchOutside(false);
		openNoLoginDialog.show();
	}

	
	/**无帐号弹出框(开始运动)
	 * @param mContext 上下文
	 */
	public static void beginNoLogin(final Context mContext)
	{
		OpenNoLoginDialog2 openNoLoginDialog2 = new OpenNoLoginDialog2(
				mContext, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_opennologin_dialog);
		openNoLoginDialog2.setCanceledOnTouchOutside(false);
		openNoLoginDialog2.show();
	}
	/**退出账号弹出框
	 * @param context 上下文
	 */
	public static void outLogin(final Activity context)
	{
		// Takes an Activity rather than a plain Context and hands it to OutLoginDialog.
		OutLoginDialog outLoginDialog = new OutLoginDialog(
				context, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_outlogin_dialog);
		outLoginDialog.setCanceledOnTouchOutside(false);
		outLoginDialog.show();
	}
	
	/**打开GSP
	 * @param context 上下文
	 */
	public static void openGPS(final Context context)
	{
		OpenGPSDialog openGPSDialog = new OpenGPSDialog(
				context, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_opengps_dialog);
		openGPSDialog.setCanceledOnTouchOutside(false);
		openGPSDialog.show();
	}
   
	/**添加或搜索设备框
	 * @param context
	 */
	public static void openDeviceList(final Context context)
	{
		// For any state other than STATE_NONE, the call returns without showing anything.
		if(CommuacatemState.mState==Utility.STATE_NONE)
		{
			OpenDeviceListDialog openDeviceListDialog = new OpenDeviceListDialog(
					context, R.style.customIsOpenbluDailogStyle,
					R.layout.custom_opendevicelist_dialog);
			openDeviceListDialog.setCanceledOnTouchOutside(false);
			openDeviceListDialog.show();
		}
	}
	
	
	/**
	 * 快速开始业务逻辑
	 * @param context
	 * @param distance
	 * @param claories
	 * @param time
	 */
	public static void quickStart(final Context context,int distance,int claories,int time)
	{
  		// When not connected, the call does nothing: no command is sent and no screen is opened.
  		if(CommuacatemState.mState==Utility.STATE_CONNECTED)
		{
  			Intent SendDataintent=new Intent("SEND_DATA");
  			// Only the first two bytes are set, and Java zero-fills the other seven. The array
  			// goes out as the "data" extra of a "SEND_DATA" broadcast, and this start command is
  			// sent before the run screen is opened.
  			byte[] data = new byte[9];
  			data[0] = State.UartCmd.SYS_CONTROL;
  			data[1] = State.SysControl.CONTROL_START;
			SendDataintent.putExtra("data", data);
			context.sendBroadcast(SendDataintent);
			
  			// Sets the shared Utility.RUN_WAY to 0. The three targets are then passed to
  			// IndoorRunActivity under the extras distanceData, claoriesData and timerData.
  			Utility.RUN_WAY=0;
			Intent intent = new Intent(context, IndoorRunActivity.class);
			intent.putExtra("distanceData", distance);
			intent.putExtra("claoriesData", claories);
			intent.putExtra("timerData", time);
			context.startActivity(intent);
		}
		
	}
	
	
	/**
	 * 户外运动弹出框
	 * @param context
	 */
	public static void OutdoorBegin(final Context context,final Handler mHandler,final int mOutdoorRunWay)
	{
		// Like the two-argument beginNoLogin, this forwards the caller's Handler and outdoor run
		// mode into the dialog.
		OutdoorBeginDialog outdoorBeginDialog = new OutdoorBeginDialog(
				context, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_outdoorbegin_dialog,mHandler,mOutdoorRunWay);
		outdoorBeginDialog.setCanceledOnTouchOutside(false);
		outdoorBeginDialog.show();
	}
	
	
	/**
	 * Shows OutdoorMoreDialog with the shared style and no extra arguments.
	 */
	public static void OutdoorMore(final Context context)
	{
		OutdoorMoreDialog outdoorMoreDialog = new OutdoorMoreDialog(
				context, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_outdoormore_dialog);
		outdoorMoreDialog.setCanceledOnTouchOutside(false);
		outdoorMoreDialog.show();
	}
	

	/**无网络
	 * @param mContext
	 */
	public static void NoNetDaiog(Context mContext)
	{
		NoNetDaiogDialog noNetDaiogDialog = new NoNetDaiogDialog(mContext,
				R.style.customIsOpenbluDailogStyle,
				R.layout.custom_nonetdaiog_dialog);
		noNetDaiogDialog.setCanceledOnTouchOutside(false);
		noNetDaiogDialog.show();
	}

	

}
