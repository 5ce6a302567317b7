package com.cyvavo.solnerix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

/**
 * The signed-in user's name, email and avatar, and the logout button.
 */
public class ProfileFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_profile, container, false);
		final SessionManager sessionManager = new SessionManager(getActivity());
		((TextView) view.findViewById(R.id.txtProfileName)).setText(sessionManager.getName());
		((TextView) view.findViewById(R.id.txtProfileEmail)).setText(sessionManager.getEmail());
		String avatar = sessionManager.getAvatar() == null ? "" : sessionManager.getAvatar().toLowerCase();
		int[] pictures = { R.mipmap.mombig, R.mipmap.dadbig, R.mipmap.grandmabig, R.mipmap.grandpabig,
				R.mipmap.friendbig, R.mipmap.partnerbig };
		int index = java.util.Arrays.asList("mom", "dad", "grandma", "grandpa", "friend", "partner").indexOf(avatar);
		if (index >= 0) {
			((ImageView) view.findViewById(R.id.imgProfileAvatar)).setImageResource(pictures[index]);
		}
		view.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sessionManager.logoutUser();
			}
		});
		return view;
	}
}
