/*
 * Subclass of VersionControler whose doingUpdate override unconditionally returns false.
 */
package com.pritetro.city.switcher;

import com.dalretra.base.VersionControler;

public class CityVersionControler extends VersionControler {

	@Override
	public boolean doingUpdate() {
		return false;
	}
}
