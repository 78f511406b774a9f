/*
 * Null-safe emptiness check: null counts as empty.
 */
package com.b.a.d;

import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List li){
        return li==null?true:li.isEmpty();
    }

}
