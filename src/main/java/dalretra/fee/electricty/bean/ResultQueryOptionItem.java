package dalretra.fee.electricty.bean;

import java.io.Serializable;

/**
 * A choice of a resultquery form field, such as a top-up amount with its bill id.
 */
public class ResultQueryOptionItem implements Serializable {
	private static final long serialVersionUID = 13L;

	public String amount;
	public String value;
	public String label;
}
