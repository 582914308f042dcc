package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of the bill a resultquery returns; "string" items are shown, the others sent back in prepay.
 */
public class ResultQueryFormItem implements Serializable {
	private static final long serialVersionUID = 12L;

	public String type;
	public String name;
	public String value;
	public String label;
	public List<ResultQueryOptionItem> options = new ArrayList<ResultQueryOptionItem>();
}
