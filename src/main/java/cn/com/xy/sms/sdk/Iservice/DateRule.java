/*
 * Reformats a date held in the parsed SMS values. The expression gives the value's key, the method
 * name, and the source and target date patterns, and the result is either the reformatted string
 * or null.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供属性规则解析中日期处理解析方法
 * 
 */
public class DateRule extends Rule {

	/**
	 * 参数说明<br>
	 * <li>参数keyName对应sms解析后短信参数值为日期类型值</li>
	 * <li>参数methodName为表达式可执行的方法名</li>
	 * <li>参数prams通过逗号分割的目标方法参数</li>
	 */
	private static final String FORMAT = "format";

	/**
	 * 返回当前系统日期
	 */
	private static final String SYSDATE = "sysdate";

	@Override
	public Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject config) {
		String[] expSplit = exp.split(",");
		String keyName = expSplit[0].trim();
		// Keys are looked up with the caller's prefix prepended; a missing value returns null
		// before any parsing.
		Object valueObj = smsResultMap.get(keyPrefix + keyName);
		if(valueObj == null)
			return null;
		String valueStr = valueObj.toString();
		try {
			String methodName = expSplit[1].trim();
			SimpleDateFormat targetSdf;
			SimpleDateFormat sourceSdf ;
			switch (methodName) {
			case FORMAT:
				String sourceFormat = expSplit[2].trim();
                String targetFormat = expSplit[3].trim();
								
				sourceSdf = new SimpleDateFormat(sourceFormat); 
				Date date;
				// The literal value sysdate takes the current time, so the source pattern is built
				// but not applied to anything.
				if(SYSDATE.equals(valueStr)){
					date = new Date();
				}else{
					date = sourceSdf.parse(valueStr);
				}			
				targetSdf = new SimpleDateFormat(targetFormat);
				return  targetSdf.format(date);

			default:
				RuleEngineUtils
						.logWarn(DateRule.class.getSimpleName(), "暂不支持方法名:" + methodName);
			}
		} catch (Exception e) {
			// Too few expression fields, an invalid pattern or an unparsable value all end up here
			// and give null.
			RuleEngineUtils.logError(DateRule.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
		return null;

	}

	@Override
	public String getRuleName() {
		return "date";
	}
}
