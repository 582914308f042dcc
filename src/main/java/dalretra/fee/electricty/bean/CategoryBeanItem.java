package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category group of /s/categories; type "2" holds the payee units, categories starts empty.
 */
public class CategoryBeanItem implements Serializable {
	private static final long serialVersionUID = 6L;

	public String code;
	public String name;
	public String type;
	public List<CategoryItem> categories = new ArrayList<CategoryItem>();
}
