/*
 * Inflates the profile layout and fills the name and email from SessionManager. It picks the
 * avatar picture by matching the stored avatar name against six role names, then sets the logout
 * button to call logoutUser. Last, it applies a font from assets to the header, name, email and
 * button.
 */
package com.cyvavo.solnerix;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

import java.util.Arrays;

/**
 * The signed-in user's name, email and avatar, and the logout button.
 */
public class ProfileFragment extends Fragment {

	TextView header, name, email;
	ImageView avatar;
	Button logout;
	View view;
	SessionManager sessionManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_profile, container, false);
		initUI();
		return view;
	}

	private void initUI() {

		// getActivity is non-null here because onCreateView runs while the fragment is attached.
		sessionManager = new SessionManager(getActivity());
		header = (TextView) view.findViewById(R.id.txtHeaderProfile);
		name = (TextView) view.findViewById(R.id.txtProfileName);
		email = (TextView) view.findViewById(R.id.txtProfileEmail);
		avatar = (ImageView) view.findViewById(R.id.imgProfileAvatar);
		logout = (Button) view.findViewById(R.id.btnLogout);

		name.setText(sessionManager.getName());
		email.setText(sessionManager.getEmail());
		// Picture order must match the order of the names below, because one index selects from
		// both.
		int[] pictures = { R.mipmap.mombig, R.mipmap.dadbig, R.mipmap.grandmabig, R.mipmap.grandpabig,
				R.mipmap.friendbig, R.mipmap.partnerbig };
		// The name is lowercased so "Grandpa" finds index 3 and shows grandpabig. A null avatar
		// becomes "", which matches nothing.
		int index = Arrays.asList("mom", "dad", "grandma", "grandpa", "friend", "partner")
				.indexOf(sessionManager.getAvatar() == null ? "" : sessionManager.getAvatar().toLowerCase());
		// An unknown name gives -1, which leaves the layout's own image in place.
		if (index >= 0) {
			avatar.setImageResource(pictures[index]);
		}

		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sessionManager.logoutUser();
			}
		});

		initFontUI();
	}

	private void initFontUI() {
		// If the font fails to load, the exception is printed and the remaining views keep their
		// default typeface.
		try {
			header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			logout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
