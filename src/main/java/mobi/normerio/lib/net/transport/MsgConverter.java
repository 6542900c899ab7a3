/*
 * Converts messages between the protobuf classes generated in TiklMessages and the library's own
 * Java message classes, in both directions. Inbound, pb2j checks which payload field of a
 * TiklMessages.TiklMessage envelope is present, passes that payload to the matching pb2j helper,
 * then copies the envelope's time stamp onto the result. Outbound, j2pb and j2pbWithRandomPadding
 * first fill the envelope fields, then javaToPbInternal picks the payload helper by the Java
 * object's runtime class. Phone numbers, chat room state, locations, delivery control and chat key
 * pairs are shared sub-parts, so many helpers reuse the same small converters. Optional wire
 * fields map to null, -1 or 0 on the Java side, and an unmatched message in either direction ends
 * in ParsingError; the class holds no fields, so each call works only on its arguments.
 */
package mobi.normerio.lib.net.transport;

import java.util.ArrayList;
import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.RandomUtils;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.ChatMessageServerAck;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomInviteAckM;
import mobi.normerio.lib.wire.control.ChatroomInviteAckS;
import mobi.normerio.lib.wire.control.ChatroomInviteM;
import mobi.normerio.lib.wire.control.ChatroomInviteS;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckM;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckS;
import mobi.normerio.lib.wire.control.ChatroomLeaveM;
import mobi.normerio.lib.wire.control.ChatroomLeaveS;
import mobi.normerio.lib.wire.control.ChatroomMissedCallAckM;
import mobi.normerio.lib.wire.control.ChatroomMissedCallS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.ChatroomState;
import mobi.normerio.lib.wire.control.ChatroomSyncReqM;
import mobi.normerio.lib.wire.control.ChatroomSyncRespS;
import mobi.normerio.lib.wire.control.ChatroomTypingIndicator;
import mobi.normerio.lib.wire.control.ChatroomUpdateName;
import mobi.normerio.lib.wire.control.ChatroomUpgradeAckS;
import mobi.normerio.lib.wire.control.ChatroomUpgradeReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.EndSessionS;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionHash;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.KeepAliveResponseS;
import mobi.normerio.lib.wire.control.LastSeenTimeReqM;
import mobi.normerio.lib.wire.control.LastSeenTimeRespS;
import mobi.normerio.lib.wire.control.Location;
import mobi.normerio.lib.wire.control.MissedCallAckM;
import mobi.normerio.lib.wire.control.MissedCallS;
import mobi.normerio.lib.wire.control.PairingReq;
import mobi.normerio.lib.wire.control.PairingResp;
import mobi.normerio.lib.wire.control.PubSubAlbum;
import mobi.normerio.lib.wire.control.PubSubCreateAckS;
import mobi.normerio.lib.wire.control.PubSubCreateM;
import mobi.normerio.lib.wire.control.PubSubDeleteAckS;
import mobi.normerio.lib.wire.control.PubSubDeleteM;
import mobi.normerio.lib.wire.control.PubSubMessage;
import mobi.normerio.lib.wire.control.PubSubPhoto;
import mobi.normerio.lib.wire.control.PubSubReqM;
import mobi.normerio.lib.wire.control.PubSubRespS;
import mobi.normerio.lib.wire.control.PubSubText;
import mobi.normerio.lib.wire.control.PubSubVideo;
import mobi.normerio.lib.wire.control.PubSubVoice;
import mobi.normerio.lib.wire.control.PubSubWebLink;
import mobi.normerio.lib.wire.control.RegisterReqM;
import mobi.normerio.lib.wire.control.RegisterRespS;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.SessionRespS;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.TypingIndicator;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Static-only converter: every pb2jX helper has a j2pbX partner, and a field added to one side
 * must also be added to the other, or it is silently dropped when a message is decoded and
 * re-encoded.
 */
public class MsgConverter {

	/**
	 * Copies the country code and phone number straight into a new GlobalizedNumber, with no
	 * validation or normalizing here. If the wire left a field unset, the Java object gets the
	 * default value that protobuf returns for that field.
	 */
	public static GlobalizedNumber pb2jGlobalizedNumber(
			TiklMessages.GlobalizedNumber pbGlobalizedNumber) {
		return new mobi.normerio.lib.phone.GlobalizedNumber(
				pbGlobalizedNumber.getCountryCode(),
				pbGlobalizedNumber.getPhoneNumber());
	}

	/**
	 * Builds an array from a GlobalizedNumberList message, keeping the wire order. A list with
	 * zero entries yields a zero-length array, never null, so callers can iterate the result
	 * without a null check.
	 */
	public static GlobalizedNumber[] pb2jGlobalizedNumberList(
			TiklMessages.GlobalizedNumberList pbGlobalizedNumberList) {
		// The count is read once and used both to size the array and to bound the loop, so every
		// slot is filled and none is left null.
		int count = pbGlobalizedNumberList.getGlobalizedNumberCount();
		GlobalizedNumber[] gnArray = new GlobalizedNumber[count];
		for (int i = 0; i < count; i++) {
			gnArray[i] = pb2jGlobalizedNumber(pbGlobalizedNumberList
					.getGlobalizedNumber(i));
		}
		return gnArray;
	}
	
	/**
	 * Converts a plain protobuf list into an array in the same order. An empty list gives a
	 * zero-length array; pb2jSessionReqM, the chat room invite and state converters and
	 * pb2jChatroomUpgradeReqM rely on this result never being null.
	 */
	public static GlobalizedNumber[] pb2jGlobalizedNumberArray(List<TiklMessages.GlobalizedNumber> globalizedDestinationsList) {
		GlobalizedNumber result[] = new GlobalizedNumber[globalizedDestinationsList.size()];
		// size() is re-read on every pass, but the list is not changed inside the loop, so the
		// bound stays fixed.
		for (int i = 0; i <  globalizedDestinationsList.size(); i++) {
			result[i] = pb2jGlobalizedNumber(globalizedDestinationsList.get(i)); 
		}
		return result;
	}

	/**
	 * Overload that returns a mutable ArrayList instead of an array, for Java message classes that
	 * hold phone numbers as a List; pb2jLastSeenTimeReqM uses it.
	 */
	public static List<mobi.normerio.lib.phone.GlobalizedNumber> pb2jGlobalizedNumberList(
			List<TiklMessages.GlobalizedNumber> globalizedNumberList) {
		// Sized to the input up front so the loop's adds never trigger a resize.
		List<mobi.normerio.lib.phone.GlobalizedNumber> gnumList = new ArrayList<mobi.normerio.lib.phone.GlobalizedNumber>(
				globalizedNumberList.size());
		for (int i = 0; i < globalizedNumberList.size(); i++) {
			// Inserting at index i is the same as appending here, because i always equals the
			// list's current size when add runs, so the index is never out of range.
			gnumList.add(i,
					pb2jGlobalizedNumber(globalizedNumberList.get(i)));
		}
		return gnumList;
	}

	/**
	 * Reads the public countryCode_ and phoneNumber_ fields directly rather than through getters.
	 * The argument must be non-null, and both fields must be non-null too, since protobuf builders
	 * reject null values.
	 */
	public static TiklMessages.GlobalizedNumber j2pbGlobalizedNumber(
			mobi.normerio.lib.phone.GlobalizedNumber javaGlobalizedNumber) {
		TiklMessages.GlobalizedNumber.Builder gnBuilder = TiklMessages.GlobalizedNumber.newBuilder();
		gnBuilder.setCountryCode(javaGlobalizedNumber.countryCode_);
		gnBuilder.setPhoneNumber(javaGlobalizedNumber.phoneNumber_);
		return gnBuilder.build();
	}

	/**
	 * Encodes a Java array into a GlobalizedNumberList message in the same order. The array must
	 * not be null, but it may be empty, which gives a list message with no entries.
	 */
	public static TiklMessages.GlobalizedNumberList j2pbGlobalizedNumberList(
			mobi.normerio.lib.phone.GlobalizedNumber[] javaGlobalizedNumbers) {
		TiklMessages.GlobalizedNumberList.Builder gnlBuilder = TiklMessages.GlobalizedNumberList
				.newBuilder();
		for (mobi.normerio.lib.phone.GlobalizedNumber gn : javaGlobalizedNumbers) {
			gnlBuilder.addGlobalizedNumber(j2pbGlobalizedNumber(gn));
		}
		return gnlBuilder.build();
	}

	/**
	 * Turns one received envelope into its Java message. Each has-check is tried in a fixed order
	 * and the first present payload wins, so if a sender set two payloads only the one that comes
	 * first in this chain is converted and the other is ignored. An envelope with no recognized
	 * payload throws ParsingError rather than returning null, so callers always get a usable
	 * message or an exception.
	 */
	public static TiklMessage pb2j(TiklMessages.TiklMessage protoBufMsg)
			throws ParsingError {
		TiklMessage javaMsg;
		// Plain one-to-one chat content is checked first; the order only matters when more than
		// one payload is set, as the first match ends the chain.
		if (protoBufMsg.hasChatMessage()) {
			javaMsg = pb2jChatMessage(protoBufMsg.getChatMessage());
		} else if (protoBufMsg.hasChatMessageAck()) {
			javaMsg = pb2jChatMessageAck(protoBufMsg.getChatMessageAck());
		} else if (protoBufMsg.hasChatMessageServerAck()) {
		    javaMsg = pb2jChatMessageServerAck(protoBufMsg.getChatMessageServerAck());
		} else if (protoBufMsg.hasTypingIndicator()) {
			javaMsg = pb2jTypingIndicator(protoBufMsg.getTypingIndicator());
		} else if (protoBufMsg.hasStorageReqM()) {
			javaMsg = pb2jStorageReqM(protoBufMsg.getStorageReqM());
		} else if (protoBufMsg.hasStorageRespS()) {
			javaMsg = pb2jStorageRespS(protoBufMsg.getStorageRespS());
		} else if (protoBufMsg.hasKeepAliveReqM()) {
			// The wire field is KeepAliveReqM but the Java class is KeepAliveM; the names differ
			// on the two sides.
			javaMsg = pb2jKeepAliveM(protoBufMsg.getKeepAliveReqM());
		} else if (protoBufMsg.hasKeepAliveRespS()) {
			javaMsg = pb2jKeepAliveRespS(protoBufMsg.getKeepAliveRespS());
		} else if (protoBufMsg.hasSessionReqM()) {
			javaMsg = pb2jSessionReqM(protoBufMsg.getSessionReqM());
		} else if (protoBufMsg.hasSessionRespS()) {
			javaMsg = pb2jSessionRespS(protoBufMsg.getSessionRespS());
		} else if (protoBufMsg.hasJoinSessionS()) {
			javaMsg = pb2jJoinSessionS(protoBufMsg.getJoinSessionS());
		} else if (protoBufMsg.hasJoinSessionHash()) {
			javaMsg = pb2jJoinSessionHash(protoBufMsg.getJoinSessionHash());
		} else if (protoBufMsg.hasJoinSessionAckM()) {
			javaMsg = pb2jJoinSessionAckM(protoBufMsg.getJoinSessionAckM());
		} else if (protoBufMsg.hasEndSessionS()) {
			javaMsg = pb2jEndSessionS(protoBufMsg.getEndSessionS());
		} else if (protoBufMsg.hasRegisterReqM()) {
			javaMsg = pb2jRegisterReqM(protoBufMsg.getRegisterReqM());
		} else if (protoBufMsg.hasRegisterRespS()) {
			javaMsg = pb2jRegisterRespS(protoBufMsg.getRegisterRespS());
		} else if (protoBufMsg.hasEventM()) {
			javaMsg = pb2jEventM(protoBufMsg.getEventM());
		} else if (protoBufMsg.hasPairingReq()) {
			javaMsg = pb2jPairingReq(protoBufMsg.getPairingReq());
		} else if (protoBufMsg.hasPairingResp()) {
			javaMsg = pb2jPairingResp(protoBufMsg.getPairingResp());
		} else if (protoBufMsg.hasChatroomInviteM()) {
			javaMsg = pb2jChatroomInviteM(protoBufMsg.getChatroomInviteM());
		} else if (protoBufMsg.hasChatroomInviteS()) {
			javaMsg = pb2jChatroomInviteS(protoBufMsg.getChatroomInviteS());
		} else if (protoBufMsg.hasChatroomInviteAckS()) {
			javaMsg = pb2jChatroomInviteAckS(protoBufMsg.getChatroomInviteAckS());
		} else if (protoBufMsg.hasChatroomInviteAckM()) {
			javaMsg = pb2jChatroomInviteAckM(protoBufMsg.getChatroomInviteAckM());
		} else if (protoBufMsg.hasChatroomLeaveM()) {
			javaMsg = pb2jChatroomLeaveM(protoBufMsg.getChatroomLeaveM());
		} else if (protoBufMsg.hasChatroomLeaveS()) {
			javaMsg = pb2jChatroomLeaveS(protoBufMsg.getChatroomLeaveS());
		} else if (protoBufMsg.hasChatroomLeaveAckS()) {
			javaMsg = pb2jChatroomLeaveAckS(protoBufMsg.getChatroomLeaveAckS());
		} else if (protoBufMsg.hasChatroomLeaveAckM()) {
			javaMsg = pb2jChatroomLeaveAckM(protoBufMsg.getChatroomLeaveAckM());
		} else if (protoBufMsg.hasChatroomSyncReqM()) {
			javaMsg = pb2jChatroomSyncReqM(protoBufMsg.getChatroomSyncReqM());
		} else if (protoBufMsg.hasChatroomSyncRespS()) {
			javaMsg = pb2jChatroomSyncRespS(protoBufMsg.getChatroomSyncRespS());
		} else if (protoBufMsg.hasChatroomState()) {
			javaMsg = pb2jChatroomState(protoBufMsg.getChatroomState());
		} else if (protoBufMsg.hasChatroomUpdateName()) {
			javaMsg = pb2jChatroomUpdateName(protoBufMsg.getChatroomUpdateName());
		} else if (protoBufMsg.hasChatroomChatMessage()) {
			javaMsg = pb2jChatroomChatMessage(protoBufMsg.getChatroomChatMessage());
		} else if (protoBufMsg.hasChatroomJoinSessionS()) {
			javaMsg = pb2jChatroomJoinSessionS(protoBufMsg.getChatroomJoinSessionS());
		} else if (protoBufMsg.hasChatroomSessionReqM()) {
			javaMsg = pb2jChatroomSessionReqM(protoBufMsg.getChatroomSessionReqM());
		} else if (protoBufMsg.hasChatroomTypingIndicator()) {
			javaMsg = pb2jChatroomTypingIndicator(protoBufMsg.getChatroomTypingIndicator());
		} else if (protoBufMsg.hasChatroomSessionStateReqM()) {
			javaMsg = pb2jChatroomSessionStateReqM(protoBufMsg.getChatroomSessionStateReqM());
		} else if (protoBufMsg.hasChatroomSessionStateRespS()) {
			javaMsg = pb2jChatroomSessionStateRespS(protoBufMsg.getChatroomSessionStateRespS());
		} else if (protoBufMsg.hasChatroomUpgradeReqM()) {
			javaMsg = pb2jChatroomUpgradeReqM(protoBufMsg.getChatroomUpgradeReqM());
		} else if (protoBufMsg.hasChatroomUpgradeAckS()) {
			javaMsg = pb2jChatroomUpgradeAckS(protoBufMsg.getChatroomUpgradeAckS());
		} else if (protoBufMsg.hasMissedCallS()) {
			javaMsg = pb2jMissedCallS(protoBufMsg.getMissedCallS());
		} else if (protoBufMsg.hasMissedCallAckM()) {
			javaMsg = pb2jMissedCallAckM(protoBufMsg.getMissedCallAckM());
		} else if (protoBufMsg.hasChatroomMissedCallS()) {
			javaMsg = pb2jChatroomMissedCallS(protoBufMsg.getChatroomMissedCallS());
		} else if (protoBufMsg.hasChatroomMissedCallAckM()) {
			javaMsg = pb2jChatroomMissedCallAckM(protoBufMsg.getChatroomMissedCallAckM());
		} else if (protoBufMsg.hasPubSubMessage()) {
			javaMsg = pb2jPubSubMessage(protoBufMsg.getPubSubMessage());
		} else if (protoBufMsg.hasPubSubText()) {
			javaMsg = pb2jPubSubText(protoBufMsg.getPubSubText());
		} else if (protoBufMsg.hasPubSubVoice()) {
		    javaMsg = pb2jPubSubVoice(protoBufMsg.getPubSubVoice());
		} else if (protoBufMsg.hasPubSubPhoto()) {
			javaMsg = pb2jPubSubPhoto(protoBufMsg.getPubSubPhoto());
    } else if (protoBufMsg.hasPubSubVideo()) {
      javaMsg = pb2jPubSubVideo(protoBufMsg.getPubSubVideo());
		} else if (protoBufMsg.hasPubSubAlbum()) {
			javaMsg = pb2jPubSubAlbum(protoBufMsg.getPubSubAlbum());
		} else if (protoBufMsg.hasPubSubWebLink()) {
			javaMsg = pb2jPubSubWebLink(protoBufMsg.getPubSubWebLink());
		} else if (protoBufMsg.hasPubSubReqM()) {
			javaMsg = pb2jPubSubReqM(protoBufMsg.getPubSubReqM());
		} else if (protoBufMsg.hasPubSubRespS()) {
			javaMsg = pb2jPubSubRespS(protoBufMsg.getPubSubRespS());
		} else if (protoBufMsg.hasPubSubCreateM()) {
			javaMsg = pb2jPubSubCreateM(protoBufMsg.getPubSubCreateM());
		} else if (protoBufMsg.hasPubSubCreateAckS()) {
			javaMsg = pb2jPubSubCreateAckS(protoBufMsg.getPubSubCreateAckS());
		} else if (protoBufMsg.hasPubSubDeleteM()) {
			javaMsg = pb2jPubSubDeleteM(protoBufMsg.getPubSubDeleteM());
		} else if (protoBufMsg.hasPubSubDeleteAckS()) {
			javaMsg = pb2jPubSubDeleteAckS(protoBufMsg.getPubSubDeleteAckS());
		} else if (protoBufMsg.hasUnregisterRespS()) {
			javaMsg = pb2jUnregisterRespS(protoBufMsg.getUnregisterRespS());
		} else if (protoBufMsg.hasChatControl()) {
		    javaMsg = pb2jChatControl(protoBufMsg.getChatControl());
		} else if (protoBufMsg.hasChatControlReqM()) {
		    javaMsg = pb2jChatControlReqM(protoBufMsg.getChatControlReqM());
		} else if (protoBufMsg.hasChatControlAckS()) {
		    javaMsg = pb2jChatControlAckS(protoBufMsg.getChatControlAckS());
		} else if (protoBufMsg.hasChatControlStatusReqM()) {
		    javaMsg = pb2jChatControlStatusReqM(protoBufMsg.getChatControlStatusReqM());
		} else if (protoBufMsg.hasChatControlStatusRespS()) {
		    javaMsg = pb2jChatControlStatusRespS(protoBufMsg.getChatControlStatusRespS());
		} else if (protoBufMsg.hasLastSeenTimeReqM()) {
		    javaMsg = pb2jLastSeenTimeReqM(protoBufMsg.getLastSeenTimeReqM());
		} else if (protoBufMsg.hasLastSeenTimeRespS()) {
		    javaMsg = pb2jLastSeenTimeRespS(protoBufMsg.getLastSeenTimeRespS());
		} else {
			throw new ParsingError("Unknown ProtoBuf message");
		}
		// Every inbound message gets this fixed marker in deviceType; nothing is read from the
		// wire for it.
		javaMsg.deviceType = "Deprecated";
		// The envelope time stamp, not any payload field, becomes the message's timeStamp; j2pb
		// and j2pbWithRandomPadding write that same field back into the envelope. The version
		// field is not read at all.
		javaMsg.timeStamp = protoBufMsg.getTimeStamp();
		return javaMsg;
	}
	
