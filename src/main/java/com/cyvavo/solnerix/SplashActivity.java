/*
 * Shows a splash layout, applies the stored language, and after a fixed delay sends the user to a
 * screen. A user who is logged in, chose to be remembered, and has an avatar goes to the
 * dashboard's add-diaper tab. The same user without an avatar goes to avatar selection. Everyone
 * else goes to login.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.LanguageManager;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

public class SplashActivity extends Activity {

	/**
	 * The delay is 3500 ms, 3.5 seconds, before the routing runnable runs.
	 */
	private static long SPLASH_WAIT  = 3500;
	SessionManager sessionManager;
	LanguageManager languageManager;
	CommonUtil cu;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to come before setContentView; the platform rejects it once content
		// is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		sessionManager  = new SessionManager(this);
		languageManager  = new LanguageManager(this);
		cu = new CommonUtil(this);
		cu.setMYLanguage(languageManager.getLanguage());
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if(sessionManager.isLoggedIn()) {
					if(sessionManager.wantRemember()) {
						// A null avatar is treated as not chosen yet, so avatar selection comes
						// before the dashboard.
						if(sessionManager.getAvatar()!=null){
							Intent intent = new Intent(SplashActivity.this, DashboardTabsActivity.class);
							intent.putExtra("frag", SplashActivity.this.getResources().getString(R.string.add_diaper_data_header));
							startActivity(intent);
							finish();
						}else{
							startActivity(new Intent(SplashActivity.this, SelectAvatarActivity.class));
							finish();
						}
					}else{
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
						finish();
					}
				}else{
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				}
			}
		}, SPLASH_WAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash left before the delay routes nowhere
		handler.removeCallbacksAndMessages(null);
	}
}
