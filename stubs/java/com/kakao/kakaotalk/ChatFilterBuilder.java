package com.kakao.kakaotalk;

/** Stand-in (Kakao SDK): which chats to list; every group chat is listed. */
public class ChatFilterBuilder {
}
