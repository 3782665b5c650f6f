/*
 * Maps a value parsed from an SMS to an entry of a JSON config object. parse reads the value under
 * keyPrefix + keyName and, for the get method, looks up the value's text in the config object
 * named by the third field. getConfigInfo loads the config from the rule file on first use and
 * keeps it in static fields shared by every instance.
 */
package cn.com.xy.sms.sdk.Iservice;

import cn.com.xy.sms.sdk.dex.DexUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 将短信解析出的value映射为配置中对应的值
 * 
 */
public class MapRule extends ConfigableRule {
	/**
	 * 参数说明<br>
	 * <li>参数keyName为短信解析的参数名</li>
	 * <li>参数methodName为对应该规则的方法名</li>
	 * <li>参数mapKey对应配置文件中的key,其值为json对象</li>
	 */
	private static final String GET = "get";

	private static final String mapRulePath = DexUtil.getFilePath("map") + "RULE_map.obj";
	/**
	 * The file is loaded once per process, as in ListRule.
	 */
	private static volatile boolean isLoadMapCfg = false;
	private static JSONObject mapConfig = null;

	/**
	 * The flag is checked again under the lock so only one thread reads the file. After a failed
	 * read the flag stays false and mapConfig stays null, so the next call tries again.
	 */
	private static synchronized void initMapConfig() {
		if (!isLoadMapCfg) {
			try {
				mapConfig = new JSONObject(RuleFileUtils.readKryo(mapRulePath));
				isLoadMapCfg = true;
			} catch (Exception e) {
				RuleEngineUtils.logError(MapRule.class.getSimpleName(), "读取配置失败.");
			}
		}
	}

	/**
	 * exp is keyName,get,mapKey. The result is the entry of the mapKey object for the value, or
	 * null.
	 */
	@Override
	public Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject configMap) {
		String[] expSplit = exp.split(",");
		try {
			String keyName = expSplit[0].trim();
			Object valueObj = smsResultMap.get(keyPrefix + keyName);
			if (valueObj == null) {
				RuleEngineUtils.logWarn(MapRule.class.getSimpleName(), "key值为null");
				return null;
			}
			String methodName = expSplit[1].trim();
			switch (methodName) {
			case GET:
				// With config {"bank":{"95588":"ICBC"}}, exp phone,get,bank and value 95588, this
				// gives ICBC. A missing entry gives null, while a missing object throws and is
				// caught below.
				return configMap.getJSONObject(expSplit[2].trim()).optString(valueObj.toString(), null);
			default:
				RuleEngineUtils.logWarn(MapRule.class.getSimpleName(), "暂不支持方法名:" + methodName);
			}
		} catch (Exception e) {
			RuleEngineUtils.logError(MapRule.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
		return null;
	}

	@Override
	public String getRuleName() {
		return "map";
	}

	@Override
	protected JSONObject getConfigInfo() {
		if (!isLoadMapCfg)
			initMapConfig();
		return mapConfig;
	}
}
