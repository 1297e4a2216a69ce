// Stand-in for the cocos2d-x Lua-Java bridge and the Lua VM: it prints and keeps what each Lua
// function id receives. A released id receives nothing more, as in the engine.
package org.cocos2dx.lib;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    public static final Map<Integer, String> RECEIVED = new LinkedHashMap<Integer, String>();
    private static final Set<Integer> released = new HashSet<Integer>();

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!released.contains(luaFunctionId)) {
            RECEIVED.put(luaFunctionId, value);
            System.out.println("Lua function " + luaFunctionId + " receives " + value);
        }
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
    }
}
