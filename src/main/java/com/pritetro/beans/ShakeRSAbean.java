package com.pritetro.beans;

/**
 * Holds the RSA modulus and public exponent as strings, exactly as the server sends them.
 */
public class ShakeRSAbean {
	
	/**
	 * 返回码
	*/
	public int recode;
	
	/**模 */
	public String modulus;
	
	/**公钥指数 */
	public String public_exp;
	
	/**RSA计算码 */
	public String code;

}
