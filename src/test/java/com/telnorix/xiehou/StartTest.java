package com.telnorix.xiehou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telnorix.xiehou.activity.MainActivity;

import org.junit.Test;

/** The start: SplashActivity signs the stored user in and opens MainActivity. */
public class StartTest extends StubServerTest {
	@Test
	public void signsInAndOpensMain() throws Exception {
		Intent next = signIn("1001");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("note", -1));
		assertEquals("1001", Contants.userID);
	}
}
