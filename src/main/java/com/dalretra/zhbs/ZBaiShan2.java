/*
 * Main tabbed screen of the app, set up entirely in onCreate. It starts the push SDK with
 * credentials from manifest meta-data, resets the current city from a string resource, configures
 * the shared image loader, builds five tabs and registers a receiver for tab-refresh broadcasts.
 * Three network requests (global config, start announcement, version info) deliver their results
 * to one Handler, told apart by what codes 0, 110 and 8. Config entries are rebroadcast one by one
 * to the receiver, which updates the tab title views cached by addTab. Announcement state lives in
 * the "publicPreference" preferences, shared by needToShowAnnouncement and the dialog's disable
 * button.
 */
package com.dalretra.zhbs;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalretra.base.DeviceAppInfo;
import com.dalretra.bean.UpdateInfoBean;
import com.pritetro.activities.TabWidgetActivity1;
import com.pritetro.activities.TabWidgetActivity2;
import com.pritetro.activities.TabWidgetActivity3;
import com.pritetro.activities.TabWidgetActivity4;
import com.pritetro.activities.TabWidgetActivity5;
import com.pritetro.beans.ContentModel;
import com.pritetro.beans.GlobalConfig;
import com.pritetro.broadcast.TabRefreshReceiver;
import com.pritetro.download.service.DownLoadFileService;
import com.pritetro.interfaces.ContentCommonInterface;
import com.pritetro.interfaces.GlobalConfigInterface;
import com.pritetro.interfaces.UpdateInterface;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class ZBaiShan2 extends TabActivity {

    private static final String TAG = "ZBaiShan2";
    private TabHost tabHost;
    /**
     * Maps a tab key ("1" to "5") to that tab's title TextView; filled by addTab, handed to
     * TabRefreshReceiver so broadcasts can change labels, and cleared in onDestroy.
     */
    private Map<String, View> mTextViewCache = new HashMap<String, View>(); // TextView
    /**
     * Only ever holds tab "5"'s new-message dot, under key "5".
     */
    private Map<String, View> mImageViewCache = new HashMap<String, View>(); // ImageView
    private TabRefreshReceiver mReceiver;

    // 个推所需
    private String appkey = "";
    private String appsecret = "";
    /**
     * Filled by initGeTui from manifest meta-data; they keep their initial empty values when the
     * app has no meta-data bundle.
     */
    private String appid = "";
    /**
     * Holds the last version info delivered by message 8.
     */
    private UpdateInfoBean uib;
    private UpdateInterface updateInterface;

    /**
     * One Handler serves every request started here; msg.what is the request code passed to
     * sendGetRequest: 0 for the global config, 8 for version info, 110 for the start announcement.
     */
    private Handler handler = new Handler() {
        Intent intent = new Intent();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 获取全局配置
                    GlobalConfig gc = (GlobalConfig) msg.obj;
                    // Only a non-null config with recode 1 is forwarded; each entry of result
                    // becomes its own broadcast carrying the current city code, so the receiver
                    // sees one value pair per intent.
                    if (gc != null && gc.recode == 1) {
                        LogUtil.e(TAG, "循环发送配置广播");
                        for (int i = 0; i < gc.result.size(); i++) {
                            Intent intent = new Intent(); // 每次重新创建 intent 对象
                            intent.setAction("dalretra.intent.action.TAB_REFRESH");
                            intent.putExtra("city-code", CityPreferenceUtil.getCurrentCity(ZBaiShan2.this));
                            intent.putExtra("value-pair", gc.result.get(i));
                            sendBroadcast(intent);
                        }

                        SharedPreferences sp = getSharedPreferences("101060901", Context.MODE_PRIVATE);
                        LogUtil.e(TAG, " 测试 ", sp.getString("1", "--"));
                        LogUtil.e(TAG, " 测试 ", sp.getString("2", "--"));
                        LogUtil.e(TAG, " 测试 ", sp.getString("3", "--"));
                        LogUtil.e(TAG, " 测试 ", sp.getString("4", "--"));
                        LogUtil.e(TAG, " 测试 ", sp.getString("5", "--"));
                    } else {
                        LogUtil.e(TAG, "global config return is null or recode is zero");
                    }
                    break;
                case 8:
                    uib = (UpdateInfoBean) msg.obj;
                    if (uib != null) {
                        checkVersion(ZBaiShan2.this, uib);// 判断是否更新
                    }
                    break;
                case 110:
                    // 显示开机公告
                    ContentModel model = (ContentModel) msg.obj;
                    if (model != null) {
                        try {
                            // Only the first list entry is used; every non-word character is
                            // stripped from its release date, so dashes, colons and spaces drop
                            // out before comparing with the stored value. An empty list or null
                            // field throws, and the empty catch swallows it, so no dialog appears.
                            String newReleaseDate = model.list.get(0).releaseDate.replaceAll("[^\\w]", "");
                            if (needToShowAnnouncement(newReleaseDate)) {
                                showStartAnnouncement(ZBaiShan2.this, model.list.get(0).title,
                                        model.list.get(0).description);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads PUSH_APPID, PUSH_APPSECRET and PUSH_APPKEY from the application's meta-data; the key
     * goes through get().toString() so a non-string value still works, and is null when absent. A
     * lookup failure is only printed, and the SDK is initialized either way with the application
     * context.
     */
    private void initGeTui() {
        String packageName = getApplicationContext().getPackageName();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData.get("PUSH_APPKEY").toString()
                        : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    /*
     * 版本的对比 1.先取本地的版本号 2.取网络接口上面的版本号 3.比较，如果网络上的版本号更大，则提示下载新包
     */
    private void checkVersion(Context context, final UpdateInfoBean update) {
        LogUtil.e(TAG, "check version first");
        if (update == null || TextUtils.isEmpty(update.downLoad_url) // 如果版本实体对象为空
                || TextUtils.isEmpty(update.app_version)) {// 版本名称为空
            return;
        }

        try {
            LogUtil.e(TAG, "check version try");
            // Both versions are parsed as decimals, so "1.10" becomes 1.1 and ranks below "1.9". A
            // non-numeric string throws NumberFormatException, caught below, and no dialog is
            // shown.
            double new_ver = Double.parseDouble(update.app_version);
            double curent_ver = Double.parseDouble(DeviceAppInfo.getVersionNo(context));
            if (new_ver > curent_ver) { // 如果后台的版本号大于本地的版本号，则提示更新
                // A flag of "no" suppresses the prompt even when the server version is newer.
                if (!update.update_flag.equals("no")) {
                    Log.e(TAG, "check version doing");

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("更新提示");
                    builder.setMessage(update.app_remark);
                    builder.setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(ZBaiShan2.this, DownLoadFileService.class);
                            // The download URL is zipPath and downLoad_url joined with no
                            // separator.
                            intent.putExtra("url", update.zipPath + update.downLoad_url);
                            startService(intent);

                            // With flag "1" this screen closes once the download service is
                            // started; "0" and other values leave it open.
                            if (update.update_flag.equals("1")) {
                                ZBaiShan2.this.finish();
                            } else if (update.update_flag.equals("0")) {
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(update.update_flag)) {
                                if (update.update_flag.equals("1")) {
                                    // Declining with flag "1" ends the whole process, so the app
                                    // cannot be used without updating.
                                    System.exit(0);
                                } else if (update.update_flag.equals("0")) {
                                }
                            }
                        }
                    });
                    // Not cancelable, so the back key cannot dismiss it and the user must pick one
                    // of the two buttons.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the start announcement in a custom layout with a close button and a "don't show again"
     * button.
     */
    private void showStartAnnouncement(Context context, String titleStr, String contentStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.test_version_start_hint, null);

        // The custom view is set after show(), replacing the content the AlertDialog installs when
        // it is first shown.
        dialog.show();
        dialog.setContentView(view);

        Button cancelButton = (Button) view.findViewById(R.id.cancel_hint);
        Button disableButton = (Button) view.findViewById(R.id.disable_hint);
        TextView titleTv = (TextView) view.findViewById(R.id.title_hint);
        TextView contentTv = (TextView) view.findViewById(R.id.content_hint);

        titleTv.setText(titleStr);
        contentTv.setText(contentStr);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Setting readFlagOfAnnouncement makes needToShowAnnouncement hide this announcement until
        // a different release date arrives.
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences startPageImgPref = getSharedPreferences("publicPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startPageImgPref.edit();
                editor.putBoolean("readFlagOfAnnouncement", true);
                editor.commit();
            }
        });
    }

    /**
     * 修改城市配置
     */
    public void initCityCode() {
        // 1.利用读取资源的方式获取city-code
        // 2.初始化系统的city-code

        CityPreferenceUtil.clearCurrentCity(this);
        // The current city is cleared and rewritten from the resource, so each launch resets it to
        // the app's configured city.
        String cityCode = getResources().getString(R.string.city_code_app);
        CityPreferenceUtil.writeCurrentCity(this, cityCode);
    }

    public void registerRecv() {
        // The receiver gets the title view cache only, so setTabs must run first for labels to be
        // present.
        mReceiver = new TabRefreshReceiver(mTextViewCache);
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalretra.intent.action.TAB_REFRESH");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initGeTui();
        initCityCode(); // 用资源文件中的城市编码初始化当前城市
        initImageLoaderConfig(); // 使用universal-loader，需要进行配置
        tabHost = getTabHost();

        // 设置首页菜单
        GlobalConfigInterface gci = new GlobalConfigInterface(this, handler);
        // Request code 0 routes the reply to case 0 of the handler; the phone number defaults to
        // "".
        gci.putParam("phoneNumber", UserInfoUtil.getPhoneNumber(this, ""));
        gci.putParam("cityCode", CityPreferenceUtil.getCurrentCity(this));
        gci.putParam("source", "android");
        gci.sendGetRequest(0, false);

        // Tabs are built before the receiver is registered, so the title view cache is full by the
        // time the receiver is created.
        setTabs();

        registerRecv();

        // 显示开机公告
        getStartAnnouncement();

        // 获取版本更新信息
        updateInterface = new UpdateInterface(this, handler);
        // The reply to this request comes back as message 8 and drives checkVersion.
        updateInterface.setBaseURL("http://cms.city-portal.example");
        updateInterface.setResPath("/client/content/getContentListById.do?id=131&recommend=true");
        updateInterface.sendGetRequest(8, false);

        // 将APP的城市编码写入临时城市
        CityPreferenceUtil.writeCurrentCityTemp(this, CityPreferenceUtil.getAPPCityCode(this));
        LogUtil.e(TAG, "这里需要注意-------writeCurrentCityTemp");
    }

    private void initImageLoaderConfig() {
        // Five loader threads at one below normal priority; the memory cache holds 960*960*3 =
        // 2,764,800 units and evicts oldest first, while LIFO queueing loads the most recently
        // requested images first. Connect and read timeouts are 5000 ms and 30000 ms, and disk
        // cache names are MD5 hashes. This runs before the tabs are created.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5) // 线程池内加载的数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new FIFOLimitedMemoryCache(960 * 960 * 3))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Tab index follows call order, not the key: the tab keyed "2" is added first, so it sits at
     * index 0 and opens by default.
     */
    private void setTabs() {
        addTab("2", getResources().getString(R.string.main_tab2), R.drawable.tab_home, TabWidgetActivity2.class);
        addTab("1", getResources().getString(R.string.main_tab1), R.drawable.tab_1, TabWidgetActivity1.class);
        addTab("3", getResources().getString(R.string.main_tab3), R.drawable.tab_app, TabWidgetActivity3.class);
        addTab("4", getResources().getString(R.string.main_tab4), R.drawable.tab_mall, TabWidgetActivity4.class);
        addTab("5", getResources().getString(R.string.main_tab5), R.drawable.tab_raffle, TabWidgetActivity5.class);
    }

    private void addTab(String pos, String label, int drawableId, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        // The tag is "tab" plus the label, so two tabs with the same label would share a tag.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
        // Inflating against the tab widget without attaching gives the indicator that parent's
        // layout params.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_item, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(drawableId);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
        // 标签文字
        mTextViewCache.put(pos, title);
        // 第5个标签的新消息提示点
        if ("5".equals(pos)) {
            ImageView msgIcon = (ImageView) tabIndicator.findViewById(R.id.new_msg_dot);
            mImageViewCache.put(pos, msgIcon);
        }
    }

    /**
     * @param newReleaseDate
     *            新公告的发布日期
     * @return true:是新的公告或未设置不再提示,需要显示
     */
    private boolean needToShowAnnouncement(String newReleaseDate) {
        // Traced: a release date different from the stored one is saved, the read flag reset, and
        // the dialog shown; the same date with the flag set hides it; the same date without the
        // flag shows it again. On first run the stored value is "", so any non-empty date shows.
        boolean needToShow = true;

        SharedPreferences startPageImgPref = getSharedPreferences("publicPreference", Context.MODE_PRIVATE);
        String oldReleaseDate = startPageImgPref.getString("releaseDateOfAnnouncement", "");
        boolean readFlag = startPageImgPref.getBoolean("readFlagOfAnnouncement", false);

        if (!oldReleaseDate.equals(newReleaseDate)) {
            SharedPreferences.Editor editor = startPageImgPref.edit();
            editor.putString("releaseDateOfAnnouncement", newReleaseDate);
            editor.putBoolean("readFlagOfAnnouncement", false);
            editor.commit();
        } else {
            if (readFlag) {
                needToShow = false;
            }
        }
        return needToShow;
    }

    private void getStartAnnouncement() {
        ContentCommonInterface contentCommonInterface = new ContentCommonInterface(this, handler);
        // The announcement request runs without a progress dialog, and its reply is message 110.
        contentCommonInterface.disableProgressDialog();
        contentCommonInterface.sendGetRequest(110,
                "http://cms.city-portal.example/client/content/getContentListById.do?id=130&typeId=-1", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's setup: the cached views are dropped and the receiver registered by
        // registerRecv is unregistered.
        if (mTextViewCache != null) {
            mTextViewCache.clear();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }
}
