/*
 * Same flow as the signature screen, but for a summary: it shows the "data" extra for editing and,
 * on confirm, sends the text under the SUMMARY_EDIT action before closing. Return closes with
 * nothing sent.
 */
package com.sollerix.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

/** 简介页面  */
public class SummaryActivity extends Activity{
	RelativeLayout sinature_sure;//完成
	TextView return_but;//返回
	EditText summary_edit;//编辑框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.summary);
		DisplayUtil.initSystemBar(this);
		
		Bundle userBundle = new Bundle();
		userBundle = getIntent().getExtras();
		

		sinature_sure 	= (RelativeLayout)this.findViewById(R.id.sinature_sure);
		sinature_sure.setOnClickListener(new ClickEvent());
		
		summary_edit	= (EditText)this.findViewById(R.id.summary_edit);
		summary_edit.setText(userBundle.getString("data"));
		
		return_but 	= (TextView)this.findViewById(R.id.return_but);
		return_but.setOnClickListener(new ClickEvent());
		
	}
	
	class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == return_but){
				finish();
			}else
			if(v == sinature_sure){
				String data = summary_edit.getText().toString();
				// Accepts only single-line text that neither starts nor ends with a space. "x y"
				// is sent, while "x\ny" or " x" shows the toast and keeps the screen open.
				if(data.indexOf("\n")==-1&&data.endsWith(" ")==false&&data.startsWith(" ")==false) 
				{
					Intent intent = new Intent("SUMMARY_EDIT");
					// Reads the box again; the value equals data because nothing else runs on the
					// UI thread in between.
					intent.putExtra("data", summary_edit.getText().toString());						
					sendBroadcast(intent);
					finish();			
				}else{
					Toast.makeText(SummaryActivity.this, SummaryActivity.this.getResources().getString(R.string.edit_note_message), Toast.LENGTH_LONG).show();
				}
				
			}
		}
		
	}
	
	
}
