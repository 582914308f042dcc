/*
 * Holds the base address that both request classes pass to setBaseURL in their constructors.
 */
package dalretra.fee.constant;

public class Constant {
	public static String BASE_URL = "https://mgate.unionpay.com/gateway/jiaofei";

}
