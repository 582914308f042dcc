/*
 * Shows two grids of cities and switches the app's current city when the user taps one that is
 * open. The main grid is filled from a network city list, and the sub grid from five fixed local
 * entries built in initSubCityListData. The sub grid is only filled once the main list comes back.
 * A tap on either grid stores the chosen codes in selectCityCode and selectCityCodeTemp and sends
 * a config request. The shared handler reads those fields when the config reply (what 1) arrives,
 * broadcasts each config entry, saves both codes to preferences and closes the screen.
 */
package com.pritetro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalretra.zhbs.R;
import com.pritetro.adapters.CityOpenAdapter;
import com.pritetro.beans.CityOpenBean;
import com.pritetro.beans.CityOpenItem;
import com.pritetro.beans.GlobalConfig;
import com.pritetro.interfaces.CityOpenInterface;
import com.pritetro.interfaces.GlobalConfigInterface;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

/*
 * 已开通城市 常用城市
 * 切换城市
 * 
 */
public class CitySelectActivity extends Activity {

	private static final String TAG = "CitySelectActivity";
	private GridView subCityGridView;
	private GridView mainCityGridView;
	
	//当前选择的城市代码，写入城市偏好设置文件中
	private String selectCityCode;
	//当前选择的城市代码临时保存
	private String selectCityCodeTemp;
	
	/**
	 * Built once per activity by initSubCityListData in onCreate, and read only when the city list
	 * reply lets the sub grid be shown.
	 */
	private CityOpenBean subCitybean = new CityOpenBean();
	
	/**
	 * Receives both network replies on the main thread: what 0 carries the open-city list and what
	 * 1 carries the global config for the city just tapped.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				CityOpenBean  bean = (CityOpenBean) msg.obj;
				if(bean!=null){
					if(bean.recode==1){
						CityOpenAdapter adapter = new CityOpenAdapter(CitySelectActivity.this,bean);
						mainCityGridView.setAdapter(adapter);
						
						// The sub grid gets its adapter and click listener only here, so if the
						// city list request fails or returns a recode other than 1, the sub grid
						// stays empty.
						CityOpenAdapter subadapter = new CityOpenAdapter(CitySelectActivity.this,subCitybean);
						subCityGridView.setAdapter(subadapter);
						
						subCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,	int pos, long arg3) {
								
								CityOpenItem item = (CityOpenItem) arg0.getAdapter().getItem(pos);
								if(item!=null && item.cityCode!=null){
									// Only the exact string "0" blocks a switch; any other value,
									// null included, goes on to request the config.
									if("0".equals(item.isOpen)){
										ToastUtil.ToastShort(CitySelectActivity.this, "暂未开通");
									}else{
										LogUtil.e(TAG,"切换城市到 "+item.cityname+" "+item.cityCode);
										//如果该城市已开通，则用该城市的APPCODE代替
										selectCityCode = CityPreferenceUtil.getAPPCityCode(CitySelectActivity.this);
										selectCityCodeTemp = item.cityCode;
										
										//根据城市切换，发送切换后的配置广播
										GlobalConfigInterface gci = new GlobalConfigInterface(CitySelectActivity.this, handler);
										gci.putParam("phoneNumber", UserInfoUtil.getPhoneNumber(CitySelectActivity.this, ""));
										gci.putParam("cityCode", selectCityCode);
										gci.putParam("source", "android");
										
										// The reply comes back to the same handler as message 1,
										// which reads selectCityCode and selectCityCodeTemp as set
										// just above.
										gci.sendGetRequest(1, false);
									}
								}
							}
						});
					}else{
						ToastUtil.ToastShort(CitySelectActivity.this, "获取城市数据失败");
					}
				}else{
					ToastUtil.ToastShort(CitySelectActivity.this, "网络连接断开");
				}
				break;
			}
			case 1:{
				
				GlobalConfig gc = (GlobalConfig)msg.obj;
				if (gc != null && gc.recode == 1) {
					LogUtil.e(TAG, "循环发送配置广播");
					// Sends one broadcast per config entry, each tagged with the same city code;
					// an empty result sends none but still saves the city and closes.
					for(int i=0; i<gc.result.size(); i++){
						
						Intent intent = new Intent();
						intent.setAction("dalretra.intent.action.TAB_REFRESH");
						intent.putExtra("city-code", selectCityCode);
						intent.putExtra("value-pair", gc.result.get(i));
						
						CitySelectActivity.this.sendBroadcast(intent);
					}
					
					//选择城市成功后，写入配置文件
					CityPreferenceUtil.writeCurrentCityTemp(CitySelectActivity.this, selectCityCodeTemp);
					CityPreferenceUtil.writeCurrentCity(CitySelectActivity.this, selectCityCode);
					
					//关闭城市切换界面，转入新城市内容显示
					finish();
				} else {
					ToastUtil.ToastShort(CitySelectActivity.this, "切换城市失败");
					LogUtil.e(TAG, "global config return is null or recode is zero");
				}
				break;
			}
			}
		}
	};
	/**
	 * Appends to subCitybean.result without clearing it, so each call adds five more entries;
	 * onCreate calls it once.
	 */
	public void initSubCityListData(){
		String citycode = CityPreferenceUtil.getAPPCityCode(this);
		
		subCitybean.msg = "成功";
		subCitybean.recode = 1;
		String[] place = {"长白", "抚松", "江源", "靖宇", "临江"};
		for (int i = 0; i < place.length; i++) {
			CityOpenItem item = new CityOpenItem();
			item.cityname = place[i];
			// Codes are the app city code plus a 1-based suffix: with app code C the entries
			// become C-1 through C-5, in the order of the place array.
			item.cityCode = citycode+"-"+(i+1);
			item.isOpen = "1";
			subCitybean.result.add(item);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_activity);
		
		// Runs before the city list request so that subCitybean is already filled when its reply
		// builds the sub grid.
		initSubCityListData();
		ImageView backBtn = (ImageView) findViewById(R.id.baishan_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		subCityGridView = (GridView)findViewById(R.id.sub_city_open_list);
		
		mainCityGridView = (GridView)findViewById(R.id.city_open_list);
		CityOpenInterface cityOpenInterface = new CityOpenInterface(this,handler);
		cityOpenInterface.sendGetRequest(0,false);
		
		mainCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int pos, long arg3) {
				
				CityOpenItem item = (CityOpenItem) arg0.getAdapter().getItem(pos);
				if(item!=null && item.cityCode!=null){
					if("0".equals(item.isOpen)){
						ToastUtil.ToastShort(CitySelectActivity.this, "暂未开通");
					}else{
						LogUtil.e(TAG,"切换城市到 "+item.cityname+" "+item.cityCode);
						// A main-grid tap uses the item's own code both for the request and for
						// both stored values, unlike the sub grid.
						selectCityCode = item.cityCode;
						selectCityCodeTemp = item.cityCode;
						
						//根据城市切换，发送切换后的配置广播
						GlobalConfigInterface gci = new GlobalConfigInterface(CitySelectActivity.this, handler);
						gci.putParam("phoneNumber", UserInfoUtil.getPhoneNumber(CitySelectActivity.this, ""));
						gci.putParam("cityCode", item.cityCode);
						gci.putParam("source", "android");
						
						gci.sendGetRequest(1, false);
					}
				}
			}
		});
	}
	
	
}
