package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The business form of a payee unit, from /s/biz/{code}; form starts as an empty list.
 */
public class BizBean implements Serializable {
	private static final long serialVersionUID = 8L;

	public String code;
	public String action;
	public String title;
	public List<BizFormItem> form = new ArrayList<BizFormItem>();
}
