/*
 * Lazily creates one shared instance and declares a native JNI method.
 */
package com.privedex;

public class utilmisc {
	static utilmisc um;

	
	public  static utilmisc getInstance() {
		if (null == um) {
			um = new utilmisc();
		}
		return um;
	}
	
	//定义一个JNI方法
	public native String MakeInfo(int fakePid, String classz);
	
}
