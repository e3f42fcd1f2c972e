/*
 * String helpers for URLs and display text: percent-encoding of chosen characters, straightening
 * of typographic quotes, and mapping numbers to letters.
 */
package com.norritia.english.support.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	
	/**
	 * 将url中的空格转换成%20，其它的也可根据需求继续转换<br/>
	 * @param url
	 * @return
	 */
	public static String convertUrlToLegal(String url){
		// Only spaces and the ellipsis character are rewritten, the latter as its UTF-8 percent
		// form.
		return url.replace(" ","%20").replace("…","%E2%80%A6");
	}
	
	public static String convertTextToTranslatable(String translatableText){
		// Null or empty input yields an empty string with no leading space.
		if(TextUtils.isEmpty(translatableText)){
			translatableText = "";
		}else{
			translatableText = translatableText.replace("’", "'");
			translatableText = translatableText.replace("”", "\"");
			translatableText = translatableText.replace("“", "\"");
			
			// add a space as the prefix
			translatableText = " " + translatableText;
		}
		return translatableText;
	}
	
    
    
    
    /**
     * 把特殊字符转向成16进制
     * @param src
     * @return
     */
    public static String escape(String src) {
        List<String> excepts = new ArrayList<String>();
        excepts.add(".");
        excepts.add("_");
        excepts.add("/");
        excepts.add(":");
        excepts.add("%");
        int i;
        StringBuffer escaped = new StringBuffer();
        escaped.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            // True only for a space, since ch is one character long.
            if (" ".endsWith(String.valueOf(ch))) {
                escaped.append("%20");
            } else if (excepts.contains(String.valueOf(ch))) {
                escaped.append(ch);
            } else if (Character.isDigit(ch) || Character.isLowerCase(ch)
                    || Character.isUpperCase(ch)) {
                // isLowerCase and isUpperCase also accept non-ASCII letters, so 'é' is kept as is.
                escaped.append(ch);
            } else {
                // Everything else is UTF-8 percent-encoded, e.g. '?' becomes %3F.
                String encoded;
				try {
					encoded = URLEncoder.encode(String.valueOf(ch), "utf-8");
					escaped.append(encoded);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return src;
				}
                
            }
        }
        return escaped.toString();
    }
    
    /**
     * 根据序号获取字母，1对应A,2对应B，以此类推
     * @param index
     * @return
     */
    public static String getLetterByIndex(int index){
    	// Adds one less than the code of 'A', so 1 gives A and 26 gives Z; 0 gives '@'.
    	char c = (char)(index+64);
    	return String.valueOf(c);
    }
    
    
    
    
    
    
}
