/*
 * Applies a named string operation to one parsed SMS value and returns the outcome. The
 * comparisons return a Boolean, and substring, concatenation, case change, trim and replacement
 * return a String. toStringList returns a StringBuffer. The expression is keyName, method, then
 * the method's parameters, all separated by commas, and any exception caught during the operation
 * yields null.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

import org.json.JSONObject;

/**
 * 处理value或者表达式中包含java.lang.String 类型对象的
 * 规则
 * 
 */
public class StringRule extends Rule {

	/**
	 * 截取value在指定范围的字符串并返回
	 */
	private static final String SUBSTR = "substr";

	private static final String EQUALS = "equals";

	private static final String EQUALSIGNORECASE = "equalsIgnoreCase";

	private static final String STARTSWITH = "startsWith";

	private static final String ENDSWITH = "endsWith";

	private static final String CONTAINS = "contains";

	private static final String CONCAT = "concat";

	private static final String TOLOWERCASE = "toLowerCase";

	private static final String TOUPPERCASE = "toUpperCase";

	private static final String TRIM = "trim";

	private static final String REPLACE = "replace";
	
	private static final String REPLACEFIRST = "replaceFirst";
	
	private static final String REPLACEALL = "replaceAll";
	
	
	/**
	 * 字符串转list
	 */
	private static final String TOSTRINGLIST = "toStringList";
	

	@Override
	public Object parse(String keyPrefix, String exp,
			Map<String, Object> smsResultMap,JSONObject config) {
		// The limit -1 keeps trailing empty fields, so name,replace,a, replaces a with the empty
		// string. Parameters are not trimmed, so a space after a comma becomes part of them, and
		// no parameter can contain a comma.
		String[] expSplit = exp.split(",", -1);
		Object returnValue = null;
		String keyName = expSplit[0].trim();
		Object valueObj = smsResultMap.get(keyPrefix+keyName);
		if (valueObj == null) {
			RuleEngineUtils.logWarn(StringRule.class.getSimpleName(),
					"key值为null");
			return returnValue;
		}
		String valueStr = valueObj.toString();
		try {
			String methodName = expSplit[1].trim();
			String param="";
			String param1="";
			
			switch (methodName) {
			
			
			case SUBSTR:
				// Indexes follow String.substring: value abcdef with name,substr,1,3 gives bc, and
				// with name,substr,2 gives cdef. Out-of-range indexes throw and give null.
				int startIndex = Integer.valueOf(expSplit[2].trim());
				if(expSplit.length>3){
					int endIndex = Integer.valueOf(expSplit[3].trim());
					returnValue= valueStr.substring(startIndex, endIndex);
				}else{
					returnValue= valueStr.substring(startIndex);
				}
				break;
			// A false comparison result is turned into null by Rule.excute.
			case EQUALS:
				param = expSplit[2];
				returnValue = valueStr!=null? valueStr.equals(param):false;
				break;
			case EQUALSIGNORECASE:
				param = expSplit[2];
				returnValue = valueStr!=null?valueStr.equalsIgnoreCase(param):false;
				break;
			case STARTSWITH:
				param = expSplit[2];
				returnValue = valueStr!=null? valueStr.startsWith(param):false;
				break;
			case ENDSWITH:
				param = expSplit[2];
				returnValue = valueStr!=null? valueStr.endsWith(param):false;
				break;
			case CONTAINS:
				param = expSplit[2];
				returnValue = valueStr!=null? valueStr.contains(param):false;
				break;
			case CONCAT:
				param = expSplit[2];
				returnValue = valueStr!=null?valueStr.concat(param):null;
				break;
			case TOLOWERCASE:
				returnValue = valueStr!=null?valueStr.toLowerCase():null;
				break;
			case TOUPPERCASE:
				returnValue = valueStr!=null?valueStr.toUpperCase():null;
				break;				
			case TRIM:
				returnValue = valueStr!=null?valueStr.trim():null;
				break;
			// replace substitutes literal text, while replaceAll and replaceFirst treat the first
			// parameter as a regular expression.
			case REPLACE:
				param = expSplit[2];
				param1 = expSplit[3];
				returnValue = (param!=null && param1!=null? valueStr.replace(param, param1):null);
				break;
			case REPLACEALL:
				param = expSplit[2];
				param1 = expSplit[3];
				returnValue = (param!=null && param1!=null? valueStr.replaceAll(param, param1):null);
				break;
			case REPLACEFIRST:
				param = expSplit[2];
				param1 = expSplit[3];
				returnValue = (param!=null && param1!=null? valueStr.replaceFirst(param, param1):null);
				break;			
			case TOSTRINGLIST:{
				/*
				 *  2：分割符
				 *  3：每项前的标识
				 *  4：结尾符，如果是newline，改成换行符\n
				 *  5：编号方式，num为数字，alpha为字母
				 */
				String regex = expSplit[2];
				String markStr = expSplit[3];
				String endStr =   expSplit[4];
				if (RuleConst.SPECIAL_SIGN_NEWLINE.equals(endStr)) {
					endStr = "\n";
				}
				String numType =  expSplit[5];

				// The separator is a regular expression, and split drops trailing empty items.
				String[] arr = valueStr.split(regex);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < arr.length; i++) {
					String str = null;
					String value = arr[i];
					switch (numType) {
					case RuleConst.ITEM_SIGN_NUMBER:
						str = String.valueOf(i + 1);
						break;
					case RuleConst.ITEM_SIGN_ALPHA:
						str = String.valueOf((char) (i + 'a'));
						break;
					default:
						break;
					}
					// Each item is built as mark, space, number with a dot, value, then end. Value
					// x;y with k,toStringList,;,-,newline,num gives "- 1.x" then "- 2.y", each
					// followed by a newline. An unrecognised numbering type leaves out the number
					// and the dot. With alpha, the first item gets a, the second b, and so on by
					// character code.
					sb.append(markStr).append(" ").append(str == null ? "" : str + ".").append(value).append(endStr);
				}
				returnValue = sb;
				break;
			}				
			default:
				RuleEngineUtils.logWarn(StringRule.class.getSimpleName(), "暂不支持方法名:"+methodName);			
			}
		} catch (Exception e) {
			RuleEngineUtils.logError(StringRule.class.getSimpleName(), "解析出错:"+e.getMessage());
		}
		return returnValue;
	}

	@Override
	public String getRuleName() {
		return "string";
	}

}
