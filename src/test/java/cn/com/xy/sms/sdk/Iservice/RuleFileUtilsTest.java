/*
 * Tests reading and writing rule files, the copy from the update folder, ParseBubbleUtil's action
 * service and RuleFileUtils.main. All files live under the directories DexUtil.getFilePath gives.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.com.xy.sms.sdk.dex.DexUtil;

import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 规则文件读写、配置更新及action服务的测试
 */
@RunWith(RobolectricTestRunner.class)
public class RuleFileUtilsTest {

	@Test
	public void writesAndReadsRuleFiles() throws Exception {
		RuleEngineUtilsTest.writeRuleFile(DexUtil.getFilePath("map"), "RULE_rw.obj", "a\nb");
		// Each line is read back with a trailing newline, so a\nb comes back as a\nb\n. A missing
		// file gives null.
		assertEquals("a\nb\n", RuleFileUtils.readKryo(DexUtil.getFilePath("map") + "RULE_rw.obj"));
		assertNull(RuleFileUtils.readKryo(DexUtil.getFilePath("map") + "RULE_none.obj"));
	}

	@Test
	public void emptyRuleFileIsUpdated() throws Exception {
		RuleEngineUtilsTest.writeRuleFile(DexUtil.getFilePath("update") + "map", "RULE_update.obj", "{}");
		new File(DexUtil.getFilePath("map")).mkdirs();
		String path = DexUtil.getFilePath("map") + "RULE_update.obj";
		// Writes a rule file that holds only a null string. The test expects the first read to
		// give null and the second to give the update folder's file of the same name, {} plus a
		// newline.
		Output output = new Output(new FileOutputStream(path));
		output.writeString(null);
		output.close();
		assertNull(RuleFileUtils.readKryo(path));
		assertEquals("{}\n", RuleFileUtils.readKryo(path));
	}

	@Test
	public void actionServiceComputesRuleValues() {
		Map<String, Object> sms = new HashMap<String, Object>();
		Map<String, String> extend = new HashMap<String, String>();
		extend.put("code", " A1 ");
		ParseBubbleUtil.executeActionService("p_", "[{\"code\":\"string(code,trim)\",\"n\":1,\"t\":\"text\"}]", sms, "r_",
				extend);
		assertEquals(" A1 ", sms.get("p_code"));
		// Only string values that a rule resolves change: code becomes A1, while the number and
		// the plain text stay. Extend values land under p_ unchanged.
		assertEquals("[{\"code\":\"A1\",\"n\":1,\"t\":\"text\"}]", sms.get("r_ADACTION"));

		// A JSON object, or an array holding a non-object, throws JSONException, so nothing is put
		// under x_ADACTION.
		ParseBubbleUtil.executeActionService("", "{\"a\":1}", sms, "x_", extend);
		ParseBubbleUtil.executeActionService("", "[1]", sms, "x_", extend);
		assertFalse(sms.containsKey("x_ADACTION"));
	}

	@Test
	public void mainPrintsTheActions() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			RuleFileUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[{\"date_reserved\":\"2121211\"}]", bytes.toString().trim());
	}
}
