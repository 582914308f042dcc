/*
 * Serializable wrapper around a list of CategoryBeanItem entries; the list starts empty and
 * setItems replaces it as a whole.
 */
package dalretra.fee.electricty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryBean implements Serializable{
	private static final long serialVersionUID = 4L;
	
	public List<CategoryBeanItem> items = new ArrayList<CategoryBeanItem>();

	public List<CategoryBeanItem> getItems() {
		return items;
	}

	public void setItems(List<CategoryBeanItem> items) {
		this.items = items;
	}
}
