/*
 * Plain holder for the fields CredPrePayPOST reads from a prepay reply.
 */
package dalretra.fee.creditcard.bean;

public class CredPrePayBean {

	public String cmd;

	public String v;
	
	public String resp;
	
	public String msg;
	
	public String tn;
	
}
