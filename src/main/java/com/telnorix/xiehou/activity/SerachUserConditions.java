package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 搜索条件 (search by conditions) screen, not rebuilt */
public class SerachUserConditions extends Activity {
}
