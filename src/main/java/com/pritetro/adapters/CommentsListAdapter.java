/*
 * Shows a list of comments with a masked phone number, time, text and up-vote count, and sends an
 * up-vote request when a row's button is tapped. The click listener records the tapped row's count
 * view and index in countTv and upPosition, then issues a GET through UpCommentInterface with
 * message code 31. The handler receives the reply under that code and, on success, increments both
 * the stored count and the recorded view. The user's phone number is read once from the login_info
 * preferences at construction.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.beans.UpCommentReturn;
import com.pritetro.beans.ViewComments;
import com.pritetro.interfaces.UpCommentInterface;

public class CommentsListAdapter extends BaseAdapter {

	private Context mContext;
	private ViewComments mComments;
	private String phoneNumber;
	
	/**
	 * Replaces the contents of the existing list in place, keeping the same list object; does
	 * nothing if the adapter was built with a null model.
	 */
	public void setData(ViewComments comments)
	{
		if (mComments != null)
		{
			mComments.list.clear();
			mComments.list.addAll(comments.list);
		}
	}
	
	public void addAll(ViewComments comments)
	{
		if (mComments != null)
		{
			mComments.list.addAll(comments.list);
		}
	}
	
	public CommentsListAdapter(Context context, ViewComments model) {
		mContext = context;
		mComments = model;
		SharedPreferences preferences = mContext.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// Read only here, so a later change to the saved number is not seen by this adapter.
		phoneNumber = preferences.getString("phoneNumber", "");
	}

	public int getCount() {
		return mComments.list.size();
	}

	public Object getItem(int position) {
		return mComments.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31:
				UpCommentReturn up = (UpCommentReturn) msg.obj;
				if (up != null) {
					// A nonzero recode shows the server's result text as a toast; only zero leads
					// to the count update.
					if (up.recode != 0) {
						Toast.makeText(mContext, up.result, Toast.LENGTH_SHORT).show();
					} else {
						try {
							// The count is kept as a string: "4" becomes 5, is shown in the last
							// tapped row's view and is written back as "5". A non-numeric count
							// throws and is caught, leaving both unchanged.
							int nowUpCount = Integer
									.valueOf(mComments.list
											.get(upPosition).up) + 1;
							countTv
									.setText(nowUpCount + "");
							mComments.list.get(
									upPosition).up = nowUpCount+"";
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
			holder.time = (TextView) convertView.findViewById(R.id.comments_time);
			holder.content = (TextView) convertView.findViewById(R.id.comments);
			holder.upCount = (TextView) convertView.findViewById(R.id.up_count);
			holder.upButton = (LinearLayout) convertView.findViewById(R.id.up_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expects phone numbers of at least 11 characters and keeps the first three and characters
		// 7 to 10, so 13812345678 shows as 138****5678.
		holder.nickName.setText(mComments.list.get(position).phoneNumber.substring(0, 3)+"****"+mComments.list.get(position).phoneNumber.substring(7, 11));
		holder.time.setText(mComments.list.get(position).createTime);
		holder.content.setText(mComments.list.get(position).commentDesc);
		holder.upCount.setText(mComments.list.get(position).up);
		// Final copy so the listener can reach this row's count view; because rows are reused, a
		// new listener replaces the old one on every bind.
		final ViewHolder holderCpy = holder;
		holder.upButton.setOnClickListener(new View.OnClickListener() {
			private UpCommentInterface upCommentInterface;

			@Override
			public void onClick(View v) {
				String id = mComments.list.get(pos).id;
				StringBuilder builder = new StringBuilder();
				builder.append("http://cms.example:8686/hbs_server/agent_CommentAction_commentUp.action?");
				builder.append("phoneNumber=").append(phoneNumber).append("&");
				builder.append("commentId=").append(id).append("&");
				builder.append("jsoncallback=");
				// The interface object is created on the first tap of this listener and reused for
				// later taps; its progress dialog is turned off before each request.
				if (upCommentInterface == null) {
					upCommentInterface = new UpCommentInterface(mContext, handler);
				}
				upCommentInterface.disableProgressDialog();
				upCommentInterface.getModelFromGET(builder.toString(),
						31);
				// The handler reads these fields, so when a reply arrives they refer to the most
				// recently tapped row.
				countTv = holderCpy.upCount;
				upPosition = pos;
			}
		});
		return convertView;
	}
	
	/**
	 * Shared between the click listeners and the handler: the count view and list index of the
	 * last tapped row.
	 */
	private TextView countTv;
	private int upPosition;
	class ViewHolder {
		public TextView nickName;
		public TextView time;
		public TextView content;
		public TextView upCount;
		public LinearLayout upButton;
	}
}
