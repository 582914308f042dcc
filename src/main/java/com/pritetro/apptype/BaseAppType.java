/*
 * Base for launchers that open an item through callApp; status "0" means the item is not yet open.
 */
package com.pritetro.apptype;

import android.content.Context;

public abstract class BaseAppType {
	public static final String NOT_OPEN = "0";
	public abstract void callApp(Context context,Object...otherArg);
}
