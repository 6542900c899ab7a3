package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

/** Stand-in (Kakao SDK): answer of an unlink; success carries the unlinked user's id. */
public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
