package cn.com.xy.sms.sdk.Iservice;

/**
 * 规则引擎中一些常量
 *
 */
public class RuleConst {
	/**
	 * 等于
	 */
	public static final String EQ = "eq";
	/**
	 * 包含
	 */
	public static final String LIKE = "like";
	/**
	 * 以...开始
	 */
	public static final String START = "start";

	/**
	 * 以...结束
	 */
	public static final String END = "end";
	
	/**
	 * 列表项以数字编号：1，2，3...
	 */
	public static final String ITEM_SIGN_NUMBER = "num";
	
	/**
	 * 列表项以字母编号：a，b，c...
	 */
	public static final String ITEM_SIGN_ALPHA = "alpha";
	
	/**
	 * 特殊符号换行
	 */
	public static final String SPECIAL_SIGN_NEWLINE = "newline";
	
	/**
	 * 是否需要输出日志
	 */
	public static boolean openLog = false;
}
