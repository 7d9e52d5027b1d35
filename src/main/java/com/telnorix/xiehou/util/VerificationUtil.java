/*
 * Plays the default notification sound or vibrates, both through Contants.context, which must be
 * set before either call.
 */
package com.telnorix.xiehou.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.telnorix.xiehou.Contants;

/** 新消息提示: 铃声, 震动 */
public class VerificationUtil {

	/** plays the default notification sound */
	public static void ringMethod() {
		// getRingtone can give null when no sound can be made; nothing then plays.
		Ringtone r = RingtoneManager.getRingtone(Contants.context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (r != null) {
			r.play();
		}
	}

	/** vibrates half a second */
	@SuppressWarnings("deprecation")
	public static void vibrateMethod() {
		Vibrator v = (Vibrator) Contants.context.getSystemService(Context.VIBRATOR_SERVICE);
		// A one-shot 500 ms buzz through the long overload.
		v.vibrate(500);
	}
}
