/*
 * From "a=1;url=x?y=2;junk;b=" three keys survive. junk has no '=', url keeps x?y=2 after its
 * first '=', and b maps to an empty string.
 */
package org.cocos2dx.lua.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class ParseParamStringTest {
    @Test
    public void valuesKeepLaterEqualsItemsWithoutEqualsAreLeftOutAndNoItemsGiveNull() {
        Hashtable<String, String> options = ParseParamString.parse("a=1;url=x?y=2;junk;b=", ";");
        assertEquals(3, options.size());
        assertEquals("x?y=2", options.get("url"));
        assertEquals("", options.get("b"));

        assertNull(ParseParamString.parse(null, ";"));
        assertNull(ParseParamString.parse("", ";"));
        assertNull(ParseParamString.parse("junk;more", ";"));
    }
}
