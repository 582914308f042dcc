/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.dalretra.zhbs;

public final class Manifest {
    public static final class permission {
        public static final String zhbs="getui.permission.GetuiService.com.dalretra.zhbs";
    }
}
