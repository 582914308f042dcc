/*
 * Prepay reply holder; TPhone2 checks resp, then shows msg or uses tn.
 */
package dalretra.fee.electricty.bean;

public class PrePayBean {
	public String tn = null;
	public String resp = null;
	public String msg = null;
	public String v = null;
	public String cmd = null;
}
