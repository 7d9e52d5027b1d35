package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 送礼物 (send a gift) screen, not rebuilt */
public class GiftActivity extends Activity {
}
