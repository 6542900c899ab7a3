package com.naver.glink.android.sdk.api;

/**
 * What a community server request answers. Each subclass has the fields of one answer, filled
 * from its JSON.
 */
public class Response {
}