    /**
     * Builds the same envelope as j2pb, except that the padding field holds a random string from
     * RandomUtils, so two encodings of the same Java message differ in content. The payload and
     * time stamp are identical to what j2pb produces.
     */
    public static TiklMessages.TiklMessage j2pbWithRandomPadding(TiklMessage javaMsg)
            throws ParsingError {
        // Time stamp and version 0 are set here because javaToPbInternal only adds the payload
        // field and never touches the envelope fields.
        TiklMessages.TiklMessage.Builder t1 = TiklMessages.TiklMessage.newBuilder()
                .setTimeStamp(javaMsg.timeStamp).setVersion(0);
        // add some random padding here.
        String randomPad = RandomUtils.getRandomStringOfRandomLength(
                100);
        // Setting the padding before the payload has no effect on the bytes, since generated
        // protobuf code serializes fields in field-number order, not in the order they were set.
        t1.setRandomPadding(randomPad);
        // If the Java class has no branch, ParsingError propagates out of here and no envelope is
        // returned.
        javaToPbInternal(javaMsg, t1);
        return t1.build();
    }

    /**
     * Encodes a Java message into an envelope with no random padding. javaMsg must not be null,
     * because its timeStamp is read before any type check.
     */
    public static TiklMessages.TiklMessage j2pb(TiklMessage javaMsg)
            throws ParsingError {
        // The padding is set explicitly to an empty string rather than left unset, so the padding
        // field is present on the wire in both outbound variants.
        TiklMessages.TiklMessage.Builder t1 = TiklMessages.TiklMessage.newBuilder()
                .setRandomPadding("").setTimeStamp(javaMsg.timeStamp)
                .setVersion(0);
        javaToPbInternal(javaMsg, t1);
        return t1.build();
    }

	/**
	 * Picks the payload setter by the runtime class of javaMsg and stores the converted payload in
	 * the caller's builder, which already holds the envelope fields. Because instanceof also
	 * matches subclasses, the first matching branch wins: if one message class ever extends
	 * another, its branch must stay above its parent's. Each payload kind needs a branch both here
	 * and in pb2j, or messages of that kind fail in one direction.
	 */
	private static void javaToPbInternal(TiklMessage javaMsg,
			TiklMessages.TiklMessage.Builder t1)
			throws MsgConverter.ParsingError {
		// The plain chat message branch comes first, matching the order used by pb2j.
		if (javaMsg instanceof ChatMessage) {
			ChatMessage javaChatMessage = (ChatMessage) javaMsg;
			t1.setChatMessage(j2pbChatMessage(javaChatMessage));
		} else if (javaMsg instanceof ChatMessageAck) {
			ChatMessageAck javaChatMessageAck = (ChatMessageAck) javaMsg;
			t1.setChatMessageAck(j2pbChatMessageAck(javaChatMessageAck));
		} else if (javaMsg instanceof ChatMessageServerAck) {
			ChatMessageServerAck javaChatMessageServerAck = (ChatMessageServerAck) javaMsg;
			t1.setChatMessageServerAck(j2pbChatMessageServerAck(javaChatMessageServerAck));
		} else if (javaMsg instanceof TypingIndicator) {
			TypingIndicator javaTypingIndicator = (TypingIndicator) javaMsg;
			t1.setTypingIndicator(j2pbTypingIndicator(javaTypingIndicator));
		} else if (javaMsg instanceof StorageReqM) {
			StorageReqM javaStorageReqM = (StorageReqM) javaMsg;
			t1.setStorageReqM(j2pbStorageReqM(javaStorageReqM));
		} else if (javaMsg instanceof StorageRespS) {
			StorageRespS javaStorageRespS = (StorageRespS) javaMsg;
			t1.setStorageRespS(j2pbStorageRespS(javaStorageRespS));
		} else if (javaMsg instanceof KeepAliveM) {
			KeepAliveM javaKaM = (KeepAliveM) javaMsg;
			t1.setKeepAliveReqM(j2pbKeepAliveM(javaKaM));
		} else if (javaMsg instanceof KeepAliveResponseS) {
			KeepAliveResponseS javaKeepAlive = (KeepAliveResponseS) javaMsg;
			t1.setKeepAliveRespS(j2pbKeepAliveResponseS(javaKeepAlive));
		} else if (javaMsg instanceof SessionReqM) {
			SessionReqM javaSessionReqM = (SessionReqM) javaMsg;
			t1.setSessionReqM(j2pbSessionReqM(javaSessionReqM));
		} else if (javaMsg instanceof SessionRespS) {
			SessionRespS javaResp = (SessionRespS) javaMsg;
			t1.setSessionRespS(j2pbSessionRespS(javaResp));
		} else if (javaMsg instanceof JoinSessionS) {
			JoinSessionS javaJoin = (JoinSessionS) javaMsg;
			t1.setJoinSessionS(j2pbJoinSessionS(javaJoin));
		} else if (javaMsg instanceof JoinSessionHash) {
			JoinSessionHash javaJoinHash = (JoinSessionHash) javaMsg;
			t1.setJoinSessionHash(j2pbJoinSessionHash(javaJoinHash));
		} else if (javaMsg instanceof JoinSessionAckM) {
			JoinSessionAckM javaJoinAck = (JoinSessionAckM) javaMsg;
			t1.setJoinSessionAckM(j2pbJoinSessionAckM(javaJoinAck));
		} else if (javaMsg instanceof EndSessionS) {
			EndSessionS javaEnd = (EndSessionS) javaMsg;
			t1.setEndSessionS(j2pbEndSessionS(javaEnd));
		} else if (javaMsg instanceof RegisterReqM) {
			RegisterReqM javaRegisterReqM = (RegisterReqM) javaMsg;
			t1.setRegisterReqM(j2pbRegisterReqM(javaRegisterReqM));
		} else if (javaMsg instanceof RegisterRespS) {
			RegisterRespS javaResp = (RegisterRespS) javaMsg;
			t1.setRegisterRespS(j2pbRegisterRespS(javaResp));
		} else if (javaMsg instanceof EventM) {
			EventM javaEventM = (EventM) javaMsg;
			t1.setEventM(j2pbEventM(javaEventM));
		} else if (javaMsg instanceof PairingReq) {
			PairingReq javaPairingReq = (PairingReq) javaMsg;
			t1.setPairingReq(j2pbPairingReq(javaPairingReq));
		} else if (javaMsg instanceof PairingResp) {
			PairingResp javaPairingResp = (PairingResp) javaMsg;
			t1.setPairingResp(j2pbPairingResp(javaPairingResp));
		} else if (javaMsg instanceof ChatroomInviteM) {
          ChatroomInviteM javaChatroomInviteM = (ChatroomInviteM) javaMsg;
          t1.setChatroomInviteM(j2pbChatroomInviteM(javaChatroomInviteM));
        } else if (javaMsg instanceof ChatroomInviteS) {
          ChatroomInviteS javaChatroomInviteS = (ChatroomInviteS) javaMsg;
          t1.setChatroomInviteS(j2pbChatroomInviteS(javaChatroomInviteS));
        } else if (javaMsg instanceof ChatroomInviteAckS) {
          ChatroomInviteAckS javaChatroomInviteAckS = (ChatroomInviteAckS) javaMsg;
          t1.setChatroomInviteAckS(j2pbChatroomInviteAckS(javaChatroomInviteAckS));
        } else if (javaMsg instanceof ChatroomInviteAckM) {
          ChatroomInviteAckM javaChatroomInviteAckM = (ChatroomInviteAckM) javaMsg;
          t1.setChatroomInviteAckM(j2pbChatroomInviteAckM(javaChatroomInviteAckM));
        } else if (javaMsg instanceof ChatroomLeaveM) {
          ChatroomLeaveM javaChatroomLeaveM = (ChatroomLeaveM) javaMsg;
          t1.setChatroomLeaveM(j2pbChatroomLeaveM(javaChatroomLeaveM));
        } else if (javaMsg instanceof ChatroomLeaveS) {
          ChatroomLeaveS javaChatroomLeaveS = (ChatroomLeaveS) javaMsg;
          t1.setChatroomLeaveS(j2pbChatroomLeaveS(javaChatroomLeaveS));
        } else if (javaMsg instanceof ChatroomLeaveAckS) {
          ChatroomLeaveAckS javaChatroomLeaveAckS = (ChatroomLeaveAckS) javaMsg;
          t1.setChatroomLeaveAckS(j2pbChatroomLeaveAckS(javaChatroomLeaveAckS));
        } else if (javaMsg instanceof ChatroomLeaveAckM) {
            // This branch is indented differently from its neighbours but is part of the same
            // else-if chain as the others.
            ChatroomLeaveAckM javaChatroomLeaveAckM = (ChatroomLeaveAckM) javaMsg;
            t1.setChatroomLeaveAckM(j2pbChatroomLeaveAckM(javaChatroomLeaveAckM));
        } else if (javaMsg instanceof ChatroomSyncReqM) {
          ChatroomSyncReqM javaChatroomSyncReqM = (ChatroomSyncReqM) javaMsg;
          t1.setChatroomSyncReqM(j2pbChatroomSyncReqM(javaChatroomSyncReqM));
        } else if (javaMsg instanceof ChatroomSyncRespS) {
          ChatroomSyncRespS javaChatroomSyncRespS = (ChatroomSyncRespS) javaMsg;
          t1.setChatroomSyncRespS(j2pbChatroomSyncRespS(javaChatroomSyncRespS));
        } else if (javaMsg instanceof ChatroomState) {
          ChatroomState javaChatroomState = (ChatroomState) javaMsg;
          t1.setChatroomState(j2pbChatroomState(javaChatroomState));
        } else if (javaMsg instanceof ChatroomUpdateName) {
          ChatroomUpdateName javaChatroomUpdateName = (ChatroomUpdateName) javaMsg;
          t1.setChatroomUpdateName(j2pbChatroomUpdateName(javaChatroomUpdateName));
        } else if (javaMsg instanceof ChatroomChatMessage) {
          ChatroomChatMessage javaChatroomChatMessage = (ChatroomChatMessage) javaMsg;
          t1.setChatroomChatMessage(j2pbChatroomChatMessage(javaChatroomChatMessage));
        } else if (javaMsg instanceof ChatroomJoinSessionS) {
          ChatroomJoinSessionS javaChatroomJoinSessionS = (ChatroomJoinSessionS) javaMsg;
          t1.setChatroomJoinSessionS(j2pbChatroomJoinSessionS(javaChatroomJoinSessionS));
        } else if (javaMsg instanceof ChatroomSessionReqM) {
          ChatroomSessionReqM javaChatroomSessionReqM = (ChatroomSessionReqM) javaMsg;
          t1.setChatroomSessionReqM(j2pbChatroomSessionReqM(javaChatroomSessionReqM));
        } else if (javaMsg instanceof ChatroomTypingIndicator) {
		  ChatroomTypingIndicator javaChatroomTypingIndicator = (ChatroomTypingIndicator) javaMsg;
		  t1.setChatroomTypingIndicator(j2pbChatroomTypingIndicator(javaChatroomTypingIndicator));
        } else if (javaMsg instanceof ChatroomSessionStateReqM) {
		  ChatroomSessionStateReqM javaSessionReqM = (ChatroomSessionStateReqM) javaMsg;
		  t1.setChatroomSessionStateReqM(j2pbChatroomSessionStateReqM(javaSessionReqM));
        } else if (javaMsg instanceof ChatroomSessionStateRespS) {
		  ChatroomSessionStateRespS javaSessionRespS = (ChatroomSessionStateRespS) javaMsg;
		  t1.setChatroomSessionStateRespS(j2pbChatroomSessionStateRespS(javaSessionRespS));
        } else if (javaMsg instanceof ChatroomUpgradeReqM) {
		  ChatroomUpgradeReqM javaChatroomUpgradeReqM = (ChatroomUpgradeReqM) javaMsg;
		  t1.setChatroomUpgradeReqM(j2pbChatroomUpgradeReqM(javaChatroomUpgradeReqM));
        } else if (javaMsg instanceof ChatroomUpgradeAckS) {
		  ChatroomUpgradeAckS javaChatroomUpgradeAckS = (ChatroomUpgradeAckS) javaMsg;
		  t1.setChatroomUpgradeAckS(j2pbChatroomUpgradeAckS(javaChatroomUpgradeAckS));
        } else if (javaMsg instanceof MissedCallS) {
          MissedCallS javaMissedCallS = (MissedCallS) javaMsg;
          t1.setMissedCallS(j2pbMissedCallS(javaMissedCallS));
        } else if (javaMsg instanceof ChatroomMissedCallS) {
          ChatroomMissedCallS javaMissedCallS = (ChatroomMissedCallS) javaMsg;
          t1.setChatroomMissedCallS(j2pbChatroomMissedCallS(javaMissedCallS));
        } else if (javaMsg instanceof MissedCallAckM) {
          MissedCallAckM javaMissedCallAckM = (MissedCallAckM) javaMsg;
          t1.setMissedCallAckM(j2pbMissedCallAckM(javaMissedCallAckM));
        } else if (javaMsg instanceof ChatroomMissedCallAckM) {
          ChatroomMissedCallAckM javaMissedCallAckM = (ChatroomMissedCallAckM) javaMsg;
          t1.setChatroomMissedCallAckM(j2pbChatroomMissedCallAckM(javaMissedCallAckM));
        } else if (javaMsg instanceof PubSubMessage) {
        	PubSubMessage javaPubSubMessage = (PubSubMessage) javaMsg;
        	t1.setPubSubMessage(j2pbPubSubMessage(javaPubSubMessage));
        } else if (javaMsg instanceof PubSubText) {
        	PubSubText javaPubSubText = (PubSubText) javaMsg;
        	t1.setPubSubText(j2pbPubSubText(javaPubSubText));
        } else if (javaMsg instanceof PubSubVoice) {
        	PubSubVoice javaPubSubVoice = (PubSubVoice) javaMsg;
        	t1.setPubSubVoice(j2pbPubSubVoice(javaPubSubVoice)); 
        } else if (javaMsg instanceof PubSubPhoto) {
        	PubSubPhoto javaPubSubPhoto = (PubSubPhoto) javaMsg;
        	t1.setPubSubPhoto(j2pbPubSubPhoto(javaPubSubPhoto));
        } else if (javaMsg instanceof PubSubVideo) {
          PubSubVideo javaPubSubVideo = (PubSubVideo) javaMsg;
          t1.setPubSubVideo(j2pbPubSubVideo(javaPubSubVideo));
        } else if (javaMsg instanceof PubSubAlbum) {
        	PubSubAlbum javaPubSubAlbum = (PubSubAlbum) javaMsg;
        	t1.setPubSubAlbum(j2pbPubSubAlbum(javaPubSubAlbum));
        } else if (javaMsg instanceof PubSubWebLink) {
        	PubSubWebLink javaPubSubWebLink = (PubSubWebLink) javaMsg;
        	t1.setPubSubWebLink(j2pbPubSubWebLink(javaPubSubWebLink));
        } else if (javaMsg instanceof PubSubReqM) {
        	PubSubReqM javaPubSubReqM = (PubSubReqM) javaMsg;
        	t1.setPubSubReqM(j2pbPubSubReqM(javaPubSubReqM));
        } else if (javaMsg instanceof PubSubRespS) {
        	PubSubRespS javaPubSubRespS = (PubSubRespS) javaMsg;
        	t1.setPubSubRespS(j2pbPubSubRespS(javaPubSubRespS));
        } else if (javaMsg instanceof PubSubCreateM) {
        	PubSubCreateM javaPubSubCreateM = (PubSubCreateM) javaMsg;
        	t1.setPubSubCreateM(j2pbPubSubCreateM(javaPubSubCreateM));
        } else if (javaMsg instanceof PubSubCreateAckS) {
        	PubSubCreateAckS javaPubSubCreateAckS = (PubSubCreateAckS) javaMsg;
        	t1.setPubSubCreateAckS(j2pbPubSubCreateAckS(javaPubSubCreateAckS));
        } else if (javaMsg instanceof PubSubDeleteM) {
        	PubSubDeleteM javaPubSubDeleteM = (PubSubDeleteM) javaMsg;
        	t1.setPubSubDeleteM(j2pbPubSubDeleteM(javaPubSubDeleteM));
        } else if (javaMsg instanceof PubSubDeleteAckS) {
        	PubSubDeleteAckS javaPubSubDeleteAckS = (PubSubDeleteAckS) javaMsg;
        	t1.setPubSubDeleteAckS(j2pbPubSubDeleteAckS(javaPubSubDeleteAckS));
        } else if (javaMsg instanceof UnregisterRespS) {
        	UnregisterRespS javaUnregisterRespS = (UnregisterRespS) javaMsg;
        	t1.setUnregisterRespS(j2pbUnregisterRespS(javaUnregisterRespS));
        } else if (javaMsg instanceof ChatControl) {
          ChatControl javaChatControl = (ChatControl) javaMsg;
          t1.setChatControl(j2pbChatControl(javaChatControl));
        } else if (javaMsg instanceof ChatControlReqM) {
          ChatControlReqM javaChatControlReqM = (ChatControlReqM) javaMsg;
          t1.setChatControlReqM(j2pbChatControlReqM(javaChatControlReqM));
        } else if (javaMsg instanceof ChatControlAckS) {
          ChatControlAckS javaChatControlAckS = (ChatControlAckS) javaMsg;
          t1.setChatControlAckS(j2pbChatControlAckS(javaChatControlAckS));
        } else if (javaMsg instanceof ChatControlStatusReqM) {
          ChatControlStatusReqM javaChatControlStatusReqM = (ChatControlStatusReqM) javaMsg;
          t1.setChatControlStatusReqM(j2pbChatControlStatusReqM(javaChatControlStatusReqM));
        } else if (javaMsg instanceof ChatControlStatusRespS) {
          ChatControlStatusRespS javaChatControlStatusRespS = (ChatControlStatusRespS) javaMsg;
          t1.setChatControlStatusRespS(j2pbChatControlStatusRespS(javaChatControlStatusRespS));
        } else if (javaMsg instanceof LastSeenTimeReqM) {
          LastSeenTimeReqM javaLastSeenTimeReqM = (LastSeenTimeReqM) javaMsg;
          t1.setLastSeenTimeReqM(j2pbLastSeenTimeReqM(javaLastSeenTimeReqM));
        } else if (javaMsg instanceof LastSeenTimeRespS) {
          LastSeenTimeRespS javaLastSeenTimeRespS = (LastSeenTimeRespS) javaMsg;
          t1.setLastSeenTimeRespS(j2pbLastSeenTimeRespS(javaLastSeenTimeRespS));
        } else {
			// Thrown for any TiklMessage subclass with no branch above. The message's toString is
			// put into the error text so the failing object can be identified.
			throw new MsgConverter.ParsingError("Unknown Java message:" + javaMsg.toString());
		}
	}
	
