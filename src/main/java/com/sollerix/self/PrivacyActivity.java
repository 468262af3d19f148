/*
 * Shows the privacy page bundled in the app's assets in a WebView, choosing the Chinese page by
 * the default locale and the English page for any other language. The return label closes the
 * screen.
 */
package com.sollerix.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

import java.util.Locale;

public class PrivacyActivity extends Activity {
	
	TextView return_but;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.privacy);
		DisplayUtil.initSystemBar(this);
		
		return_but=(TextView)findViewById(R.id.return_but);
		return_but.setOnClickListener(new ClickEvent());

		webView=(WebView)findViewById(R.id.webview);
		
		Locale locale=Locale.getDefault();
		// A device set to Chinese reports "zh" and gets the Chinese page. One set to French
		// reports "fr" and gets the English page.
		if (locale.getLanguage().endsWith("zh")) {
			webView.loadUrl("file:///android_asset/privacy_zh.html");
		}else {
			webView.loadUrl("file:///android_asset/privacy_en.html");
		}
		
		
	}
	
	class  ClickEvent implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v==return_but) {
				PrivacyActivity.this.finish();
			}
		}
		
	}
	
}
