package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 该抽象类为规则引擎中规则类的基类
 * 
 */
public abstract class Rule {

	/**
	 * 执行该规则<br>
	 * 参数说明<br>
	 * <li>keyPrefix - 短信参数key的前缀</li>
	 * <li>exp - 规则内容（规则表达式格式为规则名(规则内容)，该方法只负责规则内容的解析）</li>
	 * <li>smsResultMap - 存放短信解析出的参数Key-Value对，Value类型为java.lang.Object</li>
	 * 
	 * 返回值说明
	 * 
	 * @return 规则正确执行后的返回值<br>
	 *         - 若该规则是判定类的规则，则符合时返回true，<br>
	 *         否者为null</br>
	 *         ;若该规则是提取类的规则，则返回规则解析后得到的值<br>
	 * 
	 */
	public Object excute(String keyPrefix, String exp, Map<String, Object> smsResultMap) {
		// The base rule takes no configuration, so parse gets null. A false Boolean becomes null,
		// so a failed check and a missing value look the same to callers.
		Object obj = parse(keyPrefix, exp, smsResultMap, null);
		Object returnValue = null;
		if (obj instanceof Boolean) {
			Boolean b = (Boolean) obj;
			if (b)
				returnValue = obj;
		} else
			returnValue = obj;
		return returnValue;
	}

	/**
	 * 
	 * 解析exp中的规则具体表示
	 * 
	 * 参数说明<br>
	 * <li>exp规则内容，内容格式依据该规则方法名而定</li>
	 * <li>smsResultMap当前的解析出的短信关键信息</li>
	 * <li>config规则配置</li>
	 * 
	 * @return 解析结果
	 */
	public abstract Object parse(String keyPrefix, String exp, Map<String, Object> smsResultMap, JSONObject config);
	
	/**
	 * 
	 * 获取该规则名称
	 * 
	 * @return 规则名称
	 */
	public abstract String getRuleName();
}
