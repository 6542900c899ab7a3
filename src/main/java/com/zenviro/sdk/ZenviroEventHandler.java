/*
 * Narrows ArcVoiceEventHandler for SDK users by redeclaring the registration, error, call progress
 * and no-answer callbacks as abstract, so a concrete subclass must implement them. Unregister
 * results, call status updates and group-call activity queries get empty defaults that discard
 * their arguments.
 */
package com.zenviro.sdk;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;

import java.util.Map;

public abstract class ZenviroEventHandler extends ArcVoiceEventHandler {
    @Override
    public abstract void onRegister();

    @Override
    public abstract void onError(ArcError error);

    @Override
    public void onUnregister() {

    }

    @Override
    public void onUnregisterFailure(ArcError error) {

    }

    @Override
    public abstract void onIncomingCallFromUser(String requester);

    @Override
    public abstract void onOutgoingCallRinging();

    @Override
    public abstract void onCallConnected();

    @Override
    public abstract void onCallDisconnected();

    @Override
    public abstract void onUserCallNoAnswer(String responder);

    @Override
    public void onCallStatusUpdate(Map<String, MemberCallStatus> memberStatusMap) {

    }

    /**
     * An app that queries group call activity has to override this, because the default drops the
     * answer.
     */
    @Override
    public void onGroupCallActiveQuery(String groupdId, boolean isActive) {

    }

    @Override
    public void onGroupCallActiveQueryFailure(String groupId, ArcError arcError) {

    }

    @Override
    public abstract void onGroupCallNoAnswer(String groupId);
}
