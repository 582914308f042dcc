/*
 * Prequery reply holder; TPhone1 copies qn into its resultquery request.
 */
package dalretra.fee.electricty.bean;

public class PreQueryBean {
	public String msg = null;
	public String resp = null;
	public String qn = null;
}
