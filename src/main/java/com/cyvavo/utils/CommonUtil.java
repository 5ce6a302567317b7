package com.cyvavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvavo.solnerix.DashboardTabsActivity;
import com.cyvavo.solnerix.LoginActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.solnerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

public class CommonUtil {

	public int DISPLAY_WIDTH, DISPLAY_HEIGHT;
	Context context;

	public CommonUtil(Context context) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DISPLAY_WIDTH = metrics.widthPixels;
		DISPLAY_HEIGHT = metrics.heightPixels;
	}

	/**
	 * Shows the message with an OK button. The tag says what OK does besides closing:
	 * "register_user" opens login and closes the register screen, "subscription" reopens the
	 * dashboard on the subscription tab.
	 */
	public void callDialog(String message, final Context context, boolean flag, final String tag) {
		new AlertDialog.Builder(context)
				.setTitle(flag ? R.string.dialog_success : R.string.dialog_problem)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (tag.equalsIgnoreCase("register_user")) {
							context.startActivity(new Intent(context, LoginActivity.class));
							((Activity) context).finish();
						} else if (tag.equalsIgnoreCase("subscription")) {
							Intent intent = new Intent(context, DashboardTabsActivity.class);
							intent.putExtra("frag", context.getResources().getString(R.string.subscription_header));
							context.startActivity(intent);
							((Activity) context).finish();
						}
					}
				}).show();
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Applies a language, named as in the language list or given as a code, to the app's
	 * resources and keeps its code.
	 */
	public void setMYLanguage(String language) {
		if (language == null) {
			return;
		}
		Resources res = context.getResources();
		int index = Arrays.asList(res.getStringArray(R.array.languages)).indexOf(language);
		String code = index > 0 ? res.getStringArray(R.array.language_codes)[index] : language.toLowerCase(Locale.ENGLISH);
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(new Locale(code));
		res.updateConfiguration(config, res.getDisplayMetrics());
		new LanguageManager(context).setLanguage(code);
	}

	public static Bitmap captureScreen(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Starts the Facebook sign-in; its answer reaches the callback the shown screen registered.
	 */
	public void authorizeAppWithFacebook(Context context) {
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
	}

	public boolean checkFbInstalled(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The folder of the pictures the app kept when sharing, which the gallery shows. */
	public static File getPictureFolder(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Shares the picture through Facebook's share dialog and keeps a copy for the gallery.
	 */
	public void facebookSharing(Bitmap bitmap, Activity activity) {
		try {
			FileOutputStream out = new FileOutputStream(new File(getPictureFolder(activity),
					"share_" + System.currentTimeMillis() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		ShareDialog.show(activity, new SharePhotoContent.Builder().addPhoto(photo).build());
	}
}
