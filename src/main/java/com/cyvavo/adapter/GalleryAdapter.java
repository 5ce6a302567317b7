/*
 * Backs a grid with an array of picture files. Each tile is a new square ImageView whose side is
 * size, and it holds the file decoded to that size by ImageUtilities.getScaledBitmap.
 */
package com.cyvavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvavo.utils.ImageUtilities;

import java.io.File;

/**
 * The gallery grid: each kept picture as a square tile of the given size.
 */
public class GalleryAdapter extends BaseAdapter {

	Context context;
	File[] pictures;
	int size;

	public GalleryAdapter(Context context, File[] pictures, int size) {
		this.context = context;
		this.pictures = pictures;
		this.size = size;
	}

	@Override
	public int getCount() {
		return pictures.length;
	}

	@Override
	public Object getItem(int position) {
		return pictures[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new view and decodes the file again.
		ImageView image = new ImageView(context);
		// The layout params come from AbsListView because the parent is a grid; CENTER_CROP fills
		// the square.
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(ImageUtilities.getScaledBitmap(pictures[position], size, size));
		return image;
	}
}
