/*
 * Drives each rule through RuleEngineUtils.excute with a map of parsed values and checks the
 * results. Failures, unknown methods and false checks all come back as null. Config files for the
 * map and list rules are written once before any test runs, and the log test turns
 * RuleConst.openLog on only inside its own try block.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.xy.sms.sdk.dex.DexUtil;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * 规则引擎各规则的测试, through RuleEngineUtils.excute
 */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineUtilsTest {

	/**
	 * JUnit makes a fresh instance for each test method, so each test starts with an empty map.
	 * Within one test, keys set by earlier calls stay.
	 */
	private final Map<String, Object> sms = new HashMap<String, Object>();

	/** Writes a text file and stores it as a rule file in the folder. */
	static void writeRuleFile(String folder, String name, String text) throws Exception {
		// writeToObj turns the .txt copy into the file at the name's path, which readKryo reads
		// back. The .txt file stays beside it.
		File dir = new File(folder);
		dir.mkdirs();
		File textFile = new File(dir, name + ".txt");
		Files.write(textFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
		RuleFileUtils.writeToObj(textFile.getPath(), new File(dir, name).getPath());
	}

	/**
	 * The files are written before any test because MapRule keeps the first config it loads for
	 * the whole process. The list tests look up the banks key, ICBC,CCB.
	 */
	@BeforeClass
	public static void writeConfigs() throws Exception {
		writeRuleFile(DexUtil.getFilePath("map"), "RULE_list.obj", "{\"banks\":\"ICBC,CCB\"}");
		writeRuleFile(DexUtil.getFilePath("map"), "RULE_map.obj", "{\"bank\":{\"95588\":\"ICBC\"}}");
	}

	private Object run(String rule, String key, Object value) {
		sms.put(key, value);
		return RuleEngineUtils.excute("", rule, sms);
	}

	@Test
	public void dispatchesToTheNamedRule() {
		assertEquals("A1", run("string(code,trim)", "code", " A1 "));
		// A null rule, a name without parentheses and an unknown rule name all give null.
		assertNull(RuleEngineUtils.excute("", null, sms));
		assertNull(run("string", "code", "A1"));
		assertNull(run("foo(code)", "code", "A1"));
		// The value is looked up under prefix plus key name, so p_code is found for code.
		sms.put("p_code", "B2");
		assertEquals("B2", RuleEngineUtils.excute("p_", "string(code,trim)", sms));
	}

	@Test
	public void stringChecksGiveTrueOrNull() {
		assertEquals(true, run("string(code,equals,A1)", "code", "A1"));
		// equals is case-sensitive, and the false check comes back as null.
		assertNull(run("string(code,equals,a1)", "code", "A1"));
		assertEquals(true, run("string(code,equalsIgnoreCase,a1)", "code", "A1"));
		assertEquals(true, run("string(code,startsWith,A)", "code", "A1"));
		assertEquals(true, run("string(code,endsWith,1)", "code", "A1"));
		assertEquals(true, run("string(code,contains,1)", "code", "A1"));
	}

	@Test
	public void stringTransforms() {
		assertEquals("BC", run("string(code,substr,1,3)", "code", "ABCD"));
		assertEquals("BCD", run("string(code,substr,1)", "code", "ABCD"));
		assertEquals("ABCDx", run("string(code,concat,x)", "code", "ABCD"));
		assertEquals("abcd", run("string(code,toLowerCase)", "code", "ABCD"));
		assertEquals("ABCD", run("string(code,toUpperCase)", "code", "abcd"));
		assertEquals("b1b2", run("string(code,replace,a,b)", "code", "a1a2"));
		// An empty last field replaces with nothing. replaceAll and replaceFirst take the third
		// field as a regex.
		assertEquals("12", run("string(code,replace,a,)", "code", "a1a2"));
		assertEquals("a#a#", run("string(code,replaceAll,\\d,#)", "code", "a1a2"));
		assertEquals("a#a2", run("string(code,replaceFirst,\\d,#)", "code", "a1a2"));
	}

	@Test
	public void stringRuleErrorsGiveNull() {
		// substr 1,9 on a four-letter value throws and gives null. A missing argument, an unknown
		// method and an absent key also give null.
		assertNull(run("string(code,substr,1,9)", "code", "ABCD"));
		assertNull(run("string(code,equals)", "code", "ABCD"));
		assertNull(run("string(code,reverse)", "code", "ABCD"));
		assertNull(RuleEngineUtils.excute("", "string(missing,trim)", sms));
	}

	@Test
	public void toStringListNumbersTheItems() {
		// Each item is written as the prefix, a space, a number or letter with a dot, the item,
		// and then the separator. The separator follows the last item too, and newline stands for
		// a line break.
		assertEquals("* 1.x\n* 2.y\n", run("string(items,toStringList,;,*,newline,num)", "items", "x;y").toString());
		assertEquals("- a.x;- b.y;", run("string(items,toStringList,\\|,-,;,alpha)", "items", "x|y").toString());
	}

	@Test
	public void dateFormats() {
		assertEquals("2024-03-05 14:30", run("date(time,format,yyyyMMddHHmm,yyyy-MM-dd HH:mm)", "time", "202403051430"));
		// sysdate stands for the current time, so the current year is expected.
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), run("date(time,format,yyyyMMdd,yyyy)", "time", "sysdate"));
		// A value that does not fit the input pattern gives null, and so does the unsupported
		// parse method.
		assertNull(run("date(time,format,yyyyMMddHHmm,yyyy)", "time", "bad"));
		assertNull(run("date(time,parse,yyyy)", "time", "2024"));
	}

	@Test
	public void listExistByPattern() {
		assertEquals(true, run("list(bank,exist,banks,eq)", "bank", "CCB"));
		// eq needs a whole item, like a part of one, and start and end a prefix or suffix. CB is
		// inside CCB but begins no item. An unknown mode or config key gives null.
		assertNull(run("list(bank,exist,banks,eq)", "bank", "IC"));
		assertEquals(true, run("list(bank,exist,banks,like)", "bank", "CB"));
		assertEquals(true, run("list(bank,exist,banks,start)", "bank", "IC"));
		assertNull(run("list(bank,exist,banks,start)", "bank", "CB"));
		assertEquals(true, run("list(bank,exist,banks,end)", "bank", "BC"));
		assertNull(run("list(bank,exist,banks,near)", "bank", "CCB"));
		assertNull(run("list(bank,exist,cards,eq)", "bank", "CCB"));
	}

	@Test
	public void mapGetsTheConfiguredEntry() {
		assertEquals("ICBC", run("map(phone,get,bank)", "phone", "95588"));
		assertNull(run("map(phone,get,bank)", "phone", "10086"));
		assertNull(run("map(phone,get,city)", "phone", "95588"));
		assertNull(run("map(phone,put,bank)", "phone", "95588"));
	}

	@Test
	public void numberComparesAsBigDecimal() {
		// 100.00 equals 100 because compareTo ignores scale. A non-number, or an unknown method
		// such as ne, gives null.
		assertEquals(true, run("number(amount,eq,100)", "amount", "100.00"));
		assertEquals(true, run("number(amount,gt,100)", "amount", "100.5"));
		assertNull(run("number(amount,gt,100)", "amount", "100"));
		assertEquals(true, run("number(amount,ge,100)", "amount", "100"));
		assertEquals(true, run("number(amount,lt,100)", "amount", "99"));
		assertEquals(true, run("number(amount,le,100)", "amount", "100"));
		assertNull(run("number(amount,gt,100)", "amount", "lots"));
		assertNull(run("number(amount,ne,100)", "amount", "1"));
	}

	@Test
	public void regexMatchesAndFinds() {
		assertEquals(true, run("regex(body,matches,\\d+)", "body", "123"));
		assertNull(run("regex(body,matches,\\d+)", "body", "a123"));
		assertEquals("余额50", run("regex(body,find,余额(\\d+))", "body", "您的余额50元"));
		assertEquals("50", run("regex(body,find,余额(\\d+),1)", "body", "您的余额50元"));
		assertNull(run("regex(body,find,余额(\\d+),1)", "body", "无"));
		// A lone ( is an unclosed group, so compiling it throws and the result is null.
		assertNull(run("regex(body,find,(,1)", "body", "("));
	}

	@Test
	public void logsOnlyWhenOpened() {
		run("foo(code)", "code", "A1");
		assertTrue(ShadowLog.getLogsForTag("RuleEngineUtils").isEmpty());
		// Logging is off by default, so the first run adds nothing. Inside the try the unknown
		// rule logs at ERROR and the trim rule at INFO, and finally turns logging off again for
		// the other tests.
		RuleConst.openLog = true;
		try {
			run("foo(code)", "code", "A1");
			run("string(code,trim)", "code", "A1");
		} finally {
			RuleConst.openLog = false;
		}
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("RuleEngineUtils").get(0).type);
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("RuleEngineUtils").get(1).type);
	}
}
