/*
 * Turns SDK callbacks into text lines and lets a test block until a line with a given start
 * arrives. Each of the four handler objects (voice, files, recorder, messages) routes every
 * callback through add(), which puts one line on a shared queue from whatever thread calls it.
 * expect() runs on the test thread. It first looks through lines it set aside earlier, then drains
 * the queue until a line matches or the deadline passes. Every line it passes over is set aside,
 * so later expect() calls still see those lines in arrival order.
 */
package com.zenviro.arcvoice;

import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes down every callback of the SDK's handlers as one line ("onRegister", "onIncomingCallFromUser
 * bob", ...), for the tests to wait on.
 */
class Events {

    /**
     * Filled by the callbacks and drained only by expect(); a LinkedBlockingQueue lets add() run
     * on any thread while expect() waits with a timeout.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    /**
     * Lines expect() took from the queue that did not match, oldest first; only expect() touches
     * this list.
     */
    private final List<String> unclaimed = new ArrayList<String>();

    /**
     * Joins the parts' string forms with single spaces, e.g. add("onGroupCallActiveQuery", "ch",
     * true) gives "onGroupCallActiveQuery ch true"; a null part prints as "null".
     */
    void add(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            // No space goes before the first part; if a part prints as empty while the line is
            // still empty, the next part gets no space either.
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        lines.add(line.toString());
    }

