package dalretra.fee.electricty.bean;

import java.io.Serializable;

/**
 * A city of a province, as listed by /s/areas; travels to the city picker in a list.
 */
public class AreaItem implements Serializable {
	private static final long serialVersionUID = 5L;

	public String code;
	public String name;
}