	/**
	 * Decodes a pairing request into a PairingReq holding the requester and requestee numbers, in
	 * that order in the constructor.
	 */
	public static TiklMessage pb2jPairingReq(TiklMessages.PairingReq pbPairingReq) {
		return new mobi.normerio.lib.wire.control.PairingReq(
				pb2jGlobalizedNumber(pbPairingReq.getRequester()),
				pb2jGlobalizedNumber(pbPairingReq.getRequestee()));	
	}

	/**
	 * Same as pb2jPairingReq plus the ok flag; the constructor takes requester, requestee, then
	 * ok.
	 */
	public static TiklMessage pb2jPairingResp(TiklMessages.PairingResp pbPairingResp) {
		return new mobi.normerio.lib.wire.control.PairingResp(
				pb2jGlobalizedNumber(pbPairingResp.getRequester()),
				pb2jGlobalizedNumber(pbPairingResp.getRequestee()),
				pbPairingResp.getOk());	
	}

	/**
	 * Requester and requestee must both be non-null, since j2pbGlobalizedNumber reads their fields
	 * directly.
	 */
	private static TiklMessages.PairingReq j2pbPairingReq(PairingReq javaPairingReq) {
		TiklMessages.PairingReq.Builder builder = TiklMessages.PairingReq.newBuilder();
		builder.setRequester(j2pbGlobalizedNumber(javaPairingReq.requester));
		builder.setRequestee(j2pbGlobalizedNumber(javaPairingReq.requestee));
		TiklMessages.PairingReq pbPairingReq = builder.build();
		return pbPairingReq;
	}

	/**
	 * Copies the ok flag unconditionally, so the wire always carries it and pb2jPairingResp reads
	 * back the same value.
	 */
	private static TiklMessages.PairingResp j2pbPairingResp(PairingResp javaPairingResp) {
		TiklMessages.PairingResp.Builder builder = TiklMessages.PairingResp.newBuilder();
		builder.setRequester(j2pbGlobalizedNumber(javaPairingResp.requester));
		builder.setRequestee(j2pbGlobalizedNumber(javaPairingResp.requestee));
		builder.setOk(javaPairingResp.ok);
		TiklMessages.PairingResp pbPairingResp = builder.build();
		return pbPairingResp;
	}
	
	/**
	 * Builds an EventM from the event type, numeric value and string, passed to the constructor in
	 * that order.
	 */
	private static TiklMessage pb2jEventM(TiklMessages.EventM eventM) {
		return new mobi.normerio.lib.wire.control.EventM(eventM.getEventType(), 
																 eventM.getEventValue(),
																 eventM.getEventString());
	}
	
	/**
	 * Reads through the EventM getters rather than fields. The event string is set
	 * unconditionally, so it must be non-null or the protobuf builder rejects it.
	 */
	private static TiklMessages.EventM j2pbEventM(mobi.normerio.lib.wire.control.EventM javaEventM) {
		TiklMessages.EventM.Builder builder = TiklMessages.EventM.newBuilder();
		builder.setEventType(javaEventM.getEventType());
		builder.setEventValue(javaEventM.getEventValue());
		builder.setEventString(javaEventM.getEventString());
		TiklMessages.EventM pbEventM = builder.build();
		return pbEventM;
	}
	
	/**
	 * Builds a StorageReqM from the client id and the number of URLs asked for, in that
	 * constructor order.
	 */
	private static StorageReqM pb2jStorageReqM(
			TiklMessages.StorageReqM pbStorageReqM) {
		return new StorageReqM(pbStorageReqM.getClientId(), pbStorageReqM.getUrlCount());

	}
	
	/**
	 * Reads the Java field clietId as it is spelled and writes it into the client id field; both
	 * fields are always set.
	 */
	private static TiklMessages.StorageReqM j2pbStorageReqM(
			StorageReqM javaStorageReqM) {
		TiklMessages.StorageReqM.Builder builder = TiklMessages.StorageReqM.newBuilder();
		builder.setClientId(javaStorageReqM.clietId);
		builder.setUrlCount(javaStorageReqM.urlCount);
		return builder.build();
	}
	
	/**
	 * Decodes a storage response into a list of Java UrlPair objects plus the useS3Rrs flag. Each
	 * wire pair keeps its get, put and browser get URLs in the constructor order, and the list
	 * keeps the wire order; a response with no pairs gives an empty list, not null.
	 */
	public static StorageRespS pb2jStorageRespS(
			TiklMessages.StorageRespS pbStorageResp) {

		List<TiklMessages.UrlPair> pbUrlPairList = pbStorageResp
				.getUrlPairsList();
		// Presized to the number of wire pairs so the loop's adds never grow the backing array.
		ArrayList<StorageRespS.UrlPair> javaUrlPairList = new ArrayList<StorageRespS.UrlPair>(
				pbUrlPairList.size());
		for (int i = 0; i < pbUrlPairList.size(); i++) {
			TiklMessages.UrlPair urlPair = pbUrlPairList.get(i);
			// The three URLs are passed in get, put, browser-get order; the UrlPair constructor
			// order must match this.
			javaUrlPairList.add(new StorageRespS.UrlPair(urlPair.getGetUrl(),
					urlPair.getPutUrl(), urlPair.getBrowserGetUrl()));
		}

		return new StorageRespS(javaUrlPairList, pbStorageResp.getUseS3Rrs());
	}

	/**
	 * Every URL of every pair is set unconditionally, so each of getUrl, putUrl and browserGetUrl
	 * must be non-null. urlPairList must not be null either, as it is iterated directly.
	 */
	private static TiklMessages.StorageRespS j2pbStorageRespS(
			StorageRespS javaStorageResp) {
		TiklMessages.StorageRespS.Builder storageRespBuilder = TiklMessages.StorageRespS.newBuilder();
		for (StorageRespS.UrlPair up : javaStorageResp.urlPairList) {
			TiklMessages.UrlPair.Builder urlPairBuilder = TiklMessages.UrlPair
					.newBuilder().setGetUrl(up.getUrl).setPutUrl(up.putUrl)
					.setBrowserGetUrl(up.browserGetUrl);
			storageRespBuilder.addUrlPairs(urlPairBuilder.build());
		}
		// The flag is written after the pairs; order does not affect the encoded bytes.
		storageRespBuilder.setUseS3Rrs(javaStorageResp.useS3Rrs);
		return storageRespBuilder.build();
	}

	/**
	 * Fills a default-constructed ChatMessageAck field by field with the acknowledged message id
	 * and the sender and recipient numbers.
	 */
	public static ChatMessageAck pb2jChatMessageAck(
			TiklMessages.ChatMessageAck pbChatMessageAck) {
		ChatMessageAck chatMsgAck = new ChatMessageAck();
		chatMsgAck.msgId = pbChatMessageAck.getMsgId();
		chatMsgAck.from = MsgConverter.pb2jGlobalizedNumber(pbChatMessageAck
				.getFrom());
		chatMsgAck.to = MsgConverter.pb2jGlobalizedNumber(pbChatMessageAck
				.getTo());
		return chatMsgAck;
	}

	/**
	 * msgId, from and to are all written, so from and to must be non-null numbers.
	 */
	private static TiklMessages.ChatMessageAck j2pbChatMessageAck(
			ChatMessageAck javaChatMessageAck) {
		TiklMessages.ChatMessageAck.Builder chatMsgAckBuilder = TiklMessages.ChatMessageAck.newBuilder();
		chatMsgAckBuilder.setMsgId(javaChatMessageAck.msgId);
		chatMsgAckBuilder.setFrom(MsgConverter
				.j2pbGlobalizedNumber(javaChatMessageAck.from));
		chatMsgAckBuilder.setTo(MsgConverter
				.j2pbGlobalizedNumber(javaChatMessageAck.to));
		return chatMsgAckBuilder.build();
	}
	
	/**
	 * Only the message id is carried; there is no sender or recipient on this acknowledgement.
	 */
	private static TiklMessage pb2jChatMessageServerAck(
			TiklMessages.ChatMessageServerAck pbChatMessageAck) {
		ChatMessageServerAck chatMsgServerAck = new ChatMessageServerAck(pbChatMessageAck
				.getMsgId());
		return chatMsgServerAck;
	}
	
	/**
	 * Mirrors pb2jChatMessageServerAck: the builder gets only the message id.
	 */
	private static TiklMessages.ChatMessageServerAck j2pbChatMessageServerAck(
			mobi.normerio.lib.wire.control.ChatMessageServerAck javaChatMessageServerAck) {
		TiklMessages.ChatMessageServerAck.Builder chatMsgServerAckBuilder = TiklMessages.ChatMessageServerAck.newBuilder();
		chatMsgServerAckBuilder.setMsgId(javaChatMessageServerAck.msgId);
		return chatMsgServerAckBuilder.build();
	}

	/**
	 * Decodes a typing indicator with one sender and any number of recipients. The recipient array
	 * is sized from the wire count, so zero recipients give an empty array.
	 */
	private static TiklMessage pb2jTypingIndicator(
			TiklMessages.TypingIndicator pbTypingIndicator) {
		mobi.normerio.lib.phone.GlobalizedNumber from = MsgConverter
				.pb2jGlobalizedNumber(pbTypingIndicator.getFrom());
		int toCount = pbTypingIndicator.getToCount();
		mobi.normerio.lib.phone.GlobalizedNumber[] to = new mobi.normerio.lib.phone.GlobalizedNumber[toCount];
		for (int i = 0; i < toCount; i++) {
			to[i] = MsgConverter.pb2jGlobalizedNumber(pbTypingIndicator
					.getTo(i));
		}
		mobi.normerio.lib.wire.control.TypingIndicator ti = new mobi.normerio.lib.wire.control.TypingIndicator(
				from, to);
		return ti;
	}
	
	/**
	 * Writes the sender and then each recipient in array order; the to array must be non-null,
	 * though it may be empty.
	 */
	private static TiklMessages.TypingIndicator j2pbTypingIndicator(
			mobi.normerio.lib.wire.control.TypingIndicator javaTypingIndicator) {
		TiklMessages.TypingIndicator.Builder chatMsgBuilder = TiklMessages.TypingIndicator.newBuilder();
		chatMsgBuilder.setFrom(MsgConverter
				.j2pbGlobalizedNumber(javaTypingIndicator.from));
		for (mobi.normerio.lib.phone.GlobalizedNumber dest : javaTypingIndicator.to) {
			chatMsgBuilder.addTo(MsgConverter.j2pbGlobalizedNumber(dest));
		}
		return chatMsgBuilder.build();
	}
	
	/**
	 * Unlike the plain typing indicator, the target is a single chat room id instead of a
	 * recipient list.
	 */
	private static TiklMessage pb2jChatroomTypingIndicator(
			TiklMessages.ChatroomTypingIndicator pbChatroomTypingIndicator) {
		mobi.normerio.lib.phone.GlobalizedNumber from = MsgConverter
				.pb2jGlobalizedNumber(pbChatroomTypingIndicator.getFrom());
		String chatroomId = pbChatroomTypingIndicator.getChatroomId();
		mobi.normerio.lib.wire.control.ChatroomTypingIndicator cti = new mobi.normerio.lib.wire.control.ChatroomTypingIndicator(
				from, chatroomId);
		return cti;
	}
	
	/**
	 * from must be non-null and the chat room id must be a non-null string, since both are set
	 * unconditionally.
	 */
	private static TiklMessages.ChatroomTypingIndicator j2pbChatroomTypingIndicator(
			mobi.normerio.lib.wire.control.ChatroomTypingIndicator javaChatroomTypingIndicator) {
		TiklMessages.ChatroomTypingIndicator.Builder chatMsgBuilder = TiklMessages.ChatroomTypingIndicator.newBuilder();
		chatMsgBuilder.setFrom(MsgConverter
				.j2pbGlobalizedNumber(javaChatroomTypingIndicator.from));
		chatMsgBuilder.setChatroomId(javaChatroomTypingIndicator.chatroomId);
		return chatMsgBuilder.build();
	}

	/**
	 * msgId, from, to and message are always copied; each other field is copied only when the wire
	 * has it, so an absent field keeps whatever the ChatMessage constructor set. j2pbChatMessage
	 * treats -1 and null as absent, so a message survives a round trip unchanged only while those
	 * constructor values are -1 and null.
	 */
	public static ChatMessage pb2jChatMessage(
			TiklMessages.ChatMessage pbChatMessage) {
		ChatMessage chatMsg = new ChatMessage();
		chatMsg.msgId = pbChatMessage.getMsgId();
		chatMsg.from = MsgConverter.pb2jGlobalizedNumber(pbChatMessage
				.getFrom());
		int toCount = pbChatMessage.getToCount();
		// Sized from the wire count, so a message with no recipients gets an empty array rather
		// than null.
		chatMsg.to = new GlobalizedNumber[toCount];
		for (int i = 0; i < toCount; i++) {
			chatMsg.to[i] = MsgConverter.pb2jGlobalizedNumber(pbChatMessage
					.getTo(i));
		}
		// message is read unconditionally, so an absent wire value becomes protobuf's default for
		// that field rather than null.
		chatMsg.message = pbChatMessage.getMessage();
		// For example, a text message sent without a media type leaves mediaType at its
		// constructor value, which j2pbChatMessage then omits only if it is -1.
		if (pbChatMessage.hasMediaType())
			chatMsg.mediaType = pbChatMessage.getMediaType();
		if (pbChatMessage.hasUrl())
			chatMsg.url = pbChatMessage.getUrl();
		if (pbChatMessage.hasPreviewUrl())
			chatMsg.previewUrl = pbChatMessage.getPreviewUrl();
		if (pbChatMessage.hasBrowserUrl())
			chatMsg.browserUrl = pbChatMessage.getBrowserUrl();
		if (pbChatMessage.hasBrowserPreviewUrl())
			chatMsg.browserPreviewUrl = pbChatMessage.getBrowserPreviewUrl();
		if (pbChatMessage.hasLength())
			chatMsg.length = pbChatMessage.getLength();
		if (pbChatMessage.hasPreviewSize())
			chatMsg.previewSize = pbChatMessage.getPreviewSize();
		if (pbChatMessage.hasAttachmentSize())
			chatMsg.attachmentSize = pbChatMessage.getAttachmentSize();
		if (pbChatMessage.hasPreviewExt())
			chatMsg.previewExt = pbChatMessage.getPreviewExt();
		if (pbChatMessage.hasAttachmentExt())
			chatMsg.attachmentExt = pbChatMessage.getAttachmentExt();
		// The location is rebuilt as a ChatMessage.Location from latitude and longitude; without a
		// location on the wire the field keeps its constructor value.
		if (pbChatMessage.hasLocation()) {
			TiklMessages.Location location = pbChatMessage.getLocation();
			chatMsg.location = new ChatMessage.Location(location.getLatitude(), location.getLongitude());
		}
		if (pbChatMessage.hasLiveAvatarUrl()) {
			chatMsg.liveAvatarUrl = pbChatMessage.getLiveAvatarUrl();
		}
		if (pbChatMessage.hasSpecialFlag()) {
			chatMsg.specialFlag = pbChatMessage.getSpecialFlag();
		}
        // The encoder writes ignoringUnknownMediaType, isWallPost and resend every time, so these
        // has-checks only make a difference for senders that leave them out.
        if (pbChatMessage.hasIgnoringUnknownMediaType()) {
            chatMsg.ignoringUnknownMediaType = pbChatMessage.getIgnoringUnknownMediaType();
        }
        if (pbChatMessage.hasIsWallPost()) {
            chatMsg.isWallPost = pbChatMessage.getIsWallPost();
        }
        if (pbChatMessage.hasSenderDisplayName()) {
            chatMsg.senderDisplayName = pbChatMessage.getSenderDisplayName();
        }
        if (pbChatMessage.hasAttachedMsgId()) {
            chatMsg.attachedMsgId = pbChatMessage.getAttachedMsgId();
        }
        if (pbChatMessage.hasResend()) {
            chatMsg.resend = pbChatMessage.getResend();
        }
        // Delivery control is decoded through pb2jDeliveryControl, which sets the push flag from
        // whether a PushControl sub-message is present.
        if (pbChatMessage.hasDeliveryControl()) {
            chatMsg.deliveryControl = pb2jDeliveryControl(pbChatMessage.getDeliveryControl());
        }

		return chatMsg;
	}
	
