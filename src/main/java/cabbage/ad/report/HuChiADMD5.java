/*
 * Builds a request signature: md5 sorts a parameter map by key, joins non-empty values as
 * key=value pairs with &, appends the app key, lowercases the whole string and hashes it. getMD5
 * computes the MD5 bytes and digest turns them into 32 lowercase hex characters.
 */
package cabbage.ad.report;

import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HuChiADMD5 {
	static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Example: {b=2, a=1, c=""} with key K gives a=1&b=2, then a=1&b=2K, lowercased to a=1&b=2k
	 * before hashing; at least one value must survive the skip, or deleteCharAt runs on an empty
	 * builder and throws.
	 */
	public static String md5(Map<String, Object> params,String APPKey) {
		List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());

		Collections.sort(entries ,new Comparator<Map.Entry<String, Object>>() {

			//根据key值的字母顺序排序
			@Override
			public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		Log.d("HuChi"," 签名前排序 :"+entries.toString());

		StringBuilder inputBuilder = new StringBuilder();
		for (Map.Entry<String,Object> entry : entries) {
			if(entry.getKey() == null && entry.getKey() =="") continue;
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == "null" || value == "" || value == null || String.valueOf(value).length() == 0) // 跳过空值
				continue;
			inputBuilder.append(key + "=" + params.get(key) + "&");
		}
		// 去最后个&
		inputBuilder.deleteCharAt(inputBuilder.length()-1);
		// 拼 appKey
		inputBuilder.append(APPKey);
		String result = inputBuilder.toString().toLowerCase();
		result = getMD5(result).trim();
		Log.i("HuChi_签名_Trim", result);

		return result;
	}

	/**
	 * 生成32位MD5摘要
	 */
	private static final String getMD5(String string) {
		try {
			// Uses the platform default charset, so non-ASCII input hashes as whatever bytes that
			// charset yields.
			byte[] btInput = string.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			return digest(mdInst);
		} catch (final Exception e) {
			System.out.println("Error:" + e.getMessage());
			return null;
		}
	}

	private static String digest( MessageDigest md) {
		byte[] mds = md.digest();
		int len = mds.length;
		char[] ch = new char[len * 2];
		int k = 0;
		for (int i = 0; i < len; i++) {
			byte b = mds[i];
			// b is sign-extended to int, so >>> 4 plus the 0xf mask keeps just the high nibble:
			// byte 0xA5 gives 'a' then '5'.
			ch[k++] = hexDigits[b >>> 4 & 0xf];
			ch[k++] = hexDigits[b & 0xf];
		}
		return new String(ch);
	}

}
