/*
 * Entry point of the rule engine. An expression of the form name(content) is split, the name
 * selects a rule instance registered when the class loads, and that rule's excute runs on the
 * content against the prefixed SMS values. The log helpers write to the Android log only while
 * RuleConst.openLog is true.
 */
package cn.com.xy.sms.sdk.Iservice;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行该引擎对外操作接口<br>
 * <li>调用excute方法执行规则引擎</li>
 * 
 * 
 */
public class RuleEngineUtils {

	/**
	 * 记录规则名称对应的规则类
	 */
	private static final Map<String, Rule> ruleMap = new HashMap<String, Rule>();

	/**
	 * 初始化规则表达式和规则类的对应关系
	 */
	private static final Class[] ruleClazz = { ListRule.class,
		MapRule.class,
		DateRule.class, 
		NumberRule.class,
		RegexRule.class,StringRule.class};

	static {
		// Each class is instantiated once through its no-argument constructor and keyed by
		// getRuleName. A class that fails to instantiate is skipped, and a repeated name keeps the
		// last instance.
		for (Class clazz : ruleClazz) {
			try {
				Rule rule = (Rule) clazz.newInstance();
				ruleMap.put(rule.getRuleName(), rule);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行规则引擎, 返回规则表达式处理后的结果
	 *
	 * @param keyPrefix  规则的key前缀
	 * @param ruleValue       属性规则值
	 * @param smsResultMap  属性规则的参数盒子
	 * @return 属性规则处理结果
	 */
	public static Object excute(String keyPrefix, String ruleValue,Map<String, Object> smsResultMap) {
		Object returnValue = null;
		if (ruleValue == null) {
			logWarn("RuleEngineUtils", "ruleValue为空");
		} else {
			String exp = ruleValue.trim();
			int index = exp.indexOf("(");
			if (index != -1) {
				// 得到规则名称和规则内容
				String ruleName = exp.substring(0, index).trim();
				// Assumes the expression ends with the closing bracket: string(content, trim)
				// gives the name string and the content "content, trim". An expression without an
				// opening bracket returns null with no log.
				String ruleContent = exp.substring(index + 1, exp.length() - 1)
						.trim();
				// 获取对应的规则类
				Rule rule = ruleMap.get(ruleName);
				if (rule == null) {
					logError("RuleEngineUtils", "没有注册对应规则类:"+exp);
				} else {
					logInfo("RuleEngineUtils", "处理规则类:"+rule.getClass().getName());
					returnValue = rule.excute(keyPrefix, ruleContent,smsResultMap);
				}
			}
		}
		return returnValue;
	}

	/**
	 * 输出info级别日志
	 * 
	 * @param tagName
	 * @param logContent
	 */
	public static void logInfo(String tagName, String logContent) {
		if (RuleConst.openLog) {
			Log.i(tagName, logContent);
		}
	}

	/**
	 * 输出error级别日志
	 * 
	 * @param tagName
	 * @param logContent
	 */
	public static void logError(String tagName, String logContent) {
		if (RuleConst.openLog) {
			Log.e(tagName, logContent);
		}
	}
	
	/**
	 * 输出warn级别日志
	 * 
	 * @param tagName
	 * @param logContent
	 */
	public static void logWarn(String tagName, String logContent) {
		if (RuleConst.openLog) {
			Log.w(tagName, logContent);
		}
	}
}
