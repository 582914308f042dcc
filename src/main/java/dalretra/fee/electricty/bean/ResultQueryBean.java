package dalretra.fee.electricty.bean;

import java.io.Serializable;

/**
 * Reply of a resultquery; params is created with the bean, and the bean travels to the amount screens.
 */
public class ResultQueryBean implements Serializable {
	private static final long serialVersionUID = 14L;

	public String resp;
	public String msg;
	public String cmd;
	public String v;
	public ResultQueryParams params = new ResultQueryParams();
}
