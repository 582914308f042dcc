/*
 * Shows one news article in a WebView and turns taps on links inside the page into app actions, so
 * the WebView never follows a link itself. The shape of the link picks the action: a
 * semicolon-separated pair starts video playback, an "=tivc" suffix starts a live stream, a login
 * suffix opens the login screen, image ads open a separate browser activity, and other links open
 * a new detail page. The bottom button both shows the comment count and submits comments, and its
 * current label decides which it does. Each network interface reports back through the shared
 * handler under the code passed with its request. The handler then updates the fields that the
 * button logic and the playback code read.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.dialog.DalretraDialog;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.beans.Advertising;
import com.pritetro.beans.CommentCount;
import com.pritetro.beans.CommitCommentReturn;
import com.pritetro.beans.ContentModel;
import com.pritetro.interfaces.AdvertisingInterface;
import com.pritetro.interfaces.CommentCountInterface;
import com.pritetro.interfaces.CommitCommentsInterface;
import com.pritetro.interfaces.SingleNewsContentInterface;
import com.pritetro.player.VideoPlayer;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.PublicUtils;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UMShare;
import com.pritetro.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DetailPageActivity extends Activity {
	private static final String TAG = "DetailPageActivity";

	
	private WebView webView;
    private LinearLayout webviewParent;
	private EditText editComment;// 评论编辑器
	private Button commit;// 提交
	private ImageView baishanBack;
	private TextView relode;

	
	private int moniter_mode = 0;
	private int display_mode = 0;
	private int link_type = 0;
	private int buffer_mode = 0;
	private int buffer_time = 6000;
	private int disable_hdcodec = 1;
	

	/**
	 * Article id: the last path segment of h5Url without its extension, set in loadurl. It is sent
	 * with the comment-count, comment-list, comment-submit and ad requests, and stays empty when
	 * no h5Url extra is given.
	 */
	private String id = "";

	private String h5Url = "";

	private String channelId = "";
	/**
	 * Empty means no logged-in user, so the submit path asks the user to log in instead of sending
	 * the comment.
	 */
	private String phoneNumber = "";
	private String newsTitle = "";
	private String description = "";
	private String shareArticle = "";
	/**
	 * Hold the two video URLs between the ad request made on Wi-Fi and the handler's ad result,
	 * which starts playback with them.
	 */
	private String playsdurl="";
	private String playhdurl="";
	


	/**
	 * Setters return the same object so calls can be chained.
	 */
	class UrlBundle {
		public String id;
		public String url;
		public String title;
		public String description;

		public UrlBundle SetId(String id) {
			this.id = id;
			return this;
		}

		public UrlBundle SetUrl(String url) {
			this.url = url;
			return this;
		}
	}

	private ArrayList<UrlBundle> history = new ArrayList<UrlBundle>();

	private int userId = 0;// 用户id

	private CommentCount commentCount;// 评论总数

	private CommitCommentReturn ccReturn;// 提交评论回调

	private CommentCountInterface commentCountInterface;// 文章下面的评论总数总数接口

	private CommitCommentsInterface commitCommentsInterface;// 提交文章评论接口

	private SingleNewsContentInterface singleNewsInterface;//获取单条新闻接口
	
	private AdvertisingInterface advertisingInterface;
	private ImageView share_btn;

	/**
	 * Created on the activity's thread, so its cases may touch views directly. The case value is
	 * the code each interface request was tagged with.
	 */
	private Handler handler = new Handler() {// 父线程handler
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 28:// 提交评论
				ccReturn = (CommitCommentReturn) msg.obj;
				if (ccReturn != null) {
					if (ccReturn.recode == 1) {
						if (commentCount != null) {
							// The count is raised before the editor is cleared on purpose:
							// setText("") fires afterTextChanged, which relabels the button from
							// the new count, so 4 becomes "5条".
							commentCount.count = commentCount.count + 1;
						}
						ToastUtil.ToastShort(DetailPageActivity.this, ccReturn.result);
						editComment.setText("");
						((InputMethodManager) getApplicationContext()
								.getSystemService(INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						ToastUtil.ToastShort(DetailPageActivity.this, "评论失败");
					}
				} else {
					ToastUtil.ToastShort(
							DetailPageActivity.this,"评论失败");
				}
				// Closes the interface's progress dialog on success and failure alike, if it has
				// one.
				if (commitCommentsInterface.progressDialog != null)
					commitCommentsInterface.progressDialog.dismiss();
				break;
			case 29:// 评论总数
				commentCount = (CommentCount) msg.obj;
				if (commentCount != null) {
					// recode 1 with count 5 gives "5条", which the click listener treats as "open
					// the list". recode 1 with count 0 gives "提交". Any other recode leaves the
					// label unchanged.
					if (commentCount.recode == 1 && commentCount.count > 0) {
						commit.setText(commentCount.count + "条");
					} else if (commentCount.recode == 1 && commentCount.count == 0) {
						commit.setText("提交");
					}
				} else {
					commit.setText("提交");
				}
				break;
				
			case 40:// 获取广告
				Advertising advertising = (Advertising) msg.obj;
				// Playback starts only here, after the ad lookup, using the URLs stored before
				// getadv ran. A successful ad result adds its shwourl; otherwise playback starts
				// without one.
				if (advertising != null && advertising.recode == 1) {
				
					VideoPlayer videoPlayer=new VideoPlayer();
					videoPlayer.startPlay(DetailPageActivity.this, playsdurl, playhdurl, advertising.shwourl);
				}
				else
				{
					
					VideoPlayer videoPlayer=new VideoPlayer();
					videoPlayer.startPlay(DetailPageActivity.this, playsdurl, playhdurl);
				}
				break;
				
			case 36:// 单条新闻
				ContentModel cm=(ContentModel) msg.obj;
				// Only the first item of the result is used to open the new detail page. A null
				// result or an empty list shows a failure toast instead.
				if(cm!=null&&cm.list.size()!=0){
					Intent intent=new Intent(DetailPageActivity.this, DetailPageActivity.class);
					intent.putExtra("h5Url", cm.list.get(0).h5Url);
					intent.putExtra("id", cm.list.get(0).contentId);
					intent.putExtra("newsTitle", cm.list.get(0).title);
					intent.putExtra("description", cm.list.get(0).description);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}else{
					ToastUtil.ToastShort(DetailPageActivity.this, "获取链接信息失败");
				}
				
				if(singleNewsInterface.progressDialog!=null){
					singleNewsInterface.progressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Returns the last path segment without its extension only when that segment is all digits:
	 * ".../news/123.html" gives "123" and ".../news/abc.html" gives null. A segment with no dot
	 * also gives null, because the last dot then lies at or before the last slash.
	 */
	private String getIdOfUrl(String urls) {
		int left = urls.lastIndexOf("/");
		int right = urls.lastIndexOf(".");
		// 最后一段没有扩展名时不是新闻链接
		if (right <= left) {
			return null;
		}
		String id = urls.substring(left + 1, right);
		if (!id.matches("[0-9]+")) {
			id = null;
		}
		return id;
	}

	/**
	 * URL-encodes text for use as a query parameter, e.g. "a b&c" becomes "a+b%26c". Returns an
	 * empty string if the encoding throws.
	 */
	private String toUTF8(String src) {
		String s = "";
		try {
			s = URLEncoder.encode(src, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	
	private int getScreenWidth(){
		WindowManager wm =this.getWindowManager();  
	
		return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Must run after setContentView, because it looks up views in that layout. It must also run
	 * before loadurl, which needs webView and the comment button to be set.
	 */
	private void findAllViews() {
		this.webviewParent = (LinearLayout) this.findViewById(R.id.webview_parent);
		new UMShare();
		// 评论编译器
		editComment = (EditText) this.findViewById(R.id.comments);
		editComment.addTextChangedListener(new EditCommentTextWatcher());
		commit = (Button) this.findViewById(R.id.commit_comment);
		commit.setOnClickListener(new CommitButtonOnClickListener());
		webView = (WebView) this.findViewById(R.id.content_web_view);

		baishanBack = (ImageView) this.findViewById(R.id.baishan_back);
		relode=(TextView)this.findViewById(R.id.relode_text);
		baishanBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		share_btn = (ImageView) findViewById(R.id.share_page);
		share_btn.setOnClickListener(new OnClickListener() {
			private LinearLayout share_frinds, share_weixin, share_other,
					share_layout;

			@Override
			public void onClick(View v) {
				// Reads newsTitle, h5Url and description at click time, so the share uses the
				// values loadurl filled in.
				UMShare.share(DetailPageActivity.this, handler, newsTitle, h5Url,
						description);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from its parent before destroying it.
		this.webviewParent.removeAllViews();
		if(this.webView != null){
			this.webView.destroy();		
		}
	}
	
	/**
	 * True only when an active network exists and it is Wi-Fi. With no active network it returns
	 * false, so the mobile-data warning is shown.
	 */
	private boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings settings = webView.getSettings();
		webView.setWebChromeClient(m_chromeClient);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setUserAgentString("dalretra");
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		final DalretraDialog dialog = new DalretraDialog(this, true);

		webView.loadUrl(url);// 载入网页
		dialog.setCancelable(true);
		dialog.show();

		webView.setWebViewClient(new WebViewClient() {// 覆盖网页里面的连接操作
			// Every branch ends by returning true, so the WebView itself never navigates and each
			// link is handled only by the app code below.
			public boolean shouldOverrideUrlLoading(WebView view, final String urls) {
				LogUtil.e("url-----", urls);
				// The part before the semicolon becomes the first playback URL and the part after
				// it the second. The second is null when nothing follows the semicolon.
				if(urls.lastIndexOf(";")!=-1){
					final String[] twoUrls=urls.split(";");
					// On a non-Wi-Fi network, playback starts only after the user confirms, and it
					// skips the ad lookup.
					if(!isWifi()){
						Builder wifiAlert=new Builder(DetailPageActivity.this);
						wifiAlert.setTitle("友情提示");
						wifiAlert.setMessage("您现在使用的是运营商的网络，播放视频将产生流量，是否继续播放？");
						wifiAlert.setNegativeButton("取消", null);
						wifiAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								
								VideoPlayer videoPlayer=new VideoPlayer();
								videoPlayer.startPlay(DetailPageActivity.this, twoUrls[0], twoUrls.length > 1 ? twoUrls[1] : null);
							}
						});
						wifiAlert.show();
					}else{
						// These fields must be set before getadv runs, because the handler's ad
						// case reads them to start playback.
						playsdurl=twoUrls[0];
						playhdurl=twoUrls.length > 1 ? twoUrls[1] : null;
						
						//广告部分
						getadv(id);
					}

				}else if(urls.endsWith("=tivc") && urls.lastIndexOf("&") >= 4){
					System.out.println("===================tivc================");
					int indexA = urls.lastIndexOf("=tivc");
					int indexB = urls.lastIndexOf("&");
					String type = urls.substring(indexB+1, indexA);
					LogUtil.e(TAG, "type = " + type);
					
					String tail = urls.substring(0, indexB);
					String rightURL = type + tail.substring(4, tail.length());
					LogUtil.e(TAG, "rightURL = " + rightURL);
					//直播部分
					
					VideoPlayer videoPlayer=new VideoPlayer();
					videoPlayer.startPlay(DetailPageActivity.this, rightURL, null);
				}else  if (urls.endsWith("&no=dalretra_login")) {
					Intent intent = new Intent(DetailPageActivity.this,
							LoginActivity.class);
					// The flag "0" and request code 0 send the login result back to
					// onActivityResult, which stores the phone number and user id.
					intent.putExtra("fromPageFlag", "0");
					startActivityForResult(intent, 0);
				} else {
					urls.endsWith("&image=dalretra_imgset");
					//广告
					if(urls.indexOf("&ggtype=image")!=-1){							
						String indexB="&advertisingid=";								
						int indexA = urls.lastIndexOf("&advertisingid=");	
						String advertisingid= urls.substring(indexA+indexB.length(),urls.length());
						
						String h5_url= urls.substring(0,urls.lastIndexOf("&ggtype=image")-1);
						Intent bronserIntent = new Intent(DetailPageActivity.this, CommonWebViewActivity.class);
						bronserIntent.putExtra("passedUrl", h5_url);
						bronserIntent.putExtra("advertisingid", advertisingid);
						startActivity(bronserIntent);
						
					} else if (!"http://".equals(urls)) {
						if(getIdOfUrl(urls) != null){
							
							singleNewsInterface = new SingleNewsContentInterface(DetailPageActivity.this, handler);		
							singleNewsInterface.getModelFromGET("http://cms.portal.example/client/content/getContentById.do?id=" + getIdOfUrl(urls), 36);
							LogUtil.e("DetailPageActivity", "get content info url= http://cms.portal.example/client/content/getContentById.do?id="+ getIdOfUrl(urls));
						}else{
							Intent intent = new Intent(DetailPageActivity.this, DetailPageActivity.class);
							intent.putExtra("h5Url", urls);
							intent.putExtra("newsTitle", "");
							intent.putExtra("description", "");
							startActivity(intent);
						}
					}

				}
				return true;

			}

			public void onPageFinished(WebView view, String url) {
				LogUtil.e("DetailPageActivity", "DetailPageActivity-web view page load finish");
				// Closes the loading dialog that initWebView showed.
				dialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * onShowCustomView has an empty body, so a page's request to show a custom view is not
	 * displayed.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

		}
	};

	
	/**
	 * Keeps the button label in step with the editor: empty text shows the count ("N条") when one
	 * above zero is known, and any typed text switches the label to "提交".
	 */
	class EditCommentTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ("".equals(editComment.getEditableText().toString().trim())) {
				if (commentCount != null) {
					if (commentCount.recode == 1 && commentCount.count > 0) {
						commit.setText(commentCount.count + "条");
					} else {
						commit.setText("提交");
					}
				} else {
					commit.setText("提交");
				}
			} else {
				commit.setText("提交");
			}
		}
		
		
	}
	
	/**
	 * 提交
	 *
	 */
	class CommitButtonOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The label decides the action. Empty text with "提交" asks the user to write something.
			// "查看" or a label ending in "条" opens the comment list. Anything else submits the
			// comment, or prompts for login first.
			Button btn = (Button) v;
			if ("".equals(editComment.getEditableText().toString().trim()) && "提交".equals(btn.getText().toString())) {
				ToastUtil.ToastShort(DetailPageActivity.this, "请填写评论内容");
			} else {
				if ("查看".equals(btn.getText().toString().trim()) || btn.getText().toString().trim().endsWith("条")) {// 查看评论							
					Intent intent=new Intent(DetailPageActivity.this,CommentListActivity.class);
					intent.putExtra("url_left", "http://cms.portal.example/client/content/getCommentList.do?id="+id);
					startActivity(intent);
				} else {// 提交评论
					// An empty phone number stands for no login, so the user is offered the login
					// screen instead of sending.
					if ("".equals(phoneNumber)) {
						Builder builder = new Builder(DetailPageActivity.this);
						builder.setTitle("提示");
						builder.setMessage("您尚未登录，是否登录？");
						builder.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												DetailPageActivity.this,
												LoginActivity.class);
										intent.putExtra("fromPageFlag", "0");
										startActivityForResult(intent, 0);
									}
								});
						builder.setNegativeButton("否", null);
						builder.show();
					} else {
						// Tagged 28 so the handler's submit case gets the result. The text is
						// trimmed and URL-encoded before it goes into the query.
						commitCommentsInterface = new CommitCommentsInterface(DetailPageActivity.this, handler);
						commitCommentsInterface.getModelFromGET("http://cms.portal.example/client/content/saveComment.do?id="
								 + id + "&phoneNumber=" + phoneNumber + "&userId=" + userId + "&text=" + toUTF8(editComment.getEditableText().toString().trim()), 28);
					}
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == 0 && data != null) {
				phoneNumber = data.getStringExtra("phoneNumber");
				userId = data.getIntExtra("id", 0);
				if (null == phoneNumber) {
					phoneNumber = "";
				}
				if (null == id) {
					userId = 0;
				}
				LogUtil.e("phone", phoneNumber);
				LogUtil.e("DetailPageActivity", "DetailPageActivity-init-web-view on activity result");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden on entry until the user taps the comment editor.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.detail_page_type1);		
		findAllViews();

		// With no network, nothing loads and the reload text is shown. Tapping it repeats the
		// check and calls loadurl once a network is present.
		if(PublicUtils.getNetType(this).equals("no")){
			relode.setVisibility(View.VISIBLE);
		}else{
			relode.setVisibility(View.GONE);
			loadurl();
		}
		
		relode.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(PublicUtils.getNetType(DetailPageActivity.this).equals("no")){
					relode.setVisibility(View.VISIBLE);
					ToastUtil.ToastShort(DetailPageActivity.this,"网络不给力啊");
				}else{
					relode.setVisibility(View.GONE);
					loadurl();
				}	
			}
		});		
	}
	
	/**
	 * Sets id from the last path segment, dropping the extension when a dot follows the last
	 * slash: ".../123.html" gives "123", while ".../page" keeps "page". Unlike getIdOfUrl, it
	 * applies no digit check.
	 */
	public void loadRelativeNewsUrl(String h5Url){		
		int left = h5Url.lastIndexOf("/");
		int right = h5Url.lastIndexOf(".");
		id = h5Url.substring(left + 1, right > left ? right : h5Url.length());
	}

	/**
	 * Returns the stored login id as text, or an empty string when the stored id is 0 or absent.
	 */
	private String readUserId() {
		SharedPreferences setting = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		int id = setting.getInt("id", 0);
		return id != 0 ? String.valueOf(id) : "";
	}
	
	
	/**
	 * Reads the login state and the intent extras, and loads the page when h5Url is present. It
	 * always ends by requesting the comment count for the current id.
	 */
	public void loadurl(){
		
		Intent intent = getIntent();

		phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
		userId = UserInfoUtil.getUserIdInt(this, 0);
		LogUtil.e(TAG, "userId = " + userId);
		if (intent != null) {
			newsTitle = intent.getStringExtra("newsTitle");
			description = intent.getStringExtra("description");
			h5Url = intent.getStringExtra("h5Url");
			// channelId is only read when the extra exists; otherwise it falls back to an empty
			// string.
			channelId = intent.hasExtra("channelId") ? String.valueOf(intent.getIntExtra("channelId", 0)) : null;
			if(null==channelId){
				channelId="";
			}
			if (h5Url != null) {
				initWebView(h5Url);
				LogUtil.e(TAG, "h5Url = ", h5Url);
				int left = h5Url.lastIndexOf("/");
				int right = h5Url.lastIndexOf(".");
				// Derived the same way as in loadRelativeNewsUrl, e.g. "123.html" gives "123".
				id = h5Url.substring(left + 1, right > left ? right : h5Url.length());
			}
			
			// Tagged 29 with no progress dialog. It is sent even when h5Url is missing, and then
			// uses the id as it stands.
			commentCountInterface = new CommentCountInterface(DetailPageActivity.this, handler);
			commentCountInterface.disableProgressDialog();
			commentCountInterface.getModelFromGET("http://cms.portal.example/client/content/getCommentCount.do?id=" + id, 29);
			LogUtil.e(TAG,"http://cms.portal.example/client/content/getCommentCount.do?id=" + id);	
		}
				
	}
	
	
	
	/**
	 * Tagged 40. The handler's ad case starts playback with or without the ad once this reply
	 * arrives.
	 */
	private void getadv(String id){
		advertisingInterface = new AdvertisingInterface(DetailPageActivity.this, handler);	
		advertisingInterface.getModelFromGET("http://cms.portal.example/client/channel/getTmbAdvConfigAct.do?id="
				 + id, 40);		
	}
}
