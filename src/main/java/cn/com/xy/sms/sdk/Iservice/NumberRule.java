package cn.com.xy.sms.sdk.Iservice;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 将短信解析出的value作为数值进行比较
 * 
 */
public class NumberRule extends Rule {

	private static final String GT = "gt";

	private static final String GE = "ge";

	private static final String LT = "lt";

	private static final String LE = "le";

	/**
	 * exp is keyName,method,number with method eq, gt, ge, lt or le. The value and the number are
	 * compared as BigDecimal. An unknown method or any exception gives null.
	 */
	@Override
	public Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject config) {
		String[] expSplit = exp.split(",");
		String keyName = expSplit[0].trim();
		Object valueObj = smsResultMap.get(keyPrefix + keyName);
		if (valueObj == null) {
			RuleEngineUtils.logWarn(NumberRule.class.getSimpleName(), "key值为null");
			return null;
		}
		try {
			String methodName = expSplit[1].trim();
			int compare = new BigDecimal(valueObj.toString().trim()).compareTo(new BigDecimal(expSplit[2].trim()));
			switch (methodName) {
			case RuleConst.EQ:
				return compare == 0;
			case GT:
				return compare > 0;
			case GE:
				return compare >= 0;
			case LT:
				return compare < 0;
			case LE:
				return compare <= 0;
			default:
				RuleEngineUtils.logWarn(NumberRule.class.getSimpleName(), "暂不支持方法名:" + methodName);
			}
		} catch (Exception e) {
			RuleEngineUtils.logError(NumberRule.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
		return null;
	}

	@Override
	public String getRuleName() {
		return "number";
	}
}
