/*
 * Tests AppLogUtils by reading what it logs under the tag AppLog. Meta-data is edited through
 * Robolectric's package manager shadow, then each call's lines are collected and cleared. The
 * tests check that init defaults the channel to 67 and that debug follows JRTTAPPLOG_DEBUG. They
 * also check that event calls get through only when ELTATOR_APPLOG is true and
 * TwBaseInfo.gChannelId is "1".
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Returns the test app's live meta-data bundle, so edits made here are what AppLogUtils sees
	 * when it reads meta-data through the package manager.
	 */
	private Bundle metaData() {
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData;
	}

	/** What reached the AppLog stand-in since the last call. */
	private static List<String> appLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
			lines.add(item.msg);
		}
		// Clearing makes each call return only the lines logged since the previous call. A test
		// can drop setup output by calling it and ignoring the result.
		ShadowLog.clear();
		return lines;
	}

	@Test
	public void initTakesChannel67WhenUnsetAndTurnsOnDebug() {
		// With the channel entry removed, init is expected to log channel 67 instead.
		metaData().remove("ELTATOR_CHANNELID");
		metaData().putBoolean("JRTTAPPLOG_DEBUG", true);

		AppLogUtils.init(context);

		List<String> expected = new ArrayList<String>();
		expected.add("init appName=H5 Game channel=67 aid=160001");
		expected.add("setDebug true");
		assertEquals(expected, appLog());
	}

	@Test
	public void callsReachAppLogOnlyWhenItIsOnAndTheChannelIsOne() {
		metaData().putBoolean("ELTATOR_APPLOG", false);
		AppLogUtils.init(context);
		// The channel is already the accepted one here, so the empty log can only come from
		// ELTATOR_APPLOG being false.
		TwBaseInfo.gChannelId = "1";
		AppLogUtils.setUserUniqueID("10000001");
		assertTrue(appLog().isEmpty());

		metaData().putBoolean("ELTATOR_APPLOG", true);
		AppLogUtils.init(context);
		// Discards the lines from init so that only the calls below are counted.
		appLog();
		TwBaseInfo.gChannelId = "2";
		AppLogUtils.setRegister("phone", true);
		assertTrue(appLog().isEmpty());

		TwBaseInfo.gChannelId = "1";
		AppLogUtils.setRegister("phone", true);
		AppLogUtils.setPurchase("gem", "order1", "p1", 6, "shop", "gems", true, 1);
		AppLogUtils.setCheckout("gem", "order1", "buy", 6, false, "CNY", "gem", true);
		// onEventV3Bundle is an instance method, hence the new AppLogUtils().
		new AppLogUtils().onEventV3Bundle("level_up", new Bundle());
		List<String> lines = appLog();
		assertEquals(4, lines.size());
		// The list is printed by Arrays.asList's toString, so setRegister("phone", true) logs
		// "setRegister [phone, true]".
		assertEquals("setRegister [phone, true]", lines.get(0));
		assertTrue(lines.get(1).startsWith("setPurchase [gem, order1, p1, 6"));
		assertTrue(lines.get(2).startsWith("setCheckout [gem, order1, buy, 6"));
		// A Bundle's string form is not fixed, so only the prefix is checked, with the line itself
		// as the failure message.
		assertTrue(lines.get(3), lines.get(3).startsWith("onEventV3Bundle level_up "));
	}

	@Test
	public void setDebugTurnsTheSenderOnOnlyWhenDebugIsSet() {
		// Without JRTTAPPLOG_DEBUG in the meta-data, setDebug logs nothing at all.
		AppLogUtils.setDebug(context);
		assertTrue(appLog().isEmpty());

		metaData().putBoolean("JRTTAPPLOG_DEBUG", true);
		AppLogUtils.setDebug(context);
		List<String> lines = appLog();
		// The second line starting with "EventsSender enable true host " shows that the sender was
		// switched on after its host line was logged.
		assertEquals(2, lines.size());
		assertTrue(lines.get(1), lines.get(1).startsWith("EventsSender enable true host "));
	}
}
