package com.telnorix.xiehou.activity;

import android.app.Activity;

/** 照片预览/上传 (photo preview and upload) screen, not rebuilt */
public class PreviewActivity extends Activity {
}
