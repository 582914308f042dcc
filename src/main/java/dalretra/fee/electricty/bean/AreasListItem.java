package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of /s/areas with its cities; areas starts as an empty list.
 */
public class AreasListItem implements Serializable {
	private static final long serialVersionUID = 3L;

	public String code;
	public String name;
	public List<AreaItem> areas = new ArrayList<AreaItem>();
}
