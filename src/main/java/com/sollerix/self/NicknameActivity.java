/*
 * Edits a nickname. The field is filled from the "data" extra of the starting intent. On confirm
 * the text is checked: a line break, or a space at either end, is refused with a toast and the
 * screen stays open. Otherwise the text is sent in a NICKNAME_EDIT broadcast under "data" and the
 * screen closes.
 */
package com.sollerix.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

public class NicknameActivity extends Activity {
	EditText nickname_edit;
	RelativeLayout sinature_sure;
	TextView return_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nickname);
		DisplayUtil.initSystemBar(this);
		// The new Bundle is replaced at once by the intent's extras, and b is used without a null
		// check, so callers must start this screen with extras.
		Bundle b = new Bundle();
		Intent i = getIntent();
		b = i.getExtras();
		sinature_sure = (RelativeLayout) findViewById(R.id.sinature_sure);
		sinature_sure.setOnClickListener(new ClickEvent());
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		nickname_edit.setText(b.getString("data"));
		return_but = (TextView) findViewById(R.id.return_but);
		return_but.setOnClickListener(new ClickEvent());
	}

	class ClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == return_but) {
				NicknameActivity.this.finish();
			} else if (v == sinature_sure) {
				String txt = nickname_edit.getText().toString();
				// Example: " Tom" and "Tom " are refused, and so is any text containing an Enter.
				// "To m" passes because only the ends are checked. An empty string also passes.
				if (txt.indexOf("\n") != -1 || txt.endsWith(" ")
						|| txt.startsWith(" ")) {
					Toast.makeText(
							NicknameActivity.this,
							NicknameActivity.this.getResources().getString(
									R.string.edit_note_message),
							Toast.LENGTH_LONG).show();
				} else {
					// The name is returned by broadcast rather than setResult, so only a receiver
					// registered for the NICKNAME_EDIT action gets it.
					Intent intent = new Intent("NICKNAME_EDIT");
					intent.putExtra("data", nickname_edit.getText().toString());
					NicknameActivity.this.sendBroadcast(intent);
					NicknameActivity.this.finish();
				}
			}
		}

	}

}
