package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of a business form (usr_num, area_code, vc, query_month); options starts empty.
 */
public class BizFormItem implements Serializable {
	private static final long serialVersionUID = 9L;

	public String type;
	public String label;
	public String name;
	public List<BizOptionItem> options = new ArrayList<BizOptionItem>();
}
