/*
 * Runs the LoopMsg poll unchanged against the system-message path with a different handler code.
 */
package com.telnorix.xiehou.util;

import android.content.Context;
import android.os.Handler;

/** 轮询系统消息 (message/system), sends 742 */
public class LoopSystemMsg extends LoopMsg {

	public LoopSystemMsg(Handler handler, Context context, Class<?> cls) {
		super(handler, context, cls);
		path = "message/system";
		code = 742;
	}
}
