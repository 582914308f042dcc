package dalretra.fee.electricity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.feespay.R;

import java.util.ArrayList;
import java.util.List;

import dalretra.fee.electricty.bean.AreaItem;

/**
 * 选择城市: lists the cities that Electricity1 passes (extra "areasList"); a tap returns result
 * code 1 with cityCode and cityName.
 */
public class Electricity2 extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<AreaItem> areasList = (List<AreaItem>) getIntent().getSerializableExtra("areasList");
		List<String> names = new ArrayList<String>();
		for (int i = 0; areasList != null && i < areasList.size(); i++) {
			names.add(areasList.get(i).name);
		}
		showPicker(this, "选择城市", names).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cityCode", areasList.get(position).code);
				data.putExtra("cityName", areasList.get(position).name);
				setResult(1, data);
				finish();
			}
		});
	}

	/**
	 * The picker screen shared by Electricity2, 3 and 4: a title, a back button and the list of
	 * labels.
	 */
	static ListView showPicker(final Activity activity, String title, List<String> labels) {
		activity.setContentView(R.layout.electricity_picker);
		((TextView) activity.findViewById(R.id.picker_title)).setText(title);
		activity.findViewById(R.id.baishan_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.picker_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
		return list;
	}
}
