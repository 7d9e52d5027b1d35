/*
 * Returns RESULT_CANCELED to whichever screen started it for a result and closes at once, without
 * showing a view or reading its extras.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Billing stand-in: PayPal is not rebuilt. It takes no money and changes no balance: the payment
 * is never made (unpaid): whatever MONEY, TYPE, LONG and SIGN ask for, it answers RESULT_CANCELED
 * and finishes.
 */
public class PaypalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未支付
		setResult(RESULT_CANCELED);
		finish();
	}
}
