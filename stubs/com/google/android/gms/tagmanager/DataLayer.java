// Stand-in for Tag Manager's DataLayer (not served here): a push is logged, as no server can be had.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataLayer {

    public static Map<String, Object> mapOf(Object... objects) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public void push(Map<String, Object> update) {
        Log.i("GoogleTagManager", "push " + update);
    }
}
