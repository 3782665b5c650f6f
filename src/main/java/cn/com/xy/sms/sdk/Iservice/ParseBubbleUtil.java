package cn.com.xy.sms.sdk.Iservice;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行短信气泡中的action配置
 * 
 */
public class ParseBubbleUtil {

	/**
	 * extend entries are put into smsResultMap under keyPrefix. Each string value of each action
	 * that a rule gives a result for is replaced by that result; the actions go as JSON text under
	 * resultKeyPrefix + "ADACTION". Text that is not a JSON array of objects is logged and puts
	 * nothing.
	 */
	public static void executeActionService(String keyPrefix, String actionJson, Map<String, Object> smsResultMap,
			String resultKeyPrefix, Map<String, String> extend) {
		for (Map.Entry<String, String> entry : extend.entrySet()) {
			smsResultMap.put(keyPrefix + entry.getKey(), entry.getValue());
		}
		try {
			// The parsed array is a copy of the text, so its objects are changed in place.
			JSONArray actions = new JSONArray(actionJson);
			for (int i = 0; i < actions.length(); i++) {
				JSONObject action = actions.getJSONObject(i);
				Iterator<String> keys = action.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = action.get(key);
					Object ruleValue = value instanceof String
							? RuleEngineUtils.excute(keyPrefix, (String) value, smsResultMap) : null;
					if (ruleValue != null)
						action.put(key, ruleValue);
				}
			}
			smsResultMap.put(resultKeyPrefix + "ADACTION", actions.toString());
		} catch (JSONException e) {
			RuleEngineUtils.logError(ParseBubbleUtil.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
	}
}
