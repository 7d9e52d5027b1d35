/*
 * Produces a stable partition of a user list, with active users ahead of the rest.
 */
package com.telnorix.xiehou.util;

import com.telnorix.xiehou.bean.OnlineInfo;

import java.util.ArrayList;
import java.util.List;

/** 列表排序 */
public class ListUtil {

	/** a new list: online users (active 1) first, order otherwise kept; the input is not changed */
	public static List<OnlineInfo> rankOnline(List<OnlineInfo> list) {
		List<OnlineInfo> online = new ArrayList<OnlineInfo>();
		List<OnlineInfo> offline = new ArrayList<OnlineInfo>();
		// One pass splits the list and addAll joins the two halves. For example, A, B, C, D with B
		// and D active gives B, D, A, C. A null list throws.
		for (OnlineInfo info : list) {
			if (info.getActive() == 1) {
				online.add(info);
			} else {
				offline.add(info);
			}
		}
		online.addAll(offline);
		return online;
	}
}