    /** The first line (not yet taken) that starts with prefix; fails after 20 s. */
    String expect(String prefix) throws InterruptedException {
        // Set-aside lines are searched first, so a line that an earlier expect() passed over is
        // still found. The prefix is plain text, so "onUnregister" also takes an
        // "onUnregisterFailure ..." line. The removal is followed at once by a return, so the
        // iterator is never advanced after it.
        for (String old : unclaimed) {
            if (old.startsWith(prefix)) {
                unclaimed.remove(old);
                return old;
            }
        }
        // The 20 s budget starts only after the set-aside lines are searched, and each poll waits
        // at most the time left, recomputed every turn.
        long end = System.currentTimeMillis() + 20000;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            String line = lines.poll(left, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(prefix)) {
                return line;
            } else if (line != null) {
                // Lines for other prefixes are kept, not dropped, for later expect() calls.
                unclaimed.add(line);
            }
        }
        // Reached once the time is used up; the message lists every line set aside so far, which
        // shows what did arrive.
        throw new AssertionError("no " + prefix + " among " + unclaimed);
    }

    /**
     * Records each voice callback as its method name followed by its arguments, so a test can
     * expect for example "onIncomingCallFromUser " plus a user id.
     */
    final ArcVoiceEventHandler voice = new ArcVoiceEventHandler() {
        @Override public void onRegister() { add("onRegister"); }
        @Override public void onUnregister() { add("onUnregister"); }
        @Override public void onUnregisterFailure(ArcError error) { add("onUnregisterFailure", error); }
        @Override public void onUserCallNoAnswer(String userId) { add("onUserCallNoAnswer", userId); }
        @Override public void onGroupCallNoAnswer(String channelId) { add("onGroupCallNoAnswer", channelId); }
        @Override public void onIncomingCallFromUser(String userId) { add("onIncomingCallFromUser", userId); }
        @Override public void onIncomingGroupCall(String groupId, String fromUser) { add("onIncomingGroupCall", groupId, fromUser); }
        @Override public void onGroupCallActiveQuery(String channelId, boolean exist) { add("onGroupCallActiveQuery", channelId, exist); }
        @Override public void onGroupCallActiveQueryFailure(String channelId, ArcError error) { add("onGroupCallActiveQueryFailure", channelId, error); }
        @Override public void onOutgoingCallRinging() { add("onOutgoingCallRinging"); }
        @Override public void onCallConnected() { add("onCallConnected"); }
        @Override public void onCallDisconnected() { add("onCallDisconnected"); }
        @Override public void onError(ArcError arcError) { add("onError", arcError); }
        @Override public void onCallStatusUpdate(Map<String, MemberCallStatus> statuses) {
            // Copies into a TreeMap keyed by user id so the map prints in sorted order, whatever
            // order the SDK's map has; two statuses for the same user keep the one iterated last.
            Map<String, UserState> states = new TreeMap<String, UserState>();
            for (MemberCallStatus status : statuses.values()) {
                states.put(status.getUserId(), status.getUserState());
            }
            add("onCallStatusUpdate", states);
        }
    };

    /**
     * The download failure line keeps only url and error and drops the path and exception, so
     * tests match on the url.
     */
    final ArcFileEventHandler files = new ArcFileEventHandler() {
        @Override public void onAudioFileDownloadSuccess(String url, String path) { add("onAudioFileDownloadSuccess", url, path); }
        @Override public void onAudioFileDownloadFailure(String url, String path, ArcError error, Exception e) { add("onAudioFileDownloadFailure", url, error); }
        @Override public void onAudioFileUploadSuccess(String url, String path) { add("onAudioFileUploadSuccess", url, path); }
        @Override public void onAudioFileUploadFailure(String path, ArcError error) { add("onAudioFileUploadFailure", path, error); }
    };

    final ArcAudioRecorderHandler recorder = new ArcAudioRecorderHandler() {
        @Override public void onAudioRecordingStartSuccess(String path) { add("onAudioRecordingStartSuccess", path); }
        @Override public void onAudioRecordingFailed(String path, ArcError error) { add("onAudioRecordingFailed", path, error); }
        @Override public void onAudioPlaybackFinished(String path, boolean toEnd) { add("onAudioPlaybackFinished", path, toEnd); }
        @Override public void onAudioPlaybackFailed(String path, ArcError error) { add("onAudioPlaybackFailed", path, error); }
    };

    /**
     * A received text line carries id, sender, group and text in that order; other received kinds
     * record only the message id.
     */
    final ArcMessagingHandler messages = new ArcMessagingHandler() {
        @Override public void onSendTextMessageSuccess(int id) { add("onSendTextMessageSuccess", id); }
        @Override public void onSendTextMessageFailure(int id, ArcError error) { add("onSendTextMessageFailure", id, error); }
        @Override public void onReceiveTextMessage(ArcTextMessage m) { add("onReceiveTextMessage", m.getMsgId(), m.getSenderId(), m.getGroupId(), m.getText()); }
        @Override public void onSendImageMessageSuccess(int id) { add("onSendImageMessageSuccess", id); }
        @Override public void onSendImageMessageFailure(int id, ArcError error) { add("onSendImageMessageFailure", id, error); }
        @Override public void onReceiveImageMessage(ArcImageMessage m) { add("onReceiveImageMessage", m.getMsgId(), m.getSenderId(), m.getImageUrl()); }
        @Override public void onSendAudioMessageSuccess(int id) { add("onSendAudioMessageSuccess", id); }
        @Override public void onSendAudioMessageFailure(int id, ArcError error) { add("onSendAudioMessageFailure", id, error); }
        @Override public void onReceiveAudioMessage(ArcAudioMessage m) { add("onReceiveAudioMessage", m.getMsgId()); }
        @Override public void onSendTransparentMessageSuccess(int id) { add("onSendTransparentMessageSuccess", id); }
        @Override public void onSendTransparentMessageFailure(int id, ArcError error) { add("onSendTransparentMessageFailure", id, error); }
        @Override public void onReceiveTransparentMessage(ArcTransparentMessage m) { add("onReceiveTransparentMessage", m.getMsgId()); }
        @Override public void onSendVideoMessageSuccess(int id) { add("onSendVideoMessageSuccess", id); }
        @Override public void onSendVideoMessageFailure(int id, ArcError error) { add("onSendVideoMessageFailure", id, error); }
        @Override public void onReceiveVideoMessage(ArcVideoMessage m) { add("onReceiveVideoMessage", m.getMsgId()); }
        @Override public void onImageFileDownloadSuccess(String url, String path) { add("onImageFileDownloadSuccess", url, path); }
        // As with audio downloads, image and video download failures keep only url and error.
        @Override public void onImageFileDownloadFailure(String url, String path, ArcError error) { add("onImageFileDownloadFailure", url, error); }
        @Override public void onVideoFileDownloadSuccess(String url, String path) { add("onVideoFileDownloadSuccess", url, path); }
        @Override public void onVideoFileDownloadFailure(String url, String path, ArcError error) { add("onVideoFileDownloadFailure", url, error); }
        @Override public void onReceiveDeliveryAck(int id, String senderId) { add("onReceiveDeliveryAck", id, senderId); }
        // Mute and block results go through state(), so user and group states read the same way in
        // every line.
        @Override public void onSetMuteSuccess(ArcMutedState s) { add("onSetMuteSuccess", state(s)); }
        @Override public void onSetMuteUserFailure(String userId, ArcError error) { add("onSetMuteUserFailure", userId, error); }
        @Override public void onSetMuteGroupFailure(String groupId, ArcError error) { add("onSetMuteGroupFailure", groupId, error); }
        @Override public void onGetMutedStates(Map<String, ArcMutedState> states) {
            // Sorted by key, as in onCallStatusUpdate, for a stable printed order.
            Map<String, String> sorted = new TreeMap<String, String>();
            for (Map.Entry<String, ArcMutedState> entry : states.entrySet()) {
                sorted.put(entry.getKey(), state(entry.getValue()));
            }
            add("onGetMutedStates", sorted);
        }
        @Override public void onGetMutedUserStatesFailure(List<String> userIds, ArcError error) { add("onGetMutedUserStatesFailure", userIds, error); }
        @Override public void onGetMutedGroupStatesFailure(List<String> groupIds, ArcError error) { add("onGetMutedGroupStatesFailure", groupIds, error); }
        @Override public void onSetBlockSuccess(ArcMutedState s) { add("onSetBlockSuccess", state(s)); }
        @Override public void onSetBlockUserFailure(String userId, ArcError error) { add("onSetBlockUserFailure", userId, error); }
        @Override public void onSetBlockGroupFailure(String groupId, ArcError error) { add("onSetBlockGroupFailure", groupId, error); }
    };

    /** "user bob muted=device,generic blocked=-" */
    private static String state(ArcMutedState s) {
        // A group state is named by its group id and any other state by its user id; each
        // muted/blocked pair comes from flags().
        return (s.isGroupState() ? "group " + s.getGroupId() : "user " + s.getUserId())
                + " muted=" + flags(s.isDeviceMuted(), s.isUserMuted()) + " blocked=" + flags(s.isDeviceBlocked(), s.isUserBlocked());
    }

    /**
     * Device flag first: (true, false) gives "device", (false, true) gives "generic", both give
     * "device,generic", neither gives "-".
     */
    private static String flags(boolean device, boolean generic) {
        return device && generic ? "device,generic" : device ? "device" : generic ? "generic" : "-";
    }
}
