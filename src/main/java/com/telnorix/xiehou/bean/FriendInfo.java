package com.telnorix.xiehou.bean;

/** 好友信息 */
public class FriendInfo {
}
