/*
 * Tests a value parsed from an SMS against a regular expression, or extracts part of it. parse
 * splits exp on commas, reads the value under keyPrefix + keyName, and runs the pattern on the
 * value's string form.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用正则表达式判断或提取短信解析出的value
 * 
 */
public class RegexRule extends Rule {

	/**
	 * 整个value是否匹配
	 */
	private static final String MATCHES = "matches";

	/**
	 * 提取第一个匹配,或其第n组
	 */
	private static final String FIND = "find";

	/**
	 * exp is keyName,matches,pattern or keyName,find,pattern[,group]. The pattern is not trimmed
	 * and can't contain a comma. An unknown method or any exception gives null.
	 */
	@Override
	public Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject config) {
		String[] expSplit = exp.split(",");
		String keyName = expSplit[0].trim();
		Object valueObj = smsResultMap.get(keyPrefix + keyName);
		if (valueObj == null) {
			RuleEngineUtils.logWarn(RegexRule.class.getSimpleName(), "key值为null");
			return null;
		}
		String valueStr = valueObj.toString();
		try {
			String methodName = expSplit[1].trim();
			switch (methodName) {
			case MATCHES:
				// matches needs the whole value to match, so \d+ gives true for 123 but false for
				// a123.
				return Pattern.matches(expSplit[2], valueStr);
			case FIND:
				Matcher matcher = Pattern.compile(expSplit[2]).matcher(valueStr);
				if (!matcher.find())
					return null;
				// The optional fourth field picks a group. For 余额(\d+) on 您的余额50元, no group gives
				// 余额50 and group 1 gives 50. An out-of-range group or a bad number throws and ends
				// in null.
				return expSplit.length > 3 ? matcher.group(Integer.valueOf(expSplit[3].trim())) : matcher.group();
			default:
				RuleEngineUtils.logWarn(RegexRule.class.getSimpleName(), "暂不支持方法名:" + methodName);
			}
		} catch (Exception e) {
			RuleEngineUtils.logError(RegexRule.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
		return null;
	}

	@Override
	public String getRuleName() {
		return "regex";
	}
}
