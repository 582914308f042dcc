/*
 * Serializable holder for a list of AreasListItem entries, reachable both as a public field and
 * through the getter and setter.
 */
package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreasListBean implements Serializable {
	private static final long serialVersionUID = 2L;
	
	public List<AreasListItem> array = new ArrayList<AreasListItem>();
	
	public List<AreasListItem> getArray() {
		return array;
	}

	public void setArray(List<AreasListItem> array) {
		this.array = array;
	}
	
}
