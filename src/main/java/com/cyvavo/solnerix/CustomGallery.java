package com.cyvavo.solnerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.ImageUtilities;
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
		pictures = files == null ? new File[0] : files;
		findViewById(R.id.txtNoPictures).setVisibility(pictures.length == 0 ? View.VISIBLE : View.GONE);
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		((GridView) findViewById(R.id.gridGallery)).setAdapter(new BaseAdapter() {
			public int getCount() {
				return pictures.length;
			}

			public Object getItem(int position) {
				return pictures[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(CustomGallery.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(ImageUtilities.getScaledBitmap(pictures[position], size, size));
				return image;
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, DashboardTabsActivity.class);
		intent.putExtra("frag", getResources().getString(R.string.settings_header));
		startActivity(intent);
		finish();
	}
}
