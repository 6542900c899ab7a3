package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/** Stand-in (Kakao SDK): the profile of the session's user. */
public class UserManagement {

	public static void requestMe(final MeResponseCallback callback) {
		final Session session = Session.getCurrentSession();
		session.post(new Runnable() {
			@Override
			public void run() {
				if (!session.isOpened()) {
					callback.onSessionClosed(new ErrorResult(ErrorResult.SESSION_CLOSED, "session closed"));
				} else if (!session.isSignedUp()) {
					callback.onNotSignedUp();
				} else {
					callback.onSuccess(new UserProfile(session.getUserId(), session.getNickname()));
				}
			}
		});
	}
}
