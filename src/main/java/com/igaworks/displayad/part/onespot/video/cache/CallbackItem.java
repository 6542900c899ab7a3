package com.igaworks.displayad.part.onespot.video.cache;

/**
 * A callback ServerConfig holds on to (no member of it is used).
 */
public class CallbackItem {
}
