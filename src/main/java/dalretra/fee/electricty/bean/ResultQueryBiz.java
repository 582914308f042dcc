package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The business of a finished query: action is the next command (prepay), form the bill.
 */
public class ResultQueryBiz implements Serializable {
	private static final long serialVersionUID = 11L;

	public String code;
	public String action;
	public String title;
	public List<ResultQueryFormItem> form = new ArrayList<ResultQueryFormItem>();
}
