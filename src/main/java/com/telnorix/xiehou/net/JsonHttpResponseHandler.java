package com.telnorix.xiehou.net;

/**
 * JSON 回调: loopj 1.4.4, onSuccess(JSONObject) and onFailure(Throwable, JSONObject) run on the
 * thread that made the handler (the main thread).
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
