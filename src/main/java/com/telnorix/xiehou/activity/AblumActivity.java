package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 相册 (photo album) screen, not rebuilt */
public class AblumActivity extends Activity {
}
