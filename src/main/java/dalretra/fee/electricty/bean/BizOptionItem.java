package dalretra.fee.electricty.bean;

import java.io.Serializable;

/**
 * One option of a business form field; travels to the area picker in a list.
 */
public class BizOptionItem implements Serializable {
	private static final long serialVersionUID = 10L;

	public String label;
	public String value;
}
