/*
 * Runs a rule that needs JSON configuration: the subclass supplies it, a null configuration yields
 * null with a warning, and otherwise parse receives it.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统一处需要进行规则配置的规则类
 * 
 */

public abstract class ConfigableRule extends Rule {

	/**
	 * 获取该规则的配置内容,其格式为json
	 * 
	 * @return 规则配置,没有配置时为null
	 */
	protected abstract JSONObject getConfigInfo();

	@Override
	public Object excute(String keyPrefix, String exp, Map<String, Object> smsResultMap) {
		Object obj = null;
		Object returnValue = null;
		JSONObject configObj = getConfigInfo();
		if (configObj == null) {
			RuleEngineUtils.logWarn(ConfigableRule.class.getSimpleName(), "没有进行相关配置.");
		} else {
			obj = parse(keyPrefix, exp, smsResultMap, configObj);
			// False is reported as null, while true and non-Boolean results pass through
			// unchanged.
			if (obj instanceof Boolean) {
				Boolean b = (Boolean) obj;
				if (b)
					returnValue = obj;
			} else
				returnValue = obj;
		}
		return returnValue;
	}
}
