/*
 * Declares an empty class with no members or behavior.
 */
package com.pritetro.utils;

public class AppUpgradeUtil {
    
}
