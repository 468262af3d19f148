/*
 * Lets the user edit a signature passed in through the "data" extra. Once the text passes a format
 * check, it is broadcast with the SIGNATURE_EDIT action and the screen closes; the return button
 * closes without broadcasting, so edits are dropped.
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

/** 签名页面  */
public class SignatureActivity extends Activity{
	RelativeLayout sinature_sure;//完成
	TextView return_but;//返回
	EditText signature_edit;//编辑框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.signature);
		DisplayUtil.initSystemBar(this);
		
		Bundle userBundle = new Bundle();
		userBundle = getIntent().getExtras();
		

		sinature_sure 	= (RelativeLayout)this.findViewById(R.id.sinature_sure);
		sinature_sure.setOnClickListener(new ClickEvent());
		
		signature_edit	= (EditText)this.findViewById(R.id.signature_edit);
		// The launching intent must carry extras; the box starts with their "data" string.
		signature_edit.setText(userBundle.getString("data"));
		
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
				String data = signature_edit.getText().toString();
				
				// Rejects text with any newline or with a leading or trailing space: "a b" passes,
				// while " ab" and "ab " fail. An empty string passes and is broadcast empty, and
				// tabs are not checked.
				if(!(data.indexOf("\n")==-1&&data.endsWith(" ")==false&&data.startsWith(" ")==false))  {
					Toast.makeText(SignatureActivity.this, SignatureActivity.this.getResources().getString(R.string.edit_note_message), Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent("SIGNATURE_EDIT");
					intent.putExtra("data", data);						
					sendBroadcast(intent);
					
					finish();
				}
				
				
			}
		}
		
	}
}
