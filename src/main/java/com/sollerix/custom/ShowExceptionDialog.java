/*
 * Shows a one-button dialog with a caller-supplied title, message and button text in a layout
 * chosen by resource id. The context passed to every constructor is cast to Activity. Confirming
 * closes that whole activity and then the dialog.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvatec.sollerix.R;

public class ShowExceptionDialog extends Dialog implements android.view.View.OnClickListener {

	Activity mActivity;
	
	/**按钮*/
	private Button myPositiveButton;
	
	private TextView myTitle;
	private TextView myMessage;
	
	Context context;
	int layoutRes;
	private String positiveButton;
	private String message,title;
	
	public ShowExceptionDialog(Context context) {
		super(context);
		// The context must be an Activity; the cast below throws ClassCastException for any other
		// context.
		this.context = context;
		//保存当前的activity
		mActivity = (Activity)context;
	}
	/**
	 * 带参数的构造函数
	 * @param context 上下文
	 * @param resLayout 资源id
	 */
	public ShowExceptionDialog(Context context, int resLayout) {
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
	 * @param title
	 * @param message
	 * @param positiveButton
	 */
	public ShowExceptionDialog(Context context, int theme, int resLayout, String title, String message, String positiveButton) {
		// Only this constructor fills the title, message and button texts that onCreate puts into
		// the layout.
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.title = title;
		this.message = message;
		this.positiveButton = positiveButton;
		//保存当前的activity
		mActivity = (Activity)context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the three ids looked up below; a missing one makes findViewById
		// return null and the following calls throw.
		setContentView(layoutRes);
		
		myPositiveButton = (Button) findViewById(R.id.showException_confirm_btn);
		myTitle = (TextView)findViewById(R.id.showException_title);
		myMessage = (TextView)findViewById(R.id.showException_message);
		// The same fixed colour value is used for the buttons in UpdateManagerDialog.
		myPositiveButton.setTextColor(-14774017);
		myPositiveButton.setText(positiveButton);
		myTitle.setText(title);
		myMessage.setText(message);
		myPositiveButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming finishes the host activity, not just the dialog, and then dismisses the
		// dialog.
		case R.id.showException_confirm_btn:{
			((Activity)context).finish();
			dismiss();
			break;
		}

		default:
			break;
		}
		
	}
}
