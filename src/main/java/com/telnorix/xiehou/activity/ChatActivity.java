package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 聊天 (chat) screen, not rebuilt */
public class ChatActivity extends Activity {
}