	/**
	 * Encodes a ChatMessage, writing id, sender, every recipient and the text always, and each
	 * optional field only when it differs from its "absent" marker: -1 for numbers, null for
	 * strings and objects. from, to and message must be non-null.
	 */
	private static TiklMessages.ChatMessage j2pbChatMessage(ChatMessage javaChatMessage) {
		TiklMessages.ChatMessage.Builder chatMsgBuilder = TiklMessages.ChatMessage.newBuilder();
		chatMsgBuilder.setMsgId(javaChatMessage.msgId);
		chatMsgBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(javaChatMessage.from));
		for (mobi.normerio.lib.phone.GlobalizedNumber dest : javaChatMessage.to) {
			chatMsgBuilder.addTo(MsgConverter.j2pbGlobalizedNumber(dest));
		}
		chatMsgBuilder.setMessage(javaChatMessage.message);
		// -1 is the only value treated as "no media type"; any other value, including 0, is
		// written. For example mediaType 0 goes on the wire and decodes back as 0, while -1 is
		// left out and decodes to the constructor value.
		if (javaChatMessage.mediaType != -1)
			chatMsgBuilder.setMediaType(javaChatMessage.mediaType);
		if (javaChatMessage.url != null)
			chatMsgBuilder.setUrl(javaChatMessage.url);
		if (javaChatMessage.previewUrl != null)
			chatMsgBuilder.setPreviewUrl(javaChatMessage.previewUrl);
		if (javaChatMessage.browserUrl != null)
			chatMsgBuilder.setBrowserUrl(javaChatMessage.browserUrl);
		if (javaChatMessage.browserPreviewUrl != null)
			chatMsgBuilder.setBrowserPreviewUrl(javaChatMessage.browserPreviewUrl);
		// length, previewSize and attachmentSize share the -1 marker, so a real size of 0 is still
		// sent.
		if (javaChatMessage.length != -1)
			chatMsgBuilder.setLength(javaChatMessage.length);
		if (javaChatMessage.previewSize != -1)
			chatMsgBuilder.setPreviewSize(javaChatMessage.previewSize);
		if (javaChatMessage.attachmentSize!= -1)
			chatMsgBuilder.setAttachmentSize(javaChatMessage.attachmentSize);
		if (javaChatMessage.previewExt != null)
			chatMsgBuilder.setPreviewExt(javaChatMessage.previewExt);
		if (javaChatMessage.attachmentExt != null)
			chatMsgBuilder.setAttachmentExt(javaChatMessage.attachmentExt);
		// The Java location is split into a separate Location sub-builder carrying latitude and
		// longitude, then attached.
		if (javaChatMessage.location != null) {
			TiklMessages.Location.Builder locBuilder = TiklMessages.Location.newBuilder();
			locBuilder.setLatitude(javaChatMessage.location.latitude);
			locBuilder.setLongitude(javaChatMessage.location.longitude);
			chatMsgBuilder.setLocation(locBuilder.build());
		}
		if (javaChatMessage.liveAvatarUrl != null) {
			chatMsgBuilder.setLiveAvatarUrl(javaChatMessage.liveAvatarUrl);
		}
		 // specialFlag uses the same -1 marker as the numeric media fields.
		 if (javaChatMessage.specialFlag != -1) {
		     chatMsgBuilder.setSpecialFlag(javaChatMessage.specialFlag);
		 }
		 // These two booleans are always written, so a message encoded here always arrives with
		 // them present, even when they are false.
		 chatMsgBuilder.setIgnoringUnknownMediaType(javaChatMessage.ignoringUnknownMediaType);
		 chatMsgBuilder.setIsWallPost(javaChatMessage.isWallPost);
		 if (javaChatMessage.senderDisplayName != null) {
            chatMsgBuilder.setSenderDisplayName(javaChatMessage.senderDisplayName);
		 }
		 // -1 means no attached message; any other id, including 0, is sent.
		 if (javaChatMessage.attachedMsgId != -1) {
            chatMsgBuilder.setAttachedMsgId(javaChatMessage.attachedMsgId);
         }
		 // resend is always written, for the same reason as the two booleans above.
		 chatMsgBuilder.setResend(javaChatMessage.resend);
		 // Delivery control is optional; when present it is encoded by j2pbDeliveryControl, which
		 // adds push settings only if the push flag is on.
		 if (javaChatMessage.deliveryControl != null) {
		     chatMsgBuilder.setDeliveryControl(j2pbDeliveryControl(javaChatMessage.deliveryControl));
		 }
		 return chatMsgBuilder.build();
	}
	
	/**
	 * Same field handling as pb2jChatMessage, except that a chat room id replaces the recipient
	 * list; the location reuses ChatMessage.Location. The two decoders must be kept in step when a
	 * field is added.
	 */
	public static ChatroomChatMessage pb2jChatroomChatMessage(
			TiklMessages.ChatroomChatMessage pbChatroomChatMessage) {
		ChatroomChatMessage chatMsg = new ChatroomChatMessage();
		chatMsg.msgId = pbChatroomChatMessage.getMsgId();
		chatMsg.from = MsgConverter.pb2jGlobalizedNumber(pbChatroomChatMessage
				.getFrom());
		// The chat room id is read unconditionally, like msgId, from and message.
		chatMsg.chatroomId = pbChatroomChatMessage.getChatroomId();
		chatMsg.message = pbChatroomChatMessage.getMessage();
		if (pbChatroomChatMessage.hasMediaType())
			chatMsg.mediaType = pbChatroomChatMessage.getMediaType();
		if (pbChatroomChatMessage.hasUrl())
			chatMsg.url = pbChatroomChatMessage.getUrl();
		if (pbChatroomChatMessage.hasPreviewUrl())
			chatMsg.previewUrl = pbChatroomChatMessage.getPreviewUrl();
		if (pbChatroomChatMessage.hasBrowserUrl())
			chatMsg.browserUrl = pbChatroomChatMessage.getBrowserUrl();
		if (pbChatroomChatMessage.hasBrowserPreviewUrl())
			chatMsg.browserPreviewUrl = pbChatroomChatMessage.getBrowserPreviewUrl();
		if (pbChatroomChatMessage.hasLength())
			chatMsg.length = pbChatroomChatMessage.getLength();
		if (pbChatroomChatMessage.hasPreviewSize())
			chatMsg.previewSize = pbChatroomChatMessage.getPreviewSize();
		if (pbChatroomChatMessage.hasAttachmentSize())
			chatMsg.attachmentSize = pbChatroomChatMessage.getAttachmentSize();
		if (pbChatroomChatMessage.hasPreviewExt())
			chatMsg.previewExt = pbChatroomChatMessage.getPreviewExt();
		if (pbChatroomChatMessage.hasAttachmentExt())
			chatMsg.attachmentExt = pbChatroomChatMessage.getAttachmentExt();
		if (pbChatroomChatMessage.hasLocation()) {
			TiklMessages.Location location = pbChatroomChatMessage.getLocation();
			chatMsg.location = new ChatMessage.Location(location.getLatitude(), location.getLongitude());
		}
		if (pbChatroomChatMessage.hasLiveAvatarUrl()) {
			chatMsg.liveAvatarUrl = pbChatroomChatMessage.getLiveAvatarUrl();
		}
		if (pbChatroomChatMessage.hasSpecialFlag()) {
			chatMsg.specialFlag = pbChatroomChatMessage.getSpecialFlag();
		}
        if (pbChatroomChatMessage.hasIgnoringUnknownMediaType()) {
            chatMsg.ignoringUnknownMediaType = pbChatroomChatMessage.getIgnoringUnknownMediaType();
        }
        if (pbChatroomChatMessage.hasIsWallPost()) {
            chatMsg.isWallPost = pbChatroomChatMessage.getIsWallPost();
        }
        if (pbChatroomChatMessage.hasSenderDisplayName()) {
            chatMsg.senderDisplayName = pbChatroomChatMessage.getSenderDisplayName();
        }
        if (pbChatroomChatMessage.hasAttachedMsgId()) {
            chatMsg.attachedMsgId = pbChatroomChatMessage.getAttachedMsgId();
        }
        if (pbChatroomChatMessage.hasResend()) {
            chatMsg.resend = pbChatroomChatMessage.getResend();
        }
        if (pbChatroomChatMessage.hasDeliveryControl()) {
            chatMsg.deliveryControl = pb2jDeliveryControl(pbChatroomChatMessage.getDeliveryControl());
        }
		return chatMsg;
	}
	
	/**
	 * Mirror of j2pbChatMessage for chat room messages: the same -1 and null absent markers, the
	 * same always-written booleans, and a chat room id in place of recipients. The chat room id,
	 * from and message must be non-null.
	 */
	private static TiklMessages.ChatroomChatMessage j2pbChatroomChatMessage(ChatroomChatMessage javaChatroomChatMessage) {
		TiklMessages.ChatroomChatMessage.Builder chatMsgBuilder = TiklMessages.ChatroomChatMessage.newBuilder();
		chatMsgBuilder.setMsgId(javaChatroomChatMessage.msgId);
		chatMsgBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(javaChatroomChatMessage.from));
		chatMsgBuilder.setChatroomId(javaChatroomChatMessage.chatroomId);
		chatMsgBuilder.setMessage(javaChatroomChatMessage.message);
		if (javaChatroomChatMessage.mediaType != -1)
			chatMsgBuilder.setMediaType(javaChatroomChatMessage.mediaType);
		if (javaChatroomChatMessage.url != null)
			chatMsgBuilder.setUrl(javaChatroomChatMessage.url);
		if (javaChatroomChatMessage.previewUrl != null)
			chatMsgBuilder.setPreviewUrl(javaChatroomChatMessage.previewUrl);
		if (javaChatroomChatMessage.browserUrl != null)
			chatMsgBuilder.setBrowserUrl(javaChatroomChatMessage.browserUrl);
		if (javaChatroomChatMessage.browserPreviewUrl != null)
			chatMsgBuilder.setBrowserPreviewUrl(javaChatroomChatMessage.browserPreviewUrl);
		if (javaChatroomChatMessage.length != -1)
			chatMsgBuilder.setLength(javaChatroomChatMessage.length);
		if (javaChatroomChatMessage.previewSize != -1)
			chatMsgBuilder.setPreviewSize(javaChatroomChatMessage.previewSize);
		if (javaChatroomChatMessage.attachmentSize!= -1)
			chatMsgBuilder.setAttachmentSize(javaChatroomChatMessage.attachmentSize);
		if (javaChatroomChatMessage.previewExt != null)
			chatMsgBuilder.setPreviewExt(javaChatroomChatMessage.previewExt);
		if (javaChatroomChatMessage.attachmentExt != null)
			chatMsgBuilder.setAttachmentExt(javaChatroomChatMessage.attachmentExt);
		if (javaChatroomChatMessage.location != null) {
			TiklMessages.Location.Builder locBuilder = TiklMessages.Location.newBuilder();
			locBuilder.setLatitude(javaChatroomChatMessage.location.latitude);
			locBuilder.setLongitude(javaChatroomChatMessage.location.longitude);
			chatMsgBuilder.setLocation(locBuilder.build());
		}
		if (javaChatroomChatMessage.liveAvatarUrl != null) {
			chatMsgBuilder.setLiveAvatarUrl(javaChatroomChatMessage.liveAvatarUrl);
		}
		 if (javaChatroomChatMessage.specialFlag != -1) {
		     chatMsgBuilder.setSpecialFlag(javaChatroomChatMessage.specialFlag);
		 }
		 chatMsgBuilder.setIgnoringUnknownMediaType(javaChatroomChatMessage.ignoringUnknownMediaType);
		 chatMsgBuilder.setIsWallPost(javaChatroomChatMessage.isWallPost);
		 if (javaChatroomChatMessage.senderDisplayName != null) {
            chatMsgBuilder.setSenderDisplayName(javaChatroomChatMessage.senderDisplayName);
		 }
		 // As in j2pbChatMessage, only -1 is treated as "no attached message".
		 if (javaChatroomChatMessage.attachedMsgId != -1) {
            chatMsgBuilder.setAttachedMsgId(javaChatroomChatMessage.attachedMsgId);
         }
		 chatMsgBuilder.setResend(javaChatroomChatMessage.resend);
		 if (javaChatroomChatMessage.deliveryControl != null) {
		     chatMsgBuilder.setDeliveryControl(j2pbDeliveryControl(javaChatroomChatMessage.deliveryControl));
		 }
		 return chatMsgBuilder.build();
	}

	/**
	 * Builds the sender number inline instead of calling pb2jGlobalizedNumber; the result is the
	 * same. Every field, including pushToken and the registration and advertising ids, is read
	 * unconditionally, so fields the encoder skipped come back as protobuf's default values rather
	 * than null.
	 */
	private static RegisterReqM pb2jRegisterReqM(
			TiklMessages.RegisterReqM pbReg) {

		TiklMessages.GlobalizedNumber myNumber = pbReg.getMyNumber();
		RegisterReqM reg = new RegisterReqM();
		reg.myNumber = new mobi.normerio.lib.phone.GlobalizedNumber(
				myNumber.getCountryCode(), myNumber.getPhoneNumber());
		// The wire field is named deviceId while the Java field is androidId; the two names refer
		// to the same value.
		reg.androidId = pbReg.getDeviceId();
		reg.deviceManufacturer = pbReg.getDeviceManufacturer();
		reg.deviceModel = pbReg.getDeviceModel();
		reg.deviceProduct = pbReg.getDeviceProduct();
		reg.deviceBuildId = pbReg.getDeviceBuildId();
		reg.deviceBrand = pbReg.getDeviceBrand();
		reg.clientVersion = pbReg.getClientVersion();
		reg.clientVersionCode = pbReg.getClientVersionCode();
		reg.pushToken = pbReg.getPushToken();
		// For example, a request encoded with a null c2dmRegistrationId has no such field on the
		// wire, and this line then stores the field's default value, not null.
		reg.c2dmRegistrationId = pbReg.getC2DmRegistrationId();
		reg.gcmRegistrationId = pbReg.getGcmRegistrationId();
		reg.advertisingId = pbReg.getAdvertisingId();
		return reg;
	}

	/**
	 * Required device and version fields are set unconditionally, so each must be non-null; only
	 * pushToken, the two registration ids and advertisingId may be null, which leaves them off the
	 * wire.
	 */
	private static TiklMessages.RegisterReqM j2pbRegisterReqM(
			mobi.normerio.lib.wire.control.RegisterReqM javaRegisterReqM) {

		TiklMessages.RegisterReqM.Builder registerReqBuilder = TiklMessages.RegisterReqM
				.newBuilder();
		// Always 0 from this encoder; pb2jRegisterReqM never reads the magic number back.
		registerReqBuilder.setMagicNumber(0);
		registerReqBuilder.setMyNumber(j2pbGlobalizedNumber(javaRegisterReqM.myNumber));
		registerReqBuilder.setDeviceId(javaRegisterReqM.androidId);
		registerReqBuilder.setDeviceManufacturer(javaRegisterReqM.deviceManufacturer);
		registerReqBuilder.setDeviceModel(javaRegisterReqM.deviceModel);
		registerReqBuilder.setDeviceProduct(javaRegisterReqM.deviceProduct);
		registerReqBuilder.setDeviceBuildId(javaRegisterReqM.deviceBuildId);
		registerReqBuilder.setDeviceBrand(javaRegisterReqM.deviceBrand);
		registerReqBuilder.setClientVersion(javaRegisterReqM.clientVersion);
		registerReqBuilder.setClientVersionCode(javaRegisterReqM.clientVersionCode);
		if (javaRegisterReqM.pushToken != null)
			registerReqBuilder.setPushToken(javaRegisterReqM.pushToken);
        if (javaRegisterReqM.c2dmRegistrationId != null) {
            registerReqBuilder.setC2DmRegistrationId(javaRegisterReqM.c2dmRegistrationId);
        }
        if (javaRegisterReqM.gcmRegistrationId != null) {
          registerReqBuilder.setGcmRegistrationId(javaRegisterReqM.gcmRegistrationId);
        }
		if (javaRegisterReqM.advertisingId != null) {
            registerReqBuilder.setAdvertisingId(javaRegisterReqM.advertisingId);
		}
		TiklMessages.RegisterReqM pbRegisterReqM = registerReqBuilder.build();
		return pbRegisterReqM;
	}

	/**
	 * Reads ok, tempNumber, serverVersion and serverFleet unconditionally, so a tempNumber or
	 * serverFleet the encoder skipped comes back as the field's default value.
	 */
	private static RegisterRespS pb2jRegisterRespS(
			TiklMessages.RegisterRespS pbResp) {
		RegisterRespS resp = new RegisterRespS();
		resp.ok = pbResp.getOk();
		resp.tempNumber = pbResp.getTempNumber();
		resp.serverVersion = pbResp.getServerVersion();
		resp.serverFleet = pbResp.getServerFleet();
		return resp;
	}

	/**
	 * tempNumber and serverFleet are optional and written only when non-null, while ok and
	 * serverVersion are always written.
	 */
	private static TiklMessages.RegisterRespS j2pbRegisterRespS(
			RegisterRespS javaResp) {
		TiklMessages.RegisterRespS.Builder builder = TiklMessages.RegisterRespS.newBuilder();
		builder.setOk(javaResp.ok);
		if (javaResp.tempNumber != null)
			builder.setTempNumber(javaResp.tempNumber);
		builder.setServerVersion(javaResp.serverVersion);
		if (javaResp.serverFleet != null)
			builder.setServerFleet(javaResp.serverFleet);
		TiklMessages.RegisterRespS pbResp = builder.build();
		return pbResp;

	}

	/**
	 * Copies the keep-alive counters one to one. Field names such as adSucceessCount are used
	 * exactly as they appear on both sides.
	 */
	private static KeepAliveM pb2jKeepAliveM(
			TiklMessages.KeepAliveReqM pbKeepAliveReq) {
		KeepAliveM ka = new KeepAliveM();
		ka.alive = pbKeepAliveReq.getAlive();
		ka.totalSRtimeouts = pbKeepAliveReq.getTotalSRtimeouts();
		ka.invitesSent = pbKeepAliveReq.getInvitesSent();
		ka.sessId = pbKeepAliveReq.getSessId();
		ka.procId = pbKeepAliveReq.getProcId();
		ka.adRequestCount = pbKeepAliveReq.getAdRequestCount();
		ka.adSucceessCount = pbKeepAliveReq.getAdSucceessCount();
		ka.adFailureCount = pbKeepAliveReq.getAdFailureCount();
		ka.adDisplayCount = pbKeepAliveReq.getAdDisplayCount();
		ka.adClickCount = pbKeepAliveReq.getAdClickCount();
		return ka;
	}

	/**
	 * Writes every counter unconditionally; setter order does not change the encoded bytes.
	 */
	private static TiklMessages.KeepAliveReqM j2pbKeepAliveM(
			KeepAliveM javaKaM) {

		TiklMessages.KeepAliveReqM.Builder kaBuilder = TiklMessages.KeepAliveReqM
				.newBuilder();
		kaBuilder.setAdClickCount(javaKaM.adClickCount);
		kaBuilder.setAdDisplayCount(javaKaM.adDisplayCount);
		kaBuilder.setAdFailureCount(javaKaM.adFailureCount);
		kaBuilder.setAdRequestCount(javaKaM.adRequestCount);
		kaBuilder.setAdSucceessCount(javaKaM.adSucceessCount);
		kaBuilder.setAlive(javaKaM.alive);
		kaBuilder.setInvitesSent(javaKaM.invitesSent);
		kaBuilder.setProcId(javaKaM.procId);
		kaBuilder.setSessId(javaKaM.sessId);
		kaBuilder.setTotalSRtimeouts(javaKaM.totalSRtimeouts);
		TiklMessages.KeepAliveReqM pbKaM = kaBuilder.build();
		return pbKaM;
	}

	/**
	 * The wire field DisplayTopAd is stored in the Java field topAdVisible; the bottom-ad flag
	 * keeps the same name on both sides.
	 */
	private static KeepAliveResponseS pb2jKeepAliveRespS(
			TiklMessages.KeepAliveRespS pbKeepAliveResp) {
		KeepAliveResponseS kaResp = new KeepAliveResponseS();
		kaResp.alive = pbKeepAliveResp.getAlive();
		kaResp.seq = pbKeepAliveResp.getSeq();
		kaResp.topAdVisible = pbKeepAliveResp.getDisplayTopAd();
		kaResp.displayBottomAd = pbKeepAliveResp.getDisplayBottomAd();
		return kaResp;
	}

	/**
	 * Mirror of pb2jKeepAliveRespS, writing topAdVisible back into DisplayTopAd.
	 */
	private static TiklMessages.KeepAliveRespS j2pbKeepAliveResponseS(
			KeepAliveResponseS javaKeepAlive) {
		TiklMessages.KeepAliveRespS.Builder kaBuilder = TiklMessages.KeepAliveRespS
				.newBuilder();
		kaBuilder.setAlive(javaKeepAlive.alive);
		kaBuilder.setSeq(javaKeepAlive.seq);
		kaBuilder.setDisplayTopAd(javaKeepAlive.topAdVisible);
		kaBuilder.setDisplayBottomAd(javaKeepAlive.displayBottomAd);
		TiklMessages.KeepAliveRespS pbKeepAlive = kaBuilder.build();
		return pbKeepAlive;
	}

	/**
	 * Decodes a session request that addresses its targets in one of two forms. Globalized
	 * destinations win whenever at least one is present; for example, a request carrying two
	 * globalized and three plain destinations yields a SessionReqM built from only the two
	 * globalized numbers.
	 */
	private static SessionReqM pb2jSessionReqM(TiklMessages.SessionReqM pbReq) {
		TiklMessages.GlobalizedNumber sourceNumber = pbReq.getSource();

		// The source number is built inline from country code and phone number, the same result
		// pb2jGlobalizedNumber would give.
		GlobalizedNumber source =
        new GlobalizedNumber(sourceNumber.getCountryCode(),
                             sourceNumber.getPhoneNumber());
		if (pbReq.getGlobalizedDestinationsCount() > 0) {
			GlobalizedNumber []gdest = pb2jGlobalizedNumberArray(pbReq.getGlobalizedDestinationsList());
			return new SessionReqM(source, gdest);
		}
		// Fallback to the plain string destinations; with none on the wire this gives an empty
		// array.
		String[] destinations = new String[pbReq.getDestinationsCount()];

		// toArray fills the presized array in place, so its return value can be ignored here.
		pbReq.getDestinationsList().toArray(destinations);
		return (new SessionReqM(source, destinations));
	}

	/**
	 * Chooses the addressing form by whether globalizedDestinations is null. A non-null but empty
	 * array writes no destinations of either kind, and pb2jSessionReqM then takes the string path
	 * and produces an empty destination array. When globalizedDestinations is null, Group must be
	 * non-null.
	 */
	private static TiklMessages.SessionReqM j2pbSessionReqM(
			SessionReqM javaSessionReqM) {
		TiklMessages.SessionReqM.Builder sessionReqBuilder = TiklMessages.SessionReqM
				.newBuilder();
		sessionReqBuilder.setSource(j2pbGlobalizedNumber(javaSessionReqM.Source));
		if (javaSessionReqM.globalizedDestinations != null) {
			for (mobi.normerio.lib.phone.GlobalizedNumber dest : javaSessionReqM.globalizedDestinations) 
				sessionReqBuilder.addGlobalizedDestinations(j2pbGlobalizedNumber(dest));
		} else {
		  for (String dest : javaSessionReqM.Group)
			  sessionReqBuilder.addDestinations(dest);
		}
		TiklMessages.SessionReqM pbSessionReqM = sessionReqBuilder.build();
		return pbSessionReqM;
	}
	
	/**
	 * Decodes a chat room session request: a source number, a chat room id as the single
	 * destination, and optional delivery control.
	 */
	private static ChatroomSessionReqM pb2jChatroomSessionReqM(TiklMessages.ChatroomSessionReqM pbReq) {
		TiklMessages.GlobalizedNumber sourceNumber = pbReq.getSource();

		GlobalizedNumber source =
        new GlobalizedNumber(sourceNumber.getCountryCode(),
                             sourceNumber.getPhoneNumber());
		String destination = pbReq.getChatroomId();
        ChatroomSessionReqM chatroomSessionReqM = new ChatroomSessionReqM(source, destination);
        // Delivery control is attached after construction and only when present on the wire.
        if (pbReq.hasDeliveryControl()) {
            chatroomSessionReqM.deliveryControl = pb2jDeliveryControl(pbReq.getDeliveryControl());
        }
		return chatroomSessionReqM;
	}
	
	/**
	 * Source and chat room id are always written; delivery control only when non-null.
	 */
	private static TiklMessages.ChatroomSessionReqM j2pbChatroomSessionReqM(
			ChatroomSessionReqM javaChatroomSessionReqM) {
		TiklMessages.ChatroomSessionReqM.Builder sessionReqBuilder = TiklMessages.ChatroomSessionReqM.newBuilder();
		sessionReqBuilder.setSource(j2pbGlobalizedNumber(javaChatroomSessionReqM.Source));
		sessionReqBuilder.setChatroomId(javaChatroomSessionReqM.chatroomId);
        if (javaChatroomSessionReqM.deliveryControl != null) {
            sessionReqBuilder.setDeliveryControl(j2pbDeliveryControl(javaChatroomSessionReqM.deliveryControl));
        }
		TiklMessages.ChatroomSessionReqM pbChatroomSessionReqM = sessionReqBuilder.build();
		return pbChatroomSessionReqM;
	}

	/**
	 * Reads every field whatever the value of proceed, so the fields the encoder skipped come back
	 * as protobuf's defaults. unknownPeers is always a non-null array, empty when the wire has no
	 * entries.
	 */
	private static SessionRespS pb2jSessionRespS(TiklMessages.SessionRespS pbSessionResp) {
		SessionRespS resp = new SessionRespS();
		resp.proceed = pbSessionResp.getProceed();
		resp.sessionId = pbSessionResp.getSessionId();
		resp.UdpServer = pbSessionResp.getUdpServer();
		resp.DestPort = pbSessionResp.getDestPort();
		String[] unknownPeers = new String[pbSessionResp.getUnknownPeersCount()];
		// toArray fills and returns the same presized array, which is stored directly.
		resp.unknownPeers = pbSessionResp.getUnknownPeersList().toArray(unknownPeers);
		return resp;
	}

	/**
	 * Writes different fields depending on proceed. For example, proceed false with unknownPeers
	 * holding two entries gives a message with proceed false and two peers but no session id,
	 * server or port; proceed true writes those three and no peers. When proceed is false,
	 * unknownPeers must be non-null.
	 */
	private static TiklMessages.SessionRespS j2pbSessionRespS(
			SessionRespS javaResp) {
		TiklMessages.SessionRespS.Builder builder = TiklMessages.SessionRespS
				.newBuilder().setProceed(javaResp.proceed);

		if (javaResp.proceed) {
			builder.setSessionId(javaResp.sessionId);
			builder.setUdpServer(javaResp.UdpServer);
			builder.setDestPort(javaResp.DestPort);

		} else {
			for (String unknownPeer : javaResp.unknownPeers)
				builder.addUnknownPeers(unknownPeer);
		}
		TiklMessages.SessionRespS pbResp = builder.build();
		return pbResp;
	}

	/**
	 * Decodes the acknowledgement into a JoinSessionAckM holding the session id, caller and
	 * callee, in that constructor order.
	 */
	private static JoinSessionAckM pb2jJoinSessionAckM(
			TiklMessages.JoinSessionAckM pbJoinSession) {
		int sessionId = pbJoinSession.getSessionId();
		TiklMessages.GlobalizedNumber pbCaller = pbJoinSession.getCaller();
		TiklMessages.GlobalizedNumber pbCallee = pbJoinSession.getCallee();

		JoinSessionAckM join = new JoinSessionAckM(sessionId,
        MsgConverter.pb2jGlobalizedNumber(pbCaller),MsgConverter.pb2jGlobalizedNumber(pbCallee) );
		return join;
	}

	/**
	 * Decodes a session join notice with the requester, the full group of numbers in wire order,
	 * and the connection protocol, host and port. The group array is always non-null, empty when
	 * no numbers were sent.
	 */
	public static JoinSessionS pb2jJoinSessionS(
			TiklMessages.JoinSessionS pbJoinSession) {
		JoinSessionS join = new JoinSessionS();
		join.sessionId = pbJoinSession.getSessionId();
		TiklMessages.GlobalizedNumber pbRequester = pbJoinSession
				.getRequester();
		join.requester = MsgConverter.pb2jGlobalizedNumber(pbRequester);

		int groupListCount = pbJoinSession.getGroupListCount();
		join.groupList = new mobi.normerio.lib.phone.GlobalizedNumber[groupListCount];

		for (int i = 0; i < groupListCount; i++) {
			join.groupList[i] = MsgConverter.pb2jGlobalizedNumber(pbJoinSession
					.getGroupList(i));
		}

		join.connectProtocol = pbJoinSession.getConnectProtocol();
		join.serverHost = pbJoinSession.getServerHost();
		join.serverPort = pbJoinSession.getServerPort();
		return join;
	}

	/**
	 * The group list must be non-null; connectProtocol and serverHost are set unconditionally, so
	 * they must be non-null as well.
	 */
	public static TiklMessages.JoinSessionS j2pbJoinSessionS(
			JoinSessionS javaJoin) {
		TiklMessages.JoinSessionS.Builder jsBuilder = TiklMessages.JoinSessionS
				.newBuilder();
		jsBuilder.setSessionId(javaJoin.sessionId);
		jsBuilder.setRequester(j2pbGlobalizedNumber(javaJoin.requester));
		for (mobi.normerio.lib.phone.GlobalizedNumber dest : javaJoin.groupList) { 
			jsBuilder.addGroupList(j2pbGlobalizedNumber(dest));
		}
		jsBuilder.setConnectProtocol(javaJoin.connectProtocol);
		jsBuilder.setServerHost(javaJoin.serverHost);
		jsBuilder.setServerPort(javaJoin.serverPort);
		TiklMessages.JoinSessionS pbJoin = jsBuilder.build();
		return pbJoin;
	}

	/**
	 * Like pb2jJoinSessionS but with a chat room id in place of the group list, plus optional
	 * delivery control.
	 */
	public static ChatroomJoinSessionS pb2jChatroomJoinSessionS(
			TiklMessages.ChatroomJoinSessionS pbChatroomJoinSession) {
		ChatroomJoinSessionS join = new ChatroomJoinSessionS();
		join.sessionId = pbChatroomJoinSession.getSessionId();
		TiklMessages.GlobalizedNumber pbRequester = pbChatroomJoinSession
				.getRequester();
		join.requester = MsgConverter.pb2jGlobalizedNumber(pbRequester);

		join.chatroomId = pbChatroomJoinSession.getChatroomId();

		join.connectProtocol = pbChatroomJoinSession.getConnectProtocol();
		join.serverHost = pbChatroomJoinSession.getServerHost();
		join.serverPort = pbChatroomJoinSession.getServerPort();
		// Delivery control is read only when present, so an absent one leaves the field at its
		// constructor value.
		if (pbChatroomJoinSession.hasDeliveryControl()) {
            join.deliveryControl = pb2jDeliveryControl(pbChatroomJoinSession.getDeliveryControl());
        }
		return join;
	}

	/**
	 * Mirror of pb2jChatroomJoinSessionS; delivery control is written only when non-null.
	 */
	public static TiklMessages.ChatroomJoinSessionS j2pbChatroomJoinSessionS(
	        ChatroomJoinSessionS javaChatroomJoin) {
        TiklMessages.ChatroomJoinSessionS.Builder jsBuilder = TiklMessages.ChatroomJoinSessionS.newBuilder();
        jsBuilder.setSessionId(javaChatroomJoin.sessionId);
        jsBuilder.setRequester(j2pbGlobalizedNumber(javaChatroomJoin.requester));
        jsBuilder.setChatroomId(javaChatroomJoin.chatroomId);
        jsBuilder.setConnectProtocol(javaChatroomJoin.connectProtocol);
        jsBuilder.setServerHost(javaChatroomJoin.serverHost);
        jsBuilder.setServerPort(javaChatroomJoin.serverPort);
        if (javaChatroomJoin.deliveryControl != null) {
            jsBuilder.setDeliveryControl(j2pbDeliveryControl(javaChatroomJoin.deliveryControl));
        }
        TiklMessages.ChatroomJoinSessionS pbChatroomJoin = jsBuilder.build();
        return pbChatroomJoin;
    }

	/**
	 * Like pb2jJoinSessionS, but the group is sent as a single hash string rather than a list of
	 * numbers.
	 */
	public static JoinSessionHash pb2jJoinSessionHash(
			TiklMessages.JoinSessionHash pbJoinSessionHash) {
		JoinSessionHash joinHash = new JoinSessionHash();
		joinHash.sessionId = pbJoinSessionHash.getSessionId();
		TiklMessages.GlobalizedNumber pbRequester = pbJoinSessionHash
				.getRequester();
		joinHash.requester = MsgConverter.pb2jGlobalizedNumber(pbRequester);

		joinHash.groupHash = pbJoinSessionHash.getGroupHash();

		joinHash.connectProtocol = pbJoinSessionHash.getConnectProtocol();
		joinHash.serverHost = pbJoinSessionHash.getServerHost();
		joinHash.serverPort = pbJoinSessionHash.getServerPort();
		return joinHash;
	}

	/**
	 * groupHash is set unconditionally, so it must be non-null, as must requester, connectProtocol
	 * and serverHost.
	 */
	public static TiklMessages.JoinSessionHash j2pbJoinSessionHash(
			JoinSessionHash javaJoinHash) {
		TiklMessages.JoinSessionHash.Builder jsBuilder = TiklMessages.JoinSessionHash
				.newBuilder();
		jsBuilder.setSessionId(javaJoinHash.sessionId);
		jsBuilder.setRequester(j2pbGlobalizedNumber(javaJoinHash.requester));
		jsBuilder.setGroupHash(javaJoinHash.groupHash);
		jsBuilder.setConnectProtocol(javaJoinHash.connectProtocol);
		jsBuilder.setServerHost(javaJoinHash.serverHost);
		jsBuilder.setServerPort(javaJoinHash.serverPort);
		TiklMessages.JoinSessionHash pbJoinHash = jsBuilder.build();
		return pbJoinHash;
	}

	/**
	 * Caller and callee must both be non-null numbers.
	 */
	private static TiklMessages.JoinSessionAckM j2pbJoinSessionAckM(
			JoinSessionAckM javaJoinAck) {
		TiklMessages.JoinSessionAckM.Builder jsBuilder = TiklMessages.JoinSessionAckM
				.newBuilder();
		jsBuilder.setSessionId(javaJoinAck.sessionId);
		jsBuilder.setCaller(j2pbGlobalizedNumber(javaJoinAck.caller));
		jsBuilder.setCallee(j2pbGlobalizedNumber(javaJoinAck.callee));
		TiklMessages.JoinSessionAckM pbJoin = jsBuilder.build();
		return pbJoin;
	}

	/**
	 * Only the session id is carried in an end-of-session message.
	 */
	private static TiklMessage pb2jEndSessionS(
			TiklMessages.EndSessionS pbEndSessionS) {
		return new EndSessionS(pbEndSessionS.getSessionId());
	}

	/**
	 * Reads the id through getSessionId() rather than a field.
	 */
	private static TiklMessages.EndSessionS j2pbEndSessionS(
			EndSessionS javaEnd) {
		TiklMessages.EndSessionS.Builder esBuilder = TiklMessages.EndSessionS
				.newBuilder();
		esBuilder.setSessionId(javaEnd.getSessionId());
		TiklMessages.EndSessionS pbJoin = esBuilder.build();
		return pbJoin;
	}

	/**
	 * Decodes a chat room invite into a ChatroomInviteM holding the message id, chat room id,
	 * sender and invitee array; the array is always non-null. The name is optional and set only
	 * when present.
	 */
	public static ChatroomInviteM pb2jChatroomInviteM(
	    TiklMessages.ChatroomInviteM pbChatroomInviteM) {
	  int msgId = pbChatroomInviteM.getMsgId();
	  String chatroomId = pbChatroomInviteM.getChatroomId();
	  GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomInviteM.getFrom());
	  GlobalizedNumber[] invitees = pb2jGlobalizedNumberArray(pbChatroomInviteM.getInviteeList());

	  ChatroomInviteM chatroomInviteM = new ChatroomInviteM(msgId, chatroomId, from, invitees);
	  if (pbChatroomInviteM.hasName()) {
	    chatroomInviteM.name = pbChatroomInviteM.getName();
	  }
	  return chatroomInviteM;
	}

	/**
	 * A null invitee array writes no invitees, and pb2jChatroomInviteM turns that into an empty
	 * array, so null becomes empty after a round trip. The name is written only when non-null.
	 */
	private static TiklMessages.ChatroomInviteM j2pbChatroomInviteM(
	    ChatroomInviteM chatroomInviteM) {
	  TiklMessages.ChatroomInviteM.Builder ciBuilder = TiklMessages.ChatroomInviteM.newBuilder();
	  ciBuilder.setMsgId(chatroomInviteM.msgId);
	  ciBuilder.setChatroomId(chatroomInviteM.chatroomId);
	  ciBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(chatroomInviteM.from));

	  if (chatroomInviteM.invitee != null) {
	    for (mobi.normerio.lib.phone.GlobalizedNumber member : chatroomInviteM.invitee) {
	      ciBuilder.addInvitee(MsgConverter.j2pbGlobalizedNumber(member));
	    }
	  }

      if (chatroomInviteM.name != null) {
        ciBuilder.setName(chatroomInviteM.name);
      }

	  TiklMessages.ChatroomInviteM pbChatroomInviteM = ciBuilder.build();
	  return pbChatroomInviteM;

	}

	/**
	 * Same shape as pb2jChatroomInviteM, but the optional extra is the chat room's current state,
	 * decoded through pb2jChatroomState, instead of a name.
	 */
	public static ChatroomInviteS pb2jChatroomInviteS(
	    TiklMessages.ChatroomInviteS pbChatroomInviteS) {
	  int msgId = pbChatroomInviteS.getMsgId();
	  String chatroomId = pbChatroomInviteS.getChatroomId();
	  GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomInviteS.getFrom());
	  GlobalizedNumber[] invitees = pb2jGlobalizedNumberArray(pbChatroomInviteS.getInviteeList());

	  ChatroomInviteS chatroomInviteS = new ChatroomInviteS(msgId, chatroomId, from, invitees);
	  if (pbChatroomInviteS.hasCurrentState()) {
	    chatroomInviteS.currentState = pb2jChatroomState(pbChatroomInviteS.getCurrentState());
	  }
	  return chatroomInviteS;
	}

	/**
	 * The invitee array and currentState may each be null, which leaves them off the wire.
	 */
	private static TiklMessages.ChatroomInviteS j2pbChatroomInviteS(
	    ChatroomInviteS chatroomInviteS) {
	  TiklMessages.ChatroomInviteS.Builder ciBuilder = TiklMessages.ChatroomInviteS.newBuilder();
	  ciBuilder.setMsgId(chatroomInviteS.msgId);
	  ciBuilder.setChatroomId(chatroomInviteS.chatroomId);
	  ciBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(chatroomInviteS.from));

	  if (chatroomInviteS.invitee != null) {
	    for (mobi.normerio.lib.phone.GlobalizedNumber member : chatroomInviteS.invitee) {
	      ciBuilder.addInvitee(MsgConverter.j2pbGlobalizedNumber(member));
	    }
	  }

	  if (chatroomInviteS.currentState != null) {
	    ciBuilder.setCurrentState(j2pbChatroomState(chatroomInviteS.currentState));
	  }

	  TiklMessages.ChatroomInviteS pbChatroomInviteS = ciBuilder.build();
	  return pbChatroomInviteS;

	}

	/**
	 * success is an int here, not a boolean, and is passed to the constructor as is; the current
	 * chat room state is optional.
	 */
	public static ChatroomInviteAckS pb2jChatroomInviteAckS(
	    TiklMessages.ChatroomInviteAckS pbChatroomInviteAckS) {
	  int msgId = pbChatroomInviteAckS.getMsgId();
	  String chatroomId = pbChatroomInviteAckS.getChatroomId();
	  int sucess = pbChatroomInviteAckS.getSuccess();

	  ChatroomInviteAckS chatroomInviteAckS = new ChatroomInviteAckS(msgId, chatroomId, sucess);
	  if (pbChatroomInviteAckS.hasCurrentState()) {
	    chatroomInviteAckS.currentState = pb2jChatroomState(pbChatroomInviteAckS.getCurrentState());
	  }
	  return chatroomInviteAckS;
	}

	/**
	 * msgId, chat room id and success are always written; currentState only when non-null.
	 */
	private static TiklMessages.ChatroomInviteAckS j2pbChatroomInviteAckS(
	    ChatroomInviteAckS chatroomInviteAckS) {
	  TiklMessages.ChatroomInviteAckS.Builder ciBuilder = TiklMessages.ChatroomInviteAckS.newBuilder();
	  ciBuilder.setMsgId(chatroomInviteAckS.msgId);
	  ciBuilder.setChatroomId(chatroomInviteAckS.chatroomId);
	  ciBuilder.setSuccess(chatroomInviteAckS.success);

	  if (chatroomInviteAckS.currentState != null) {
	    ciBuilder.setCurrentState(j2pbChatroomState(chatroomInviteAckS.currentState));
	  }

	  TiklMessages.ChatroomInviteAckS pbChatroomInviteAckS = ciBuilder.build();
	  return pbChatroomInviteAckS;

	}

	/**
	 * Carries only the message id and chat room id.
	 */
	public static ChatroomInviteAckM pb2jChatroomInviteAckM(
	    TiklMessages.ChatroomInviteAckM pbChatroomInviteAckM) {
	  int msgId = pbChatroomInviteAckM.getMsgId();
	  String chatroomId = pbChatroomInviteAckM.getChatroomId();

	  ChatroomInviteAckM chatroomInviteAckM = new ChatroomInviteAckM(msgId, chatroomId);
	  return chatroomInviteAckM;
	}

	private static TiklMessages.ChatroomInviteAckM j2pbChatroomInviteAckM(
	    ChatroomInviteAckM chatroomInviteAckM) {
	  TiklMessages.ChatroomInviteAckM.Builder ciBuilder = TiklMessages.ChatroomInviteAckM.newBuilder();
	  ciBuilder.setMsgId(chatroomInviteAckM.msgId);
	  ciBuilder.setChatroomId(chatroomInviteAckM.chatroomId);

	  TiklMessages.ChatroomInviteAckM pbChatroomInviteAckM = ciBuilder.build();
	  return pbChatroomInviteAckM;
	}

	/**
	 * Decodes a leave request with message id, chat room id and the member who is leaving.
	 */
	public static ChatroomLeaveM pb2jChatroomLeaveM(
	    TiklMessages.ChatroomLeaveM pbChatroomLeaveM) {
	  int msgId = pbChatroomLeaveM.getMsgId();
	  String chatroomId = pbChatroomLeaveM.getChatroomId();
	  GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomLeaveM.getFrom());

	  ChatroomLeaveM chatroomLeaveM = new ChatroomLeaveM(msgId, chatroomId, from);
	  return chatroomLeaveM;
	}

	private static TiklMessages.ChatroomLeaveM j2pbChatroomLeaveM(
	    ChatroomLeaveM chatroomLeaveM) {
	  TiklMessages.ChatroomLeaveM.Builder ciBuilder = TiklMessages.ChatroomLeaveM.newBuilder();
	  ciBuilder.setMsgId(chatroomLeaveM.msgId);
	  ciBuilder.setChatroomId(chatroomLeaveM.chatroomId);
	  ciBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(chatroomLeaveM.from));

	  TiklMessages.ChatroomLeaveM pbChatroomLeaveM = ciBuilder.build();
	  return pbChatroomLeaveM;
	}

	/**
	 * The current state is read unconditionally, so an envelope without one still yields a
	 * ChatroomState built from protobuf's default instance rather than null.
	 */
	public static ChatroomLeaveS pb2jChatroomLeaveS(
	    TiklMessages.ChatroomLeaveS pbChatroomLeaveS) {
	  int msgId = pbChatroomLeaveS.getMsgId();
	  String chatroomId = pbChatroomLeaveS.getChatroomId();
	  GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomLeaveS.getFrom());
	  ChatroomState state = pb2jChatroomState(pbChatroomLeaveS.getCurrentState());

	  ChatroomLeaveS chatroomLeaveS = new ChatroomLeaveS(msgId, chatroomId, from, state);
	  return chatroomLeaveS;
	}

	/**
	 * Unlike the invite messages, currentState is written without a null check, so it must be
	 * non-null here.
	 */
	private static TiklMessages.ChatroomLeaveS j2pbChatroomLeaveS(
	    ChatroomLeaveS chatroomLeaveS) {
	  TiklMessages.ChatroomLeaveS.Builder ciBuilder = TiklMessages.ChatroomLeaveS.newBuilder();
	  ciBuilder.setMsgId(chatroomLeaveS.msgId);
	  ciBuilder.setChatroomId(chatroomLeaveS.chatroomId);
	  ciBuilder.setFrom(MsgConverter.j2pbGlobalizedNumber(chatroomLeaveS.from));
	  ciBuilder.setCurrentState(j2pbChatroomState(chatroomLeaveS.currentState));

	  TiklMessages.ChatroomLeaveS pbChatroomLeaveS = ciBuilder.build();
	  return pbChatroomLeaveS;
	}

	/**
	 * success is an int passed straight into the constructor.
	 */
	public static ChatroomLeaveAckS pb2jChatroomLeaveAckS(
	    TiklMessages.ChatroomLeaveAckS pbChatroomLeaveAckS) {
	  int msgId = pbChatroomLeaveAckS.getMsgId();
	  String chatroomId = pbChatroomLeaveAckS.getChatroomId();
	  int success = pbChatroomLeaveAckS.getSuccess();

	  ChatroomLeaveAckS chatroomLeaveAckS = new ChatroomLeaveAckS(msgId, chatroomId, success);
	  return chatroomLeaveAckS;
	}

	private static TiklMessages.ChatroomLeaveAckS j2pbChatroomLeaveAckS(
	    ChatroomLeaveAckS chatroomLeaveAckS) {
	  TiklMessages.ChatroomLeaveAckS.Builder ciBuilder = TiklMessages.ChatroomLeaveAckS.newBuilder();
	  ciBuilder.setMsgId(chatroomLeaveAckS.msgId);
	  ciBuilder.setChatroomId(chatroomLeaveAckS.chatroomId);
	  ciBuilder.setSuccess(chatroomLeaveAckS.success);

	  TiklMessages.ChatroomLeaveAckS pbChatroomLeaveAckS = ciBuilder.build();
	  return pbChatroomLeaveAckS;
	}

    /**
     * Carries only the message id and chat room id, like the invite acknowledgement of the same
     * form.
     */
    public static ChatroomLeaveAckM pb2jChatroomLeaveAckM(
            TiklMessages.ChatroomLeaveAckM pbChatroomLeaveAckM) {
        int msgId = pbChatroomLeaveAckM.getMsgId();
        String chatroomId = pbChatroomLeaveAckM.getChatroomId();

        ChatroomLeaveAckM chatroomLeaveAckM = new ChatroomLeaveAckM(msgId, chatroomId);
        return chatroomLeaveAckM;
    }

    private static TiklMessages.ChatroomLeaveAckM j2pbChatroomLeaveAckM(
            ChatroomLeaveAckM chatroomLeaveAckM) {
        TiklMessages.ChatroomLeaveAckM.Builder ciBuilder = TiklMessages.ChatroomLeaveAckM.newBuilder();
        ciBuilder.setMsgId(chatroomLeaveAckM.msgId);
        ciBuilder.setChatroomId(chatroomLeaveAckM.chatroomId);

        TiklMessages.ChatroomLeaveAckM pbChatroomLeaveAckM = ciBuilder.build();
        return pbChatroomLeaveAckM;
    }

	/**
	 * A sync request holds nothing but the chat room id.
	 */
	public static ChatroomSyncReqM pb2jChatroomSyncReqM(
	    TiklMessages.ChatroomSyncReqM pbChatroomSyncReqM) {
	  String chatroomId = pbChatroomSyncReqM.getChatroomId();

	  ChatroomSyncReqM chatroomSyncReqM = new ChatroomSyncReqM(chatroomId);
	  return chatroomSyncReqM;
	}

	private static TiklMessages.ChatroomSyncReqM j2pbChatroomSyncReqM(
	    ChatroomSyncReqM chatroomSyncReqM) {
	  TiklMessages.ChatroomSyncReqM.Builder csBuilder = TiklMessages.ChatroomSyncReqM.newBuilder();
	  csBuilder.setChatroomId(chatroomSyncReqM.chatroomId);

	  TiklMessages.ChatroomSyncReqM pbChatroomSyncReqM = csBuilder.build();
	  return pbChatroomSyncReqM;
	}

	/**
	 * The state is optional; when the wire lacks it the Java field keeps its constructor value.
	 */
	public static ChatroomSyncRespS pb2jChatroomSyncRespS(
	    TiklMessages.ChatroomSyncRespS pbChatroomSyncRespS) {
	  String chatroomId = pbChatroomSyncRespS.getChatroomId();
	  int success = pbChatroomSyncRespS.getSuccess();

	  ChatroomSyncRespS chatroomSyncRespS = new ChatroomSyncRespS(chatroomId, success);
	  if (pbChatroomSyncRespS.hasState()) {
	    ChatroomState state = pb2jChatroomState(pbChatroomSyncRespS.getState());
	    chatroomSyncRespS.state = state;
	  }

	  return chatroomSyncRespS;
	}

	private static TiklMessages.ChatroomSyncRespS j2pbChatroomSyncRespS(
	    ChatroomSyncRespS chatroomSyncRespS) {
	  TiklMessages.ChatroomSyncRespS.Builder csBuilder = TiklMessages.ChatroomSyncRespS.newBuilder();
	  csBuilder.setChatroomId(chatroomSyncRespS.chatroomId);
	  csBuilder.setSuccess(chatroomSyncRespS.success);

	  if (chatroomSyncRespS.state != null) {
	    csBuilder.setState(j2pbChatroomState(chatroomSyncRespS.state));
	  }

	  TiklMessages.ChatroomSyncRespS pbChatroomSyncRespS = csBuilder.build();
	  return pbChatroomSyncRespS;
	}

	/**
	 * Decodes a chat room's member list, version id and optional name. The members array is always
	 * non-null, in wire order.
	 */
	public static ChatroomState pb2jChatroomState(
	    TiklMessages.ChatroomState pbChatroomState) {
	  String chatroomId = pbChatroomState.getChatroomId();
	  GlobalizedNumber[] members = pb2jGlobalizedNumberArray(pbChatroomState.getMembersList());

	  ChatroomState chatroomState = new ChatroomState(chatroomId, members, pbChatroomState.getVersionId());
      if(pbChatroomState.hasName()){
        chatroomState.name = pbChatroomState.getName();
      }
	  return chatroomState;

	}

	/**
	 * Null members writes no member entries, which decode back as an empty array. The name is
	 * optional, while the chat room id is always written and so must be non-null.
	 */
	private static TiklMessages.ChatroomState j2pbChatroomState(
	    ChatroomState chatroomState) {
	  TiklMessages.ChatroomState.Builder csBuilder = TiklMessages.ChatroomState.newBuilder();
	  csBuilder.setChatroomId(chatroomState.chatroomId);
	  csBuilder.setVersionId(chatroomState.versionId);

	  if (chatroomState.members != null) {
	    for (mobi.normerio.lib.phone.GlobalizedNumber member : chatroomState.members) {
	      csBuilder.addMembers(MsgConverter.j2pbGlobalizedNumber(member));
	    }
	  }

      if(chatroomState.name != null){
        csBuilder.setName(chatroomState.name);
      }

	  TiklMessages.ChatroomState pbChatroomState = csBuilder.build();
	  return pbChatroomState;
	}

    /**
     * The name is read unconditionally, so a missing name on the wire becomes the field's default
     * value.
     */
    public static ChatroomUpdateName pb2jChatroomUpdateName(
        TiklMessages.ChatroomUpdateName pbChatroomUpdateName) {
      String chatroomId = pbChatroomUpdateName.getChatroomId();
      String name = pbChatroomUpdateName.getName();

      ChatroomUpdateName chatroomUpdateName = new ChatroomUpdateName(chatroomId, name);
      return chatroomUpdateName;
    }

    /**
     * Both the chat room id and the name are written without null checks, so both must be
     * non-null.
     */
    private static TiklMessages.ChatroomUpdateName j2pbChatroomUpdateName(
        ChatroomUpdateName chatroomUpdateName) {
      TiklMessages.ChatroomUpdateName.Builder csBuilder = TiklMessages.ChatroomUpdateName.newBuilder();
      csBuilder.setChatroomId(chatroomUpdateName.chatroomId);

      csBuilder.setName(chatroomUpdateName.name);

      TiklMessages.ChatroomUpdateName pbChatroomUpdateName = csBuilder.build();
      return pbChatroomUpdateName;
    }

	/**
	 * The request holds only a chat room id.
	 */
	public static ChatroomSessionStateReqM pb2jChatroomSessionStateReqM(TiklMessages.ChatroomSessionStateReqM pbChatroomStateReq) {
		return new ChatroomSessionStateReqM(pbChatroomStateReq.getChatroomId());
	}

	public static TiklMessages.ChatroomSessionStateReqM j2pbChatroomSessionStateReqM(ChatroomSessionStateReqM javaChatroomSessionStateReqM) {
		TiklMessages.ChatroomSessionStateReqM.Builder chatroomSessionStateReqBuilder = TiklMessages.ChatroomSessionStateReqM.newBuilder();
		chatroomSessionStateReqBuilder.setChatroomId(javaChatroomSessionStateReqM.chatroomId);

		TiklMessages.ChatroomSessionStateReqM pbChatroomSessionReqM= chatroomSessionStateReqBuilder.build();
		return pbChatroomSessionReqM;
	}

	/**
	 * The response pairs a chat room id with its inCall flag.
	 */
	public static ChatroomSessionStateRespS pb2jChatroomSessionStateRespS(TiklMessages.ChatroomSessionStateRespS pbStateHashRespS) {
		return new ChatroomSessionStateRespS(pbStateHashRespS.getChatroomId(), pbStateHashRespS.getInCall());
	}

	public static TiklMessages.ChatroomSessionStateRespS j2pbChatroomSessionStateRespS(ChatroomSessionStateRespS javaChatroomSessionStateRespS) {
		TiklMessages.ChatroomSessionStateRespS.Builder chatroomSessionStateRespBuilder = TiklMessages.ChatroomSessionStateRespS.newBuilder();
		chatroomSessionStateRespBuilder.setChatroomId(javaChatroomSessionStateRespS.chatroomId);
		chatroomSessionStateRespBuilder.setInCall(javaChatroomSessionStateRespS.inCall);

		TiklMessages.ChatroomSessionStateRespS pbChatroomSessionRespS = chatroomSessionStateRespBuilder.build();
		return pbChatroomSessionRespS;
	}

	/**
	 * Reads the members into an array and the name unconditionally, then passes chat room id,
	 * members and name to the constructor in that order.
	 */
	public static ChatroomUpgradeReqM pb2jChatroomUpgradeReqM(TiklMessages.ChatroomUpgradeReqM pbUpgradeReqM) {
		GlobalizedNumber[] members = pb2jGlobalizedNumberArray(pbUpgradeReqM.getMembersList());
		return new ChatroomUpgradeReqM(pbUpgradeReqM.getChatroomId(), members, pbUpgradeReqM.getName());
	}

	/**
	 * members may be null and then produces no entries, but the name is written unconditionally
	 * and must be non-null.
	 */
	public static TiklMessages.ChatroomUpgradeReqM j2pbChatroomUpgradeReqM(
			ChatroomUpgradeReqM javaChatroomUpgradeReqM) {
		TiklMessages.ChatroomUpgradeReqM.Builder chatroomUpgradeReqMBuilder = TiklMessages.ChatroomUpgradeReqM.newBuilder();
		chatroomUpgradeReqMBuilder.setChatroomId(javaChatroomUpgradeReqM.chatroomId);

		if (javaChatroomUpgradeReqM.members != null) {
			for (mobi.normerio.lib.phone.GlobalizedNumber member : javaChatroomUpgradeReqM.members) {
				chatroomUpgradeReqMBuilder.addMembers(MsgConverter.j2pbGlobalizedNumber(member));
			}
		}
		chatroomUpgradeReqMBuilder.setName(javaChatroomUpgradeReqM.name);

		TiklMessages.ChatroomUpgradeReqM pbChatroomUpgradeReqM = chatroomUpgradeReqMBuilder.build();
		return pbChatroomUpgradeReqM;
	}

	/**
	 * success is passed into the constructor; the current state is attached only when present.
	 */
	public static ChatroomUpgradeAckS pb2jChatroomUpgradeAckS(TiklMessages.ChatroomUpgradeAckS pbUpgradeAckS) {
		ChatroomUpgradeAckS chatroomUpgradeAckS = new ChatroomUpgradeAckS(pbUpgradeAckS.getChatroomId(), pbUpgradeAckS.getSuccess());
		if (pbUpgradeAckS.hasCurrentState()) {
			chatroomUpgradeAckS.currentState = pb2jChatroomState(pbUpgradeAckS.getCurrentState());
		}
		return chatroomUpgradeAckS;
	}

	public static TiklMessages.ChatroomUpgradeAckS j2pbChatroomUpgradeAckS(ChatroomUpgradeAckS
	                                                                           javaChatroomUpgradeAckS) {
		TiklMessages.ChatroomUpgradeAckS.Builder chatroomUpgradeAckSBuilder = TiklMessages.ChatroomUpgradeAckS.newBuilder();
		chatroomUpgradeAckSBuilder.setChatroomId(javaChatroomUpgradeAckS.chatroomId);
		chatroomUpgradeAckSBuilder.setSuccess(javaChatroomUpgradeAckS.success);
		if (javaChatroomUpgradeAckS.currentState != null) {
			chatroomUpgradeAckSBuilder.setCurrentState(j2pbChatroomState(javaChatroomUpgradeAckS.currentState));
		}

		TiklMessages.ChatroomUpgradeAckS pbChatroomUpgradeAckS = chatroomUpgradeAckSBuilder.build();
		return pbChatroomUpgradeAckS;
	}

    /**
     * Constructor order is message id, session id, chat room id, from, to; the encoder writes the
     * same five fields.
     */
    public static ChatroomMissedCallS pb2jChatroomMissedCallS(TiklMessages.ChatroomMissedCallS pbMissedCallS) {
      ChatroomMissedCallS chatroomMissedCallS = new ChatroomMissedCallS(pbMissedCallS.getMsgId(),
                                                                        pbMissedCallS.getSessionId(),
                                                                        pbMissedCallS.getChatroomId(),
                                                                        pb2jGlobalizedNumber(pbMissedCallS.getFrom()),
                                                                        pb2jGlobalizedNumber(pbMissedCallS.getTo()));
      return chatroomMissedCallS;
    }

    /**
     * Uses chained builder setters; every field is written, so chatroomId, from and to must be
     * non-null.
     */
    public static TiklMessages.ChatroomMissedCallS j2pbChatroomMissedCallS(
        ChatroomMissedCallS javaMissedCallS) {
      TiklMessages.ChatroomMissedCallS.Builder builder = TiklMessages.ChatroomMissedCallS.newBuilder();
      builder.setMsgId(javaMissedCallS.msgId)
             .setSessionId(javaMissedCallS.sessionId)
             .setChatroomId(javaMissedCallS.chatroomId)
             .setFrom(j2pbGlobalizedNumber(javaMissedCallS.from))
             .setTo(j2pbGlobalizedNumber(javaMissedCallS.to));

      TiklMessages.ChatroomMissedCallS chatroomMissedCallS = builder.build();
      return chatroomMissedCallS;
    }

	/**
	 * Same as the chat room version minus the chat room id: message id, session id, from and to.
	 */
	public static MissedCallS pb2jMissedCallS(TiklMessages.MissedCallS pbMissedCallS) {
      MissedCallS missedCallS = new MissedCallS(pbMissedCallS.getMsgId(),
                                                                        pbMissedCallS.getSessionId(),
                                                                        pb2jGlobalizedNumber(pbMissedCallS.getFrom()),
                                                                        pb2jGlobalizedNumber(pbMissedCallS.getTo()));
      return missedCallS;
    }

	 /**
	  * Mirror of pb2jMissedCallS; from and to must be non-null.
	  */
	 public static TiklMessages.MissedCallS j2pbMissedCallS(
			 MissedCallS javaMissedCallS) {
        TiklMessages.MissedCallS.Builder builder = TiklMessages.MissedCallS.newBuilder();
        builder.setMsgId(javaMissedCallS.msgId)
                .setSessionId(javaMissedCallS.sessionId)
                .setFrom(j2pbGlobalizedNumber(javaMissedCallS.from))
                .setTo(j2pbGlobalizedNumber(javaMissedCallS.to));

        TiklMessages.MissedCallS missedCallS = builder.build();
        return missedCallS;
     }

	/**
	 * The acknowledgement carries only the message id.
	 */
	public static ChatroomMissedCallAckM pb2jChatroomMissedCallAckM(TiklMessages.ChatroomMissedCallAckM pbMissedCallAckM) {
      ChatroomMissedCallAckM chatroomMissedCallAckM = new ChatroomMissedCallAckM(pbMissedCallAckM.getMsgId());
      return chatroomMissedCallAckM;
    }

    public static TiklMessages.ChatroomMissedCallAckM j2pbChatroomMissedCallAckM(
         ChatroomMissedCallAckM javaMissedCallAckM) {
       TiklMessages.ChatroomMissedCallAckM.Builder builder = TiklMessages.ChatroomMissedCallAckM.newBuilder();
       builder.setMsgId(javaMissedCallAckM.msgId);

       TiklMessages.ChatroomMissedCallAckM chatroomMissedCallAckM = builder.build();
       return chatroomMissedCallAckM;
    }

   /**
    * Same shape as the chat room acknowledgement: just the message id.
    */
   public static MissedCallAckM pb2jMissedCallAckM(TiklMessages.MissedCallAckM pbMissedCallAckM) {
     MissedCallAckM missedCallAckM = new MissedCallAckM(pbMissedCallAckM.getMsgId());
     return missedCallAckM;
   }

   public static TiklMessages.MissedCallAckM j2pbMissedCallAckM(
        MissedCallAckM javaMissedCallAckM) {
      TiklMessages.MissedCallAckM.Builder builder = TiklMessages.MissedCallAckM.newBuilder();
      builder.setMsgId(javaMissedCallAckM.msgId);

      TiklMessages.MissedCallAckM missedCallAckM = builder.build();
      return missedCallAckM;
   }

   /**
    * Builds a PubSubMessage from the id, sender and display name, then attaches each optional part
    * only when present. Several post kinds can be present at once and each is decoded on its own,
    * so the Java message may hold, say, both a text post and a photo post.
    */
   public static PubSubMessage pb2jPubSubMessage(TiklMessages.PubSubMessage pbPubSubMessage) {

	   PubSubMessage pubSubMessage = new PubSubMessage(pbPubSubMessage.getMsgId(),
			   pb2jGlobalizedNumber(pbPubSubMessage.getFrom()), pbPubSubMessage.getSenderDisplayName());

	   // serverTimestamp, location and likes are optional here, although the encoder always writes
	   // timestamp and likes.
	   if (pbPubSubMessage.hasServerTimestamp())
		   pubSubMessage.serverTimestamp = pbPubSubMessage.getServerTimestamp();
	   if (pbPubSubMessage.hasLocation())
		   pubSubMessage.location = pb2jLocation(pbPubSubMessage.getLocation());
	   if (pbPubSubMessage.hasLikes())
		   pubSubMessage.likes = pbPubSubMessage.getLikes();
	   if (pbPubSubMessage.hasTextPost())
		   pubSubMessage.textPost = pb2jPubSubText(pbPubSubMessage.getTextPost());
	   if (pbPubSubMessage.hasPhotoPost())
		   pubSubMessage.photoPost = pb2jPubSubPhoto(pbPubSubMessage.getPhotoPost());
	   if (pbPubSubMessage.hasAlbumPost())
		   pubSubMessage.albumPost = pb2jPubSubAlbum(pbPubSubMessage.getAlbumPost());
	   if (pbPubSubMessage.hasWebLinkPost())
		   pubSubMessage.webLinkPost = pb2jPubSubWebLink(pbPubSubMessage.getWebLinkPost());
	   if (pbPubSubMessage.hasVoicePost())
		   pubSubMessage.voicePost = pb2jPubSubVoice(pbPubSubMessage.getVoicePost());
	   if (pbPubSubMessage.hasVideoPost())
	     pubSubMessage.videoPost = pb2jPubSubVideo(pbPubSubMessage.getVideoPost());     
	   return pubSubMessage;
   }

   /**
    * Id, sender, display name, likes and server timestamp are always written; the location and
    * each post kind are written only when non-null, so every non-null post goes on the wire.
    */
   public static TiklMessages.PubSubMessage j2pbPubSubMessage(
		   PubSubMessage javaPubSubMessage) {
	   TiklMessages.PubSubMessage.Builder builder = TiklMessages.PubSubMessage.newBuilder();
	   builder.setMsgId(javaPubSubMessage.msgId);
	   builder.setFrom(j2pbGlobalizedNumber(javaPubSubMessage.from));
	   builder.setSenderDisplayName(javaPubSubMessage.senderDisplayName);
	   // likes and serverTimestamp are written even when 0, so a decoded message always finds them
	   // present.
	   builder.setLikes(javaPubSubMessage.likes);
	   builder.setServerTimestamp(javaPubSubMessage.serverTimestamp);
	   if (javaPubSubMessage.location != null)
		   builder.setLocation(j2pbLocation(javaPubSubMessage.location));
	   if (javaPubSubMessage.textPost != null)
		   builder.setTextPost(j2pbPubSubText(javaPubSubMessage.textPost));
	   if (javaPubSubMessage.photoPost != null)
		   builder.setPhotoPost(j2pbPubSubPhoto(javaPubSubMessage.photoPost));
	   if (javaPubSubMessage.albumPost != null)
		   builder.setAlbumPost(j2pbPubSubAlbum(javaPubSubMessage.albumPost));
	   if (javaPubSubMessage.webLinkPost != null)
		   builder.setWebLinkPost(j2pbPubSubWebLink(javaPubSubMessage.webLinkPost));
	   if (javaPubSubMessage.voicePost != null)
		   builder.setVoicePost(j2pbPubSubVoice(javaPubSubMessage.voicePost));
	   if (javaPubSubMessage.videoPost != null)
	     builder.setVideoPost(j2pbPubSubVideo(javaPubSubMessage.videoPost));
	   TiklMessages.PubSubMessage pubSubMessage = builder.build();
	   return pubSubMessage;
   }

   /**
    * Builds a Java Location from latitude and longitude; used by the publish-subscribe messages.
    */
   public static Location pb2jLocation(TiklMessages.Location pbLocation) {
	   Location location = new Location(pbLocation.getLatitude(), pbLocation.getLongitude());
	   return location; 
   }

   /**
    * Mirror of pb2jLocation; the argument must be non-null.
    */
   public static TiklMessages.Location j2pbLocation(Location javaLocation) {
	   TiklMessages.Location.Builder builder = TiklMessages.Location.newBuilder();
	   builder.setLatitude(javaLocation.latitude);
	   builder.setLongitude(javaLocation.longitude);
	   TiklMessages.Location location = builder.build();
	   return location;
   }

   /**
    * A text post carries only its text.
    */
   public static PubSubText pb2jPubSubText(TiklMessages.PubSubText pbPubSubText) {
	   PubSubText pubSubText = new PubSubText(pbPubSubText.getText());
	   return pubSubText;
   }

   public static TiklMessages.PubSubText j2pbPubSubText(PubSubText javaPubSubText) {
	   TiklMessages.PubSubText.Builder builder = TiklMessages.PubSubText.newBuilder();
	   builder.setText(javaPubSubText.text);
	   TiklMessages.PubSubText pubSubText = builder.build();
	   return pubSubText;
   }
   
   /**
    * Constructor order is text, url, previewUrl.
    */
   public static PubSubPhoto pb2jPubSubPhoto(TiklMessages.PubSubPhoto pbPubSubPhoto) {
	   PubSubPhoto pubSubPhoto = new PubSubPhoto(pbPubSubPhoto.getText(), pbPubSubPhoto.getUrl(), pbPubSubPhoto.getPreviewUrl());
	   return pubSubPhoto;
   }

   /**
    * All three strings are written unconditionally, so each must be non-null.
    */
   public static TiklMessages.PubSubPhoto j2pbPubSubPhoto(PubSubPhoto javaPubSubPhoto) {
	   TiklMessages.PubSubPhoto.Builder builder = TiklMessages.PubSubPhoto.newBuilder();
	   builder.setText(javaPubSubPhoto.text);
	   builder.setUrl(javaPubSubPhoto.url);
	   builder.setPreviewUrl(javaPubSubPhoto.previewUrl);
	   TiklMessages.PubSubPhoto pubSubPhoto = builder.build();
	   return pubSubPhoto;
   }
   
   /**
    * A voice post has text and a URL but no preview URL.
    */
   public static PubSubVoice pb2jPubSubVoice(TiklMessages.PubSubVoice pbPubSubVoice) {
	   PubSubVoice pubSubVoice = new PubSubVoice(pbPubSubVoice.getText(), pbPubSubVoice.getUrl());
	   return pubSubVoice;
   }

   public static TiklMessages.PubSubVoice j2pbPubSubVoice(PubSubVoice javaPubSubVoice) {
	   TiklMessages.PubSubVoice.Builder builder = TiklMessages.PubSubVoice.newBuilder();
	   builder.setText(javaPubSubVoice.text);
	   builder.setUrl(javaPubSubVoice.url);
	   TiklMessages.PubSubVoice pubSubVoice= builder.build();
	   return pubSubVoice;
   }
   
   /**
    * Same fields and constructor order as a photo post: text, url, previewUrl.
    */
   public static PubSubVideo pb2jPubSubVideo(TiklMessages.PubSubVideo pbPubSubVideo) {
     PubSubVideo pubSubVideo = new PubSubVideo(pbPubSubVideo.getText(), pbPubSubVideo.getUrl(), pbPubSubVideo.getPreviewUrl());
     return pubSubVideo;
   }

   public static TiklMessages.PubSubVideo j2pbPubSubVideo(PubSubVideo javaPubSubVideo) {
     TiklMessages.PubSubVideo.Builder builder = TiklMessages.PubSubVideo.newBuilder();
     builder.setText(javaPubSubVideo.text);
     builder.setUrl(javaPubSubVideo.url);
     builder.setPreviewUrl(javaPubSubVideo.previewUrl);
     TiklMessages.PubSubVideo pubSubVideo= builder.build();
     return pubSubVideo;
   }

   /**
    * Constructor order is text, title, url, thumbnailUrl; all four are read unconditionally.
    */
   public static PubSubWebLink pb2jPubSubWebLink(TiklMessages.PubSubWebLink pbPubSubWebLink) {
	   PubSubWebLink pubSubWebLink = new PubSubWebLink(pbPubSubWebLink.getText(), 
			   pbPubSubWebLink.getTitle(), pbPubSubWebLink.getUrl(), pbPubSubWebLink.getThumbnailUrl());
	   return pubSubWebLink;
   }

   /**
    * All four strings are set unconditionally and must be non-null.
    */
   public static TiklMessages.PubSubWebLink j2pbPubSubWebLink(PubSubWebLink javaPubSubWebLink) {
	   TiklMessages.PubSubWebLink.Builder builder = TiklMessages.PubSubWebLink.newBuilder();
	   builder.setText(javaPubSubWebLink.text);
	   builder.setTitle(javaPubSubWebLink.title);
	   builder.setUrl(javaPubSubWebLink.url);
	   builder.setThumbnailUrl(javaPubSubWebLink.thumbnailUrl);
	   TiklMessages.PubSubWebLink pubSubWebLink = builder.build();
	   return pubSubWebLink;
   }

   /**
    * Each wire photo is decoded through pb2jPubSubPhoto, so the album's list is always non-null
    * and keeps the wire order.
    */
   public static PubSubAlbum pb2jPubSubAlbum(TiklMessages.PubSubAlbum pbPubSubAlbum) {
	   List<PubSubPhoto> photos = new ArrayList<PubSubPhoto>();
	   for (TiklMessages.PubSubPhoto photo : pbPubSubAlbum.getPhotosList()) {
		   photos.add(pb2jPubSubPhoto(photo));
	   }
	   PubSubAlbum pubSubAlbum = new PubSubAlbum(pbPubSubAlbum.getText(), pbPubSubAlbum.getTitle(), photos);
	   return pubSubAlbum;
   }

   /**
    * A null photo list writes no photos, which decodes back as an empty list; text and title must
    * be non-null.
    */
   public static TiklMessages.PubSubAlbum j2pbPubSubAlbum(PubSubAlbum javaPubSubAlbum) {
	   TiklMessages.PubSubAlbum.Builder builder = TiklMessages.PubSubAlbum.newBuilder();
	   builder.setText(javaPubSubAlbum.text);
	   builder.setTitle(javaPubSubAlbum.title);
	   if (javaPubSubAlbum.photos != null) {
		   for (PubSubPhoto photo : javaPubSubAlbum.photos) {
			   builder.addPhotos(j2pbPubSubPhoto(photo));
		   }
	   }
	   TiklMessages.PubSubAlbum pubSubAlbum = builder.build();
	   return pubSubAlbum;
   }

   /**
    * A create request wraps one full post, decoded with pb2jPubSubMessage, so every optional part
    * of the post is handled there.
    */
   public static PubSubCreateM pb2jPubSubCreateM(
		   TiklMessages.PubSubCreateM pbPubSubCreateM) {
	   PubSubCreateM pubSubCreateM = new PubSubCreateM(pb2jPubSubMessage(pbPubSubCreateM.getPost()));
	   return pubSubCreateM;

   }

   /**
    * post must be non-null; j2pbPubSubMessage does the rest.
    */
   public static TiklMessages.PubSubCreateM j2pbPubSubCreateM(
		   PubSubCreateM javaPubSubCreateM) {
	   TiklMessages.PubSubCreateM.Builder builder = TiklMessages.PubSubCreateM.newBuilder();
	   builder.setPost(j2pbPubSubMessage(javaPubSubCreateM.post));
	   TiklMessages.PubSubCreateM pubSubCreateM = builder.build();
	   return pubSubCreateM;
   }

   /**
    * The acknowledgement pairs the created post's message id with the server timestamp.
    */
   public static PubSubCreateAckS pb2jPubSubCreateAckS(
		   TiklMessages.PubSubCreateAckS pbPubSubCreateAckS) {
	   PubSubCreateAckS pubSubCreateAckS = new PubSubCreateAckS(pbPubSubCreateAckS.getMsgId(),
			   pbPubSubCreateAckS.getServerTimestamp());
	   return pubSubCreateAckS;
   }

   public static TiklMessages.PubSubCreateAckS j2pbPubSubCreateAckS(
		   PubSubCreateAckS javaPubSubCreateAckS) {
	   TiklMessages.PubSubCreateAckS.Builder builder = TiklMessages.PubSubCreateAckS.newBuilder();
	   builder.setMsgId(javaPubSubCreateAckS.msgId);
	   builder.setServerTimestamp(javaPubSubCreateAckS.serverTimestamp);
	   TiklMessages.PubSubCreateAckS pubSubCreateAckS = builder.build();
	   return pubSubCreateAckS;
   }

   /**
    * Decodes a feed request: the list of followed numbers, the message id and how many posts to
    * return. serverTimestamp is set only when the wire has it, so otherwise it keeps its
    * constructor value.
    */
   public static PubSubReqM pb2jPubSubReqM(
		   TiklMessages.PubSubReqM pbPubSubReqM) {
	   List<GlobalizedNumber> following = new ArrayList<GlobalizedNumber>();
	   for (TiklMessages.GlobalizedNumber number : pbPubSubReqM.getFollowingList()) {
		   following.add(MsgConverter.pb2jGlobalizedNumber(number));
	   }
	   PubSubReqM pubSubReqM = new PubSubReqM(pbPubSubReqM.getMsgId(), following, pbPubSubReqM.getNumPosts());
	   if (pbPubSubReqM.hasServerTimestamp()) {
		   pubSubReqM.serverTimestamp = pbPubSubReqM.getServerTimestamp();  
	   }
	   return pubSubReqM;

   }

   /**
    * Writes id and post count always, the timestamp only when non-zero, and every followed number.
    */
   public static TiklMessages.PubSubReqM j2pbPubSubReqM(PubSubReqM pubSubReqM) {
	   TiklMessages.PubSubReqM.Builder builder = TiklMessages.PubSubReqM.newBuilder();
	   builder.setMsgId(pubSubReqM.msgId);
	   builder.setNumPosts(pubSubReqM.numOfPosts);
	   // 0 is treated as "no timestamp". For example, a request with serverTimestamp 0 leaves the
	   // field off the wire, and pb2jPubSubReqM then leaves the decoded value at its constructor
	   // value.
	   if (0 != pubSubReqM.serverTimestamp)
		   builder.setServerTimestamp(pubSubReqM.serverTimestamp);
	   // following must be non-null; an empty list writes no numbers.
	   for (GlobalizedNumber number : pubSubReqM.following) {
		   builder.addFollowing(MsgConverter.j2pbGlobalizedNumber(number));
	   }
	   return builder.build();
   }

   /**
    * Each wire post is decoded through pb2jPubSubMessage; the resulting list is non-null and in
    * wire order.
    */
   public static PubSubRespS pb2jPubSubRespS(
		   TiklMessages.PubSubRespS pbPubSubRespS) {	  
	   List<PubSubMessage> posts = new ArrayList<PubSubMessage>();
	   for (TiklMessages.PubSubMessage post : pbPubSubRespS.getPostsList()) {
		   posts.add(pb2jPubSubMessage(post));
	   }
       PubSubRespS pubSubRespS = new PubSubRespS(pbPubSubRespS.getMsgId(), posts);
	   return pubSubRespS;
   }

   public static TiklMessages.PubSubRespS j2pbPubSubRespS(
		   PubSubRespS javaPubSubRespS) {
	   TiklMessages.PubSubRespS.Builder builder = TiklMessages.PubSubRespS.newBuilder();
	   builder.setMsgId(javaPubSubRespS.msgId);
	   // A null posts list writes no posts, which decodes back as an empty list.
	   if (javaPubSubRespS.posts != null) {
		   for (PubSubMessage post : javaPubSubRespS.posts) {
			   builder.addPosts(j2pbPubSubMessage(post));
		   }
	   }
	   TiklMessages.PubSubRespS pubSubRespS = builder.build();
	   return pubSubRespS;
   }

   /**
    * A delete request holds only the id of the post to delete.
    */
   public static PubSubDeleteM pb2jPubSubDeleteM(
		   TiklMessages.PubSubDeleteM pbPubSubDeleteM) {
	   PubSubDeleteM pubSubDeleteM = new PubSubDeleteM(pbPubSubDeleteM.getMsgId());
	   return pubSubDeleteM;
   }

   public static TiklMessages.PubSubDeleteM j2pbPubSubDeleteM(
		   PubSubDeleteM javaPubSubDeleteM) {
	   TiklMessages.PubSubDeleteM.Builder builder = TiklMessages.PubSubDeleteM.newBuilder();
	   builder.setMsgId(javaPubSubDeleteM.msgId);
	   TiklMessages.PubSubDeleteM pubSubDeleteM = builder.build();
	   return pubSubDeleteM;
   }

   /**
    * The acknowledgement pairs the message id with its success value.
    */
   public static PubSubDeleteAckS pb2jPubSubDeleteAckS(
		   TiklMessages.PubSubDeleteAckS pbPubSubDeleteAckS) {
	   PubSubDeleteAckS pubSubDeleteAckS = new PubSubDeleteAckS(pbPubSubDeleteAckS.getMsgId(), pbPubSubDeleteAckS.getSuccess());
	   return pubSubDeleteAckS;
   }

   public static TiklMessages.PubSubDeleteAckS j2pbPubSubDeleteAckS(
		   PubSubDeleteAckS javaPubSubDeleteAckS) {
	   TiklMessages.PubSubDeleteAckS.Builder builder = TiklMessages.PubSubDeleteAckS.newBuilder();
	   builder.setMsgId(javaPubSubDeleteAckS.msgId);
	   builder.setSuccess(javaPubSubDeleteAckS.success);
	   TiklMessages.PubSubDeleteAckS pubSubDeleteAckS = builder.build();
	   return pubSubDeleteAckS;
   }
   
   /**
    * storeAsync is always read. The push notification flag is not a wire field of its own: it is
    * true exactly when a PushControl sub-message is present, and the display text and sound file
    * stay null unless that sub-message carries them.
    */
   public static DeliveryControl pb2jDeliveryControl(TiklMessages.DeliveryControl pbDeliveryControl) {
       boolean storeAsync = pbDeliveryControl.getStoreAsync();
       boolean sendPushNotif = false;
       String pushDisplayText = null;
       String pushSoundFile = null;
       // push control is optional
       if (pbDeliveryControl.hasPushControl()) {
           sendPushNotif = true;
    	   TiklMessages.PushControl pushControl = pbDeliveryControl.getPushControl();   
    	   if (pushControl.hasDisplayText()) {
    		   pushDisplayText = pushControl.getDisplayText();
    	   }
           if (pushControl.hasSoundFile()) {
        	   pushSoundFile = pushControl.getSoundFile();
           }
       }
       return new DeliveryControl(storeAsync, sendPushNotif, pushDisplayText, pushSoundFile);
   }
   
   /**
    * storeAsync is always written; a PushControl is added only when the push flag is on, so the
    * flag survives a round trip through that sub-message's presence alone.
    */
   private static TiklMessages.DeliveryControl j2pbDeliveryControl(DeliveryControl deliveryControl) {
       TiklMessages.DeliveryControl.Builder deliveryBuilder = TiklMessages.DeliveryControl.newBuilder();
       deliveryBuilder.setStoreAsync(deliveryControl.shouldStoreAsync);
       // With the flag on and both strings null, an empty PushControl is still written so that the
       // flag is not lost.
       if (deliveryControl.shouldSendPushNotif) {
           TiklMessages.PushControl.Builder pushControlBuilder = TiklMessages.PushControl.newBuilder();
           if (deliveryControl.pushDisplayText != null)
               pushControlBuilder.setDisplayText(deliveryControl.pushDisplayText);
           if (deliveryControl.pushSoundFileName != null)
               pushControlBuilder.setSoundFile(deliveryControl.pushSoundFileName);
           deliveryBuilder.setPushControl(pushControlBuilder.build());
       }
       return deliveryBuilder.build();
   }
   
   /**
    * The response carries only the success value.
    */
   public static UnregisterRespS pb2jUnregisterRespS(TiklMessages.UnregisterRespS pbUnresp) {
       UnregisterRespS resp = new UnregisterRespS();
       resp.success = pbUnresp.getSuccess();
       return resp;
   }

   private static TiklMessages.UnregisterRespS j2pbUnregisterRespS(UnregisterRespS javaResp) {
       TiklMessages.UnregisterRespS.Builder builder = TiklMessages.UnregisterRespS.newBuilder();
       builder.setSuccess(javaResp.success);
       return builder.build();
   }
   
   /**
    * A chat key pair is the chat key string plus a flag saying whether it names a chat room, in
    * that constructor order.
    */
   private static ChatKeyPair pb2jChatKeyPair(TiklMessages.ChatKeyPair pbChatKeyPair) {
      ChatKeyPair chatKeyPair = new ChatKeyPair(pbChatKeyPair.getChatKey(), pbChatKeyPair.getIsChatroom());
      return chatKeyPair;
   }
   
   /**
    * chatKey must be non-null, since it is set unconditionally.
    */
   private static TiklMessages.ChatKeyPair j2pbChatKeyPair(ChatKeyPair chatKeyPair) {
     TiklMessages.ChatKeyPair.Builder builder = TiklMessages.ChatKeyPair.newBuilder();
     builder.setChatKey(chatKeyPair.chatKey);
     builder.setIsChatroom(chatKeyPair.isChatroom);
     return builder.build();
   }
   
   /**
    * The key pair is always decoded; each of the four muted and blocked flags is set only when
    * present, so an absent flag keeps its constructor value.
    */
   public static ChatControl pb2jChatControl(TiklMessages.ChatControl pbChatControl) {
	  ChatKeyPair chatKeyPair = pb2jChatKeyPair(pbChatControl.getChatKeyPair());
      ChatControl chatControl = new ChatControl(chatKeyPair);
      if (pbChatControl.hasDeviceMuted())
          chatControl.isDeviceMuted = pbChatControl.getDeviceMuted();
      if (pbChatControl.hasDeviceBlocked())
          chatControl.isDeviceBlocked= pbChatControl.getDeviceBlocked();
      if (pbChatControl.hasGenericMuted())
          chatControl.isGenericMuted = pbChatControl.getGenericMuted();
      if (pbChatControl.hasGenericBlocked())
          chatControl.isGenericBlocked = pbChatControl.getGenericBlocked();
      return chatControl;
   }
   
   /**
    * The four flags are boxed Booleans where null means "not set"; only non-null ones are unboxed
    * and written, so false and null stay distinct on the wire.
    */
   private static TiklMessages.ChatControl j2pbChatControl(ChatControl javaChatControl) {
       TiklMessages.ChatControl.Builder builder = TiklMessages.ChatControl.newBuilder();
       builder.setChatKeyPair(j2pbChatKeyPair(javaChatControl.chatKeyPair));
       if (javaChatControl.isDeviceMuted != null)
           builder.setDeviceMuted(javaChatControl.isDeviceMuted);
       if (javaChatControl.isDeviceBlocked != null)
           builder.setDeviceBlocked(javaChatControl.isDeviceBlocked);
       if (javaChatControl.isGenericMuted != null)
           builder.setGenericMuted(javaChatControl.isGenericMuted);
       if (javaChatControl.isGenericBlocked != null)
           builder.setGenericBlocked(javaChatControl.isGenericBlocked);
       return builder.build();
   }
   
   /**
    * Wraps one ChatControl, decoded by pb2jChatControl, with the request's message id.
    */
   public static ChatControlReqM pb2jChatControlReqM(TiklMessages.ChatControlReqM pbChatControlReqM) {
	   ChatControl chatControl = pb2jChatControl(pbChatControlReqM.getChatControl());
	   ChatControlReqM chatControlReqM = new ChatControlReqM(pbChatControlReqM.getMsgId(), chatControl);
	   return chatControlReqM;
   }
   
   /**
    * chatControl must be non-null, as j2pbChatControl reads its key pair directly.
    */
   private static TiklMessages.ChatControlReqM j2pbChatControlReqM(ChatControlReqM javaChatControlReqM) {
	   TiklMessages.ChatControlReqM.Builder builder = TiklMessages.ChatControlReqM.newBuilder();
	   builder.setMsgId(javaChatControlReqM.msgId);
	   builder.setChatControl(j2pbChatControl(javaChatControlReqM.chatControl));
	   return builder.build();
   }
   
   /**
    * Constructor order is message id, chat control, success.
    */
   public static ChatControlAckS pb2jChatControlAckS(TiklMessages.ChatControlAckS pbChatControlAckS) {
	   ChatControlAckS chatControlAckS = new ChatControlAckS(pbChatControlAckS.getMsgId(),
		       pb2jChatControl(pbChatControlAckS.getChatControl()), pbChatControlAckS.getSuccess());
		   return chatControlAckS;
   }
   
   private static TiklMessages.ChatControlAckS j2pbChatControlAckS(ChatControlAckS javaChatControlAckS) {
	   TiklMessages.ChatControlAckS.Builder builder = TiklMessages.ChatControlAckS.newBuilder();
	   builder.setMsgId(javaChatControlAckS.msgId);
	   builder.setSuccess(javaChatControlAckS.isSuccess);
	   builder.setChatControl(j2pbChatControl(javaChatControlAckS.chatControl));
	   return builder.build();
   }

   /**
    * Decodes each key pair whose status is asked for, keeping the wire order; the list is never
    * null.
    */
   public static ChatControlStatusReqM pb2jChatControlStatusReqM(TiklMessages.ChatControlStatusReqM pbChatControlStatusReqM) {
	   ArrayList<ChatKeyPair> chatKeyPairList = new ArrayList<ChatKeyPair>(); 
	   for (TiklMessages.ChatKeyPair pbChatKeyPair :
	       pbChatControlStatusReqM.getChatKeyPairsList()) {
		   chatKeyPairList.add(pb2jChatKeyPair(pbChatKeyPair));
	   }
	   ChatControlStatusReqM chatControlStatusReqM = new ChatControlStatusReqM(pbChatControlStatusReqM.getMsgId(),
			   chatKeyPairList);
	   return chatControlStatusReqM;
   }
  
   private static TiklMessages.ChatControlStatusReqM j2pbChatControlStatusReqM(ChatControlStatusReqM javaChatControlStatusReqM) {
	   TiklMessages.ChatControlStatusReqM.Builder builder = TiklMessages.ChatControlStatusReqM.newBuilder();
	   builder.setMsgId(javaChatControlStatusReqM.msgId);
	   // chatKeyPairs must be non-null, since it is iterated without a check.
	   for (ChatKeyPair javaChatKeyPair : javaChatControlStatusReqM.chatKeyPairs) {
		   builder.addChatKeyPairs(j2pbChatKeyPair(javaChatKeyPair));
	   }
	   return builder.build();
   }
   
   /**
    * Appends to the chatControls and failedChatKeys lists of a freshly constructed response, so
    * both lists must already exist after construction.
    */
   public static ChatControlStatusRespS pb2jChatControlStatusRespS(
		   TiklMessages.ChatControlStatusRespS pbChatControlStatusRespS) {
	   ChatControlStatusRespS chatControlStatusRespS = new ChatControlStatusRespS(pbChatControlStatusRespS.getMsgId());
	   for (TiklMessages.ChatControl pbChatControl : pbChatControlStatusRespS.getChatControlsList()) {
	       chatControlStatusRespS.chatControls.add(pb2jChatControl(pbChatControl));
	   }
       for (String failedKey : pbChatControlStatusRespS.getFailedChatKeysList()) {
    	   chatControlStatusRespS.failedChatKeys.add(failedKey);
       }
       return chatControlStatusRespS;
  }
  
   /**
    * Both lists must be non-null; each chat control goes through j2pbChatControl and each failed
    * key is copied as a string.
    */
   private static TiklMessages.ChatControlStatusRespS j2pbChatControlStatusRespS(
    				ChatControlStatusRespS javaChatControlStatusRespS) {
	   TiklMessages.ChatControlStatusRespS.Builder builder = TiklMessages.ChatControlStatusRespS.newBuilder();
	   builder.setMsgId(javaChatControlStatusRespS.msgId);
	   for (ChatControl javaChatControl : javaChatControlStatusRespS.chatControls) {
		   builder.addChatControls(j2pbChatControl(javaChatControl));
	   }
	   for (String failedKey : javaChatControlStatusRespS.failedChatKeys) {
		   builder.addFailedChatKeys(failedKey);
	   }
	   return builder.build();
  }
   
   /**
    * Uses the List-returning overload of pb2jGlobalizedNumberList, so the request holds a mutable
    * list, possibly empty.
    */
   public static LastSeenTimeReqM pb2jLastSeenTimeReqM(
           TiklMessages.LastSeenTimeReqM pbReq) {
       List<GlobalizedNumber> gnums = pb2jGlobalizedNumberList(pbReq.getGnumsList());
       return new LastSeenTimeReqM(gnums);
   }
   
   /**
    * A null gnums list writes no numbers, which decodes back as an empty list.
    */
   public static TiklMessages.LastSeenTimeReqM j2pbLastSeenTimeReqM(
           LastSeenTimeReqM javaLastSeenTimeReqM) {
       TiklMessages.LastSeenTimeReqM.Builder lastSeenReqBuilder = TiklMessages.LastSeenTimeReqM.newBuilder();
       if (javaLastSeenTimeReqM.gnums != null) {
           for (mobi.normerio.lib.phone.GlobalizedNumber dest : javaLastSeenTimeReqM.gnums) {
               lastSeenReqBuilder.addGnums(j2pbGlobalizedNumber(dest));
           }
       }
       
       TiklMessages.LastSeenTimeReqM pbLastSeenTimeReqM= lastSeenReqBuilder.build();
       return pbLastSeenTimeReqM;
   }
   
   /**
    * Decodes each wire pair into a Java pair of number and timestamp, keeping the wire order.
    */
   public static LastSeenTimeRespS pb2jLastSeenTimeRespS(
       TiklMessages.LastSeenTimeRespS pbRespS) {
   List<TiklMessages.LastSeenTimePair> pbLastSeenTimePairList = pbRespS.getPairsList();
   // Presized to the number of wire pairs so the loop never grows the backing array.
   ArrayList<LastSeenTimeRespS.LastSeenTimePair> javaLastSeenTimePairList = 
           new ArrayList<LastSeenTimeRespS.LastSeenTimePair>(pbLastSeenTimePairList.size());
   for (int i = 0; i < pbLastSeenTimePairList.size(); i++) {
       TiklMessages.LastSeenTimePair lastSeenTimePair = pbLastSeenTimePairList.get(i); 
       javaLastSeenTimePairList.add(new LastSeenTimeRespS.LastSeenTimePair(MsgConverter.pb2jGlobalizedNumber(
               lastSeenTimePair.getGnum()), (lastSeenTimePair.getTimestamp())));
   }
   
   return new LastSeenTimeRespS(javaLastSeenTimePairList);
   }

   /**
    * A null pair list writes no pairs; otherwise each pair's number and timestamp are both
    * written, so the number must be non-null.
    */
   public static TiklMessages.LastSeenTimeRespS j2pbLastSeenTimeRespS(
           LastSeenTimeRespS javaLastSeenTimeRespS) {
       TiklMessages.LastSeenTimeRespS.Builder lastSeenRespSBuilder = TiklMessages.LastSeenTimeRespS.newBuilder();
       if (javaLastSeenTimeRespS.lastSeenTimePairsList != null) {
           for (LastSeenTimeRespS.LastSeenTimePair lastSeenTimePair : javaLastSeenTimeRespS.lastSeenTimePairsList) {
        	   TiklMessages.LastSeenTimePair.Builder lastSeenTimePairBuilder = TiklMessages.LastSeenTimePair.newBuilder();
        	   lastSeenTimePairBuilder.setGnum(MsgConverter.j2pbGlobalizedNumber(lastSeenTimePair.gnum));
        	   lastSeenTimePairBuilder.setTimestamp(lastSeenTimePair.timestamp);
               lastSeenRespSBuilder.addPairs(lastSeenTimePairBuilder.build());
           }
       }
       
       TiklMessages.LastSeenTimeRespS pbLastSeenTimeRespS= lastSeenRespSBuilder.build();
       return pbLastSeenTimeRespS;
   }

   
	/**
	 * Checked exception thrown by pb2j, j2pb and j2pbWithRandomPadding when a message kind has no
	 * matching branch; callers must catch or declare it.
	 */
	public static class ParsingError extends Exception {
		/**
		 * Exception is Serializable, so a fixed serialVersionUID keeps the serialized form stable
		 * across builds.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Only a message string is stored; no cause or message object is attached.
		 */
		public ParsingError(String errorString) {
			super(errorString);
		}
	}


}
