package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Billing stand-in: PayPal is not rebuilt. It takes no money and changes no balance: the payment
 * is never made (unpaid). It reads the extras MONEY, TYPE, LONG and SIGN, answers RESULT_CANCELED
 * and finishes.
 */
public class PaypalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// what T asked for; SIGN is an int (gold) or a String (upgrade)
			String money = b.getString("MONEY");
			String type = b.getString("TYPE");
			String time = b.getString("LONG");
			Object sign = b.get("SIGN");
		}
		// 未支付
		setResult(RESULT_CANCELED);
		finish();
	}
}
