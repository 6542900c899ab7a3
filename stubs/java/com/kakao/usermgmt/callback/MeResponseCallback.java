package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/** Stand-in (Kakao SDK): answer of UserManagement.requestMe. */
public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}
