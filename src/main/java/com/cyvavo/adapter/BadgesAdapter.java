/*
 * Feeds a list view from the caller's badge list, which it holds by reference, so the count and
 * rows follow whatever that list contains when the view asks. Each row reuses the recycled view
 * when there is one, fills two text fields, and wires a share icon that passes the badge text to
 * BadgesFragment.callPostPhoto.
 */
package com.cyvavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.models.BeanForBadgeDetails;
import com.cyvavo.solnerix.BadgesFragment;
import com.solnerix.R;

import java.util.ArrayList;

/**
 * The badge list: each badge with the month it was won, and a button that shares it.
 */
public class BadgesAdapter extends BaseAdapter {

	Context context;
	ArrayList<BeanForBadgeDetails> badges;

	public BadgesAdapter(Context context, ArrayList<BeanForBadgeDetails> badges) {
		this.context = context;
		this.badges = badges;
	}

	@Override
	public int getCount() {
		return badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent for layout parameters but not attached (false); the list
			// view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_badge, parent, false);
		}
		final BeanForBadgeDetails badge = badges.get(position);
		((TextView) convertView.findViewById(R.id.txtBadge)).setText(badge.getBadge());
		((TextView) convertView.findViewById(R.id.txtMonthYear)).setText(badge.getMonth_year());
		ImageView share = (ImageView) convertView.findViewById(R.id.imgShareBadge);
		// Kept non-focusable, because a focusable child in a list row can take taps away from the
		// row's own item click.
		share.setFocusable(false);
		// The listener is set again on every bind, so a recycled row shares the badge at its
		// current position, not the one it first showed.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BadgesFragment().callPostPhoto(badge.getBadge(), context);
			}
		});
		return convertView;
	}
}
