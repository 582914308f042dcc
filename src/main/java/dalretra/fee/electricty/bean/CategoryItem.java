package dalretra.fee.electricty.bean;

import java.io.Serializable;

/**
 * A payee unit of a category group; travels to the unit picker in a list.
 */
public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 7L;

	public String code;
	public String name;
}
