package dalretra.fee.electricity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import dalretra.fee.electricty.bean.BizOptionItem;

/**
 * 选择地区: lists the options of the form's area field that Electricity1 passes (extra
 * "optionItems"); a tap returns result code 1 with label and value.
 */
public class Electricity4 extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<BizOptionItem> options = (List<BizOptionItem>) getIntent().getSerializableExtra("optionItems");
		List<String> labels = new ArrayList<String>();
		for (int i = 0; options != null && i < options.size(); i++) {
			labels.add(options.get(i).label);
		}
		Electricity2.showPicker(this, "选择地区", labels).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("label", options.get(position).label);
				data.putExtra("value", options.get(position).value);
				setResult(1, data);
				finish();
			}
		});
	}
}
