/*
 * Null-tolerant string helpers. They cover emptiness checks, fallback to a default, UTF-8 URL
 * encode/decode that return "" on empty or failing input, and a formatter that fills {key}
 * placeholders from a map. The single-argument and varargs getSafeString forms route through the
 * two-argument form, and that form decides emptiness with isEmpty.
 */
package cn.garvevel.charger.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


    /**
     * 手机号长度
     */
    public static final int PHONE_NUM_SIZE = 11;

    /**
     * 判断字符串不为空
     *
     * @param string
     * @return
     */
    public static boolean isNotEmpty(String string) {
        // Whitespace-only strings such as " " count as not empty, since isEmpty checks only null
        // and length zero.
        return !isEmpty(string);
    }

    /**
     * 判断字符串为空
     *
     * @param string
     * @return
     */
    public static boolean isEmpty(String string) {
        return (string == null || string.length() == 0);
    }

    /**
     * 获取安全字符串（如空、null，怎返回""）
     *
     * @param string
     * @return
     */
    public static String getSafeString(String string) {
        // Same rule as the two-argument form, with "" as the fallback.
        return getSafeString(string, "");
    }

    /**
     * 获取安全字符串（如空、null，怎返回""）
     *
     * @param strings
     * @return
     */
    public static String getSafeStrings(String... strings) {
        // Null or empty parts contribute nothing; e.g. ("a", null, "", "b") gives "ab".
        StringBuilder ret = new StringBuilder();
        for (String str : strings) {
            ret.append(getSafeString(str, ""));
        }
        return ret.toString();
    }


    /**
     * 获取安全字符串（如空、null，怎返回""）
     *
     * @param string
     * @param defaultStr 默认字符串如果string为null是返回；
     * @return
     */
    public static String getSafeString(String string, String defaultStr) {
        // Both null and "" return defaultStr; e.g. getSafeString("", "-") returns "-".
        String retStr = defaultStr;
        if (isEmpty(string)) {
            retStr = defaultStr;
        } else {
            retStr = string;
        }
        return retStr;
    }


    /**
     * 返回字符串的URLEncoder
     *
     * @param string
     * @return
     */
    public static String urlEncode(String string) {
        String encodeStr = "";
        // Empty input returns "" without calling the encoder.
        if (isEmpty(string)) return encodeStr;
        try {
            // String.valueOf(UTF_8) yields the charset name "UTF-8" for the String overload; form
            // encoding turns a space into "+", and any failure returns "".
            encodeStr = URLEncoder.encode(string, String.valueOf(StandardCharsets.UTF_8));
        } catch (Exception e) {
            encodeStr = "";
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 返回字符串的URLDecoder
     *
     * @param string
     * @return
     */
    public static String urlDecode(String string) {
        String decodeStr = "";
        if (isEmpty(string)) return decodeStr;
        try {
            // Decoding turns "+" into a space; a malformed % sequence throws and is caught, so the
            // method returns "".
            decodeStr = URLDecoder.decode(string, String.valueOf(StandardCharsets.UTF_8));
        } catch (Exception e) {
            decodeStr = "";
            e.printStackTrace();
        }
        return decodeStr;
    }

    /**
     * 格式化字符串
     *
     * @param text   要格式化的字符串
     * @param params 要替换的参数
     * @return
     */
    public static String format(String text, Map<String, Object> params) {

        // 如果文本或参数为空，则返回原始文本
        if (StringUtils.isEmpty(text) ||
                params == null || params.isEmpty()) {
            // A null text comes back as "", and a text with no params comes back unchanged,
            // placeholders included.
            return  getSafeString(text);
        }

        StringBuilder result = new StringBuilder();

        // Matches "{" followed by one or more non-"}" characters and then "}", so "{}" is never a
        // placeholder and group 1 is the key.
        Pattern pattern = Pattern.compile("\\{([^}]+)\\}");
        Matcher matcher = pattern.matcher(text);

        int lastEnd = 0;
        // Copies the text between matches and swaps each known key; e.g. "Hi {name}, {x}" with
        // {name=Tom} gives "Hi Tom, {x}". Unknown keys, and keys mapped to null, keep their
        // braces.
        while (matcher.find()) {
            result.append(text, lastEnd, matcher.start());
            String nodePath = matcher.group(1);
            Object replacement = params.get(nodePath);
            if (replacement != null) {
                result.append(replacement);
            } else {
                result.append(matcher.group());
            }
            lastEnd = matcher.end();
        }
        // Appends the text after the last match, or the whole text when nothing matched.
        result.append(text.substring(lastEnd));

        return result.toString();
    }


}
