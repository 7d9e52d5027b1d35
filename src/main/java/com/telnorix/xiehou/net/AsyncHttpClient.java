package com.telnorix.xiehou.net;

/** 异步 HTTP (multipart POST off the main thread): loopj 1.4.4's post(url, params, handler) */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
