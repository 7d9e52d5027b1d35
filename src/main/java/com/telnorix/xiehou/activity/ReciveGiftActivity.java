package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 收到的礼物 (received gifts) screen, not rebuilt */
public class ReciveGiftActivity extends Activity {
}
