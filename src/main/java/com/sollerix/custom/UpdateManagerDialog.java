/*
 * Asks whether to update, with confirm and cancel buttons in a layout chosen by resource id,
 * defaulting to the update dialog layout. Confirm opens the download dialog through
 * UpdateManager's static method and closes this one; cancel only closes it. The context passed to
 * every constructor is cast to Activity.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.app.UpdateManager;
import com.telvatec.sollerix.R;

public class UpdateManagerDialog extends Dialog implements android.view.View.OnClickListener {

	Activity mActivity;
	
	/**按钮*/
	private Button confirmBtn;
	private Button cancelBtn;
	
	Context context;
	int layoutRes;
	
	public UpdateManagerDialog(Context context) {
		super(context);
		this.context = context;
		// The one-argument constructor is the only one with a default layout; the others take it
		// from the caller.
		this.layoutRes = R.layout.custom_updatemanager_dialog;
		//保存当前的activity
		mActivity = (Activity)context;
	}
	/**
	 * 带参数的构造函数
	 * @param context 上下文
	 * @param resLayout 资源id
	 */
	public UpdateManagerDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
		//保存当前的activity
		mActivity = (Activity)context;
	}
	
	/**
	 * 带参数的构造函数
	 * @param context 上下文
	 * @param theme 主题样式
	 * @param resLayout 资源id
	 */
	public UpdateManagerDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		//保存当前的activity
		mActivity = (Activity)context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		// Any layout passed in must contain both button ids, or the calls that follow throw on
		// null.
		confirmBtn = (Button) findViewById(R.id.update_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.update_cancel_btn);
		confirmBtn.setTextColor(-14774017);
		cancelBtn.setTextColor(-14774017);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_confirm_btn:
			// The static call opens the download dialog first; this prompt is dismissed
			// afterwards.
			UpdateManager.showDownloadDialog();
			dismiss();
			break;
		case R.id.update_cancel_btn:
			// Cancel only dismisses; no update work is started.
			dismiss();

		default:
			break;
		}
		
	}
}
