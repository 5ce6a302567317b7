/*
 * Lists the files in the app's picture folder and shows them in a grid of square tiles, each a
 * third of the screen wide. A message shows when the folder has no files. Back returns to the
 * dashboard's settings tab.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.cyvavo.adapter.GalleryAdapter;
import com.cyvavo.utils.CommonUtil;
import com.solnerix.R;

import java.io.File;

/**
 * The pictures the app kept when sharing, as a grid; a message when there are none.
 */
public class CustomGallery extends Activity {

	File[] pictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery);
		File[] files = CommonUtil.getPictureFolder(this).listFiles();
		// listFiles returns null when the folder is missing or unreadable. An empty array keeps
		// the count at zero, so the message shows.
		pictures = files == null ? new File[0] : files;
		findViewById(R.id.txtNoPictures).setVisibility(pictures.length == 0 ? View.VISIBLE : View.GONE);
		// A screen 1080 pixels wide gives tiles of 360 pixels.
		int size = getResources().getDisplayMetrics().widthPixels / 3;
		((GridView) findViewById(R.id.gridGallery)).setAdapter(new GalleryAdapter(this, pictures, size));
	}

	@Override
	public void onBackPressed() {
		// Opens a new dashboard on the settings tab instead of returning to the previous screen,
		// then finishes this one.
		Intent intent = new Intent(this, DashboardTabsActivity.class);
		intent.putExtra("frag", getResources().getString(R.string.settings_header));
		startActivity(intent);
		finish();
	}
}
