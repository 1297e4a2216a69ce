package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class ParseParamString {
    /**
     * Splits text at separator into key=value items. A value keeps any later '='; an item without
     * '=' is left out. Returns null where text is null or holds no item.
     */
    public static Hashtable<String, String> parse(String text, String separator) {
        if (text == null) {
            return null;
        }
        Hashtable<String, String> options = new Hashtable<String, String>();
        for (String item : text.split(Pattern.quote(separator))) {
            int equals = item.indexOf('=');
            if (equals >= 0) {
                options.put(item.substring(0, equals), item.substring(equals + 1));
            }
        }
        return options.isEmpty() ? null : options;
    }
}
