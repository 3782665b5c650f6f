/*
 * Checks whether a parsed SMS value matches an entry of a named comma-separated list. The lists
 * come from a configuration object that is loaded once from a serialized file. The inherited
 * execution fetches that configuration through getConfigInfo and passes it to parse. Parse splits
 * the expression keyName, exist, listKey, pattern to choose the list and the comparison. A match
 * returns true and no match returns false, which the inherited execution turns into null.
 */
package cn.com.xy.sms.sdk.Iservice;

import cn.com.xy.sms.sdk.dex.DexUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断短信解析出的value是否在某个配置值列中
 * 
 */
public class ListRule extends ConfigableRule {
	/**
	 * 参数说明<br>
	 * <li>参数keyName为短信解析的参数名</li>
	 * <li>参数methodName为对应该规则的方法名</li>
	 * <li>参数listKey对应配置文件中的key</li>
	 * <li>参数pattern支持eq(等于),like(包含),start(以...开头),end(以...结尾)</li>
	 */
	private static final String EXIST = "exist";

	private static final String listRulePath = DexUtil.getFilePath("map") + "RULE_list.obj";
	/**
	 * Set only after a successful load, so a failed read is retried on the next call; volatile
	 * lets the unsynchronized check in getConfigInfo see the update.
	 */
	private static volatile boolean isLoadListCfg = false;
	private static JSONObject listConfig = null;

	private static synchronized void initListConfig() {
		if (!isLoadListCfg) {
			try {
			    listConfig = new JSONObject(RuleFileUtils.readKryo(listRulePath));
				isLoadListCfg = true;
			} catch (Exception e) {
				RuleEngineUtils.logError(ListRule.class.getSimpleName(), "读取配置失败.");
			}
		}
	}

	@Override
	public Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject configMap) {
		String[] expSplit = exp.split(",");
		try {
			String keyName = expSplit[0].trim();
			Object valueObj = smsResultMap.get(keyPrefix + keyName);
			if (valueObj == null) {
				RuleEngineUtils.logWarn(ListRule.class.getSimpleName(), "key值为null");
				return null;
			}
			String valueStr = valueObj.toString();
			String methodName = expSplit[1].trim();
			String listKey = expSplit[2].trim();
			String pattern = expSplit[3].trim();
			List<String> tempList = this.getList(configMap, listKey);
			switch (methodName) {
			case EXIST:
				switch (pattern) {
				case RuleConst.EQ:
					// Exact match against a whole list entry; entries are not trimmed, so spaces
					// around commas in the configuration become part of the entry.
					return tempList.contains(valueStr);
				// The check is whether the list entry contains the SMS value: with list abc,def
				// and value bc, like is true while start is false.
				case RuleConst.LIKE:
					for (String str : tempList) {
						if (str.indexOf(valueStr) > -1) {
							return true;
						}
					}
					return false;
				case RuleConst.START:
					for (String str : tempList) {
						if (str.startsWith(valueStr)) {
							return true;
						}
					}
					return false;
				case RuleConst.END:
					for (String str : tempList) {
						if (str.endsWith(valueStr)) {
							return true;
						}
					}
					return false;
				default:
					RuleEngineUtils.logWarn(
							ListRule.class.getSimpleName(),
							"表达式:" + exp + "\n"
									+ "配置不正确");
					return false;
				}
			default:
				RuleEngineUtils.logWarn(ListRule.class.getSimpleName(), "暂不支持方法名:" + methodName);
			}
		} catch (Exception e) {
			RuleEngineUtils.logError(ListRule.class.getSimpleName(), "解析出错:" + e.getMessage());
		}
		return null;
	}

	/**
	 * 获取配置中key对应的配置值
	 * 
	 * @param configMap
	 *            配置文件内容
	 * @param key
	 *            配置文件中的key
	 * @return 配置值按逗号分割后的列表
	 */
	private List<String> getList(JSONObject configMap, String key) {
		List<String> temp = null;
		try {
			// A missing key makes getString throw and this method returns null. The contains call
			// or loop in parse then throws into its outer catch, which gives null.
			String str = configMap.getString(key);
			if (str == null) {
				RuleEngineUtils.logWarn(ListRule.class.getSimpleName(), "配置中没有为key[" + key + "]配置value:");
			} else {
				temp = Arrays.asList(str.split(","));
			}
		} catch (JSONException e) {
			RuleEngineUtils.logError(ListRule.class.getSimpleName(),
					"配置解析失败:" + e.getLocalizedMessage());
		}
		return temp;
	}

	@Override
	public String getRuleName() {
		return "list";
	}

	@Override
	protected JSONObject getConfigInfo() {
		if (!isLoadListCfg)
			initListConfig();
		return listConfig;
	}
}
