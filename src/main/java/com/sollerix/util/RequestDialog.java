/*
 * Manages one request progress dialog shared through a static field. showRequestDialog dismisses
 * any dialog already held before creating and showing a new one, and closeDialog dismisses and
 * clears it. createRequestDialog builds the dialog from the dialog layout and fills its message
 * label.
 */
package com.sollerix.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvatec.sollerix.R;

public class RequestDialog {
	/**
	 * Static, so every caller shares this one dialog, which stays bound to the context it was
	 * built with until it is dismissed.
	 */
	static Dialog mDialog = null;
	//显示dialog
	public static void showRequestDialog(Context context,String message) {
		if (mDialog!=null) {
			mDialog.dismiss();
			mDialog=null;
		}
		mDialog=createRequestDialog(context, message);
		// A touch outside does not dismiss it; only closeDialog or the next showRequestDialog call
		// does.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	//关闭dialog
	public static void closeDialog() {
        if(mDialog != null) {
            mDialog.dismiss();  
            mDialog = null;  
        }
    }  
	//创建dialog
	    public static Dialog createRequestDialog(Context context, String tip){  
	        Dialog customProgressDialog = new Dialog(context, R.style.dialog);
	        customProgressDialog.setContentView(R.layout.dialog_layout);  
	        Window window = customProgressDialog.getWindow();
			//设置Dialog尺寸
			WindowManager.LayoutParams lp = window.getAttributes();
			// Width is 60 percent of the screen width held in Utility.dm; 1080 pixels gives 648.
			lp.width = (int) (0.6 * Utility.dm.widthPixels); 
			TextView titleTxtv = (TextView) customProgressDialog.findViewById(R.id.tvLoad);  
	        // A null or empty tip falls back to the sending_request string.
	        if(tip==null||tip.length()==0)
          	  titleTxtv.setText(R.string.sending_request);
	        else
	          	titleTxtv.setText(tip);
	       
	        return customProgressDialog;  
	    }  

}
