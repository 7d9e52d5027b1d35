package com.telnorix.xiehou.net;

/** 请求参数 (multipart with files): loopj android-async-http 1.4.4 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
