package cn.com.xy.sms.sdk.dex;

import cn.com.xy.sms.sdk.Iservice.RuleEngineUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * SDK文件路径及配置文件更新<br>
 * The SDK's update server can't be had here: the folder {@code <xy.sdk.dir>/update/<type>/}
 * stands in for it.
 */
public class DexUtil {

	/**
	 * 获取某类SDK文件所在目录
	 * 
	 * @param type 文件类型,如map
	 * @return {@code <xy.sdk.dir>/<type>/},未设置xy.sdk.dir时为工作目录下
	 */
	public static String getFilePath(String type) {
		return System.getProperty("xy.sdk.dir", System.getProperty("user.dir")) + File.separator + type
				+ File.separator;
	}

	/**
	 * 检查配置文件更新: the file of the same name in the update folder of the type, if there is
	 * one, is copied over path; else path stays as it is.
	 */
	public static void checkUpdate(String path, String type) {
		File update = new File(getFilePath("update") + type, new File(path).getName());
		if (update.isFile()) {
			try {
				Files.copy(update.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				RuleEngineUtils.logError(DexUtil.class.getSimpleName(), "更新失败:" + e.getMessage());
			}
		}
	}
}
