package dalretra.fee.electricity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import dalretra.fee.electricty.bean.CategoryItem;

/**
 * 选择缴费单位: lists the payee units that Electricity1 passes (extra "type"); a tap returns
 * result code 1 with typeCode and typeName.
 */
public class Electricity3 extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<CategoryItem> categories = (List<CategoryItem>) getIntent().getSerializableExtra("type");
		List<String> names = new ArrayList<String>();
		for (int i = 0; categories != null && i < categories.size(); i++) {
			names.add(categories.get(i).name);
		}
		Electricity2.showPicker(this, "选择缴费单位", names).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("typeCode", categories.get(position).code);
				data.putExtra("typeName", categories.get(position).name);
				setResult(1, data);
				finish();
			}
		});
	}
}
