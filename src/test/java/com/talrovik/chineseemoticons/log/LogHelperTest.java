/*
 * Checks that LogHelper.handleLog writes one entry per call under the given tag. Error, warn,
 * debug and info keep their level, while verbose is written as an error.
 */
package com.talrovik.chineseemoticons.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

	@Test
	public void eachLevelIsRoutedAndUnlistedLevelsGoOutAsErrors() {
		int[] levels = { Log.ERROR, Log.WARN, Log.DEBUG, Log.INFO, Log.VERBOSE };
		int[] written = { Log.ERROR, Log.WARN, Log.DEBUG, Log.INFO, Log.ERROR };
		for (int i = 0; i < levels.length; i++) {
			// A fresh tag each round keeps earlier rounds out of the count.
			LogHelper.handleLog(levels[i], "Level" + i, "message");
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Level" + i);
			assertEquals(1, logs.size());
			assertEquals(written[i], logs.get(0).type);
		}
	}
}
