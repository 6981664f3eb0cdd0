package draberia.jpyinglian.com.littlerocket_cus.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server texts may come with \\uXXXX escapes left in; this turns them back into characters.
 */
public class MsgParseUtils {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    // 把 \\uXXXX 转成对应的字符，其余文字不变；null 仍为 null
    public static String ascii2native(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = ESCAPE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Four hex digits make one UTF-16 unit. For example, hex 4e2d becomes 中, and a
            // character beyond that range needs two escapes.
            char c = (char) Integer.parseInt(m.group(1), 16);
            // quoteReplacement keeps a decoded $ or backslash from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
