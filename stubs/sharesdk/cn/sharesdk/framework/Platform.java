// Stands in for ShareSDK (sign-in and sharing service): a sign-in platform. showUser signs in
// with the account a test gave the platform (ShareSDK.giveAccount) and reports it, or reports an
// error when there is none; the outcome reaches the listener on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Web sign-in instead of the platform's app; the stand-in signs in the same way either way. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.userId = db.userName = db.userIcon = null;
	}

	public void showUser(String account) {
		final String[] user = ShareSDK.accounts.get(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (user == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR, new Exception("not signed in to " + name));
					return;
				}
				db.userId = user[0];
				db.userName = user[1];
				db.userIcon = user[2];
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", user[0]);
				res.put("nickname", user[1]);
				res.put("icon", user[2]);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
