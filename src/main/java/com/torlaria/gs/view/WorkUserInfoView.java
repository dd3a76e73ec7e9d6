/*
 * Shows a work author's avatar, name and title, with a button that either follows the author or
 * opens a private message. Views are bound in onFinishInflate, and setContent must run before any
 * click, because it stores the WorkInfo and user id that onClick and doAttention read. A follow
 * goes through AttentionTask, which writes the server's relation back into the stored WorkInfo and
 * swaps the button to the message icon, so the next tap opens a conversation instead.
 */
package com.torlaria.gs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.RequestAsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.AttentionMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.GetStepResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 作品封面用户信息。
 */
public class WorkUserInfoView extends RelativeLayout implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private TextView userName, userTitle;
	private VerifyCircleImage userIcon;
	private View line;
	private ImageView attention;

	private GetStepResult.WorkInfo workInfo;
	private String userId;

    /**
     * Set on every setContent call; when true, a tap on the avatar does nothing.
     */
    private boolean authorMyself = false;

	private DisplayImageOptions options;

	public WorkUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_work_cover_right, this, true);
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		userName = (TextView) findViewById(R.id.userName);
		userTitle = (TextView) findViewById(R.id.title);
		userIcon = (VerifyCircleImage) findViewById(R.id.userIcon);
		line = findViewById(R.id.line);
		attention = (ImageView) findViewById(R.id.attention);

		// When no user is logged in, INVISIBLE hides the button but keeps its layout space, unlike
		// GONE; the listener is still attached.
		if (!AppContext.hasLoginUserid()) {
			attention.setOnClickListener(this);
			attention.setVisibility(View.INVISIBLE);
		} else {
			attention.setOnClickListener(this);
		}
	}

	public void setContent(GetStepResult.WorkInfo workInfo) {
		userIcon.init(workInfo.getUsertype());
		imageLoader.displayImage(workInfo.getUsericon(), userIcon.getCircularImage(), options);
        // The avatar listener is only added for logged-in users, so anonymous viewers get no
        // profile navigation.
        if(AppContext.hasLoginUserid()) userIcon.setOnClickListener(this);
		userName.setText(workInfo.getUsername());
		userTitle.setText(workInfo.getTitle());

		userId = workInfo.getUserid();
		
		if (AppContext.getLoginUserId().equals(userId)) {
			authorMyself = true;
		} else {
            authorMyself = false;
        }
		
		// The logged-in user's own work removes the button entirely, since following oneself has
		// no meaning here.
		if (AppContext.getLoginUserId().equals(workInfo.getUserid())) {
			attention.setVisibility(View.GONE);
		} else {
		    // Any nonzero relation counts as already followed and shows the message icon; only 0
		    // shows the follow icon.
		    if (workInfo.getRelation() != 0) {
		        attention.setImageResource(R.drawable.btn_person_page_letter);
		    }else{
                attention.setImageResource(R.drawable.btn_person_page_follow);
		    }
		}
		
		this.workInfo = workInfo;
	}

	@Override
	public void onClick(View v) {
		// Both cases read userId and workInfo, so they depend on setContent having run first.
		switch (v.getId()) {
		case R.id.attention: {
			// Not followed yet: follow; otherwise open a private message
			if (workInfo.getRelation() == 0) {
				doAttention((ImageView) v);
			} else {
				Intent intent = new Intent(getContext(), PrivateMessageActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("userName", workInfo.getUsername());
				getContext().startActivity(intent);
			}
			break;
		}
		case R.id.userIcon: {
		    if (!authorMyself) {
                Intent intent = new Intent(getContext(), NewMyInfoFragmentActivity.class);
                intent.putExtra("userId", userId);
                ((Activity) getContext()).startActivity(intent);
            }
			break;
		}
		}
	}

	private void doAttention(ImageView button) {
		AttentionMessage pmsg = new AttentionMessage();
		pmsg.setFollowId(workInfo.getUserid());
		// This is only reached from onClick when the relation is 0, so the type sent is always 0
		// here.
		if (workInfo.getRelation() == 0) {
			pmsg.setType(0);
		} else {
			pmsg.setType(1);
		}
		new AttentionTask((Activity) getContext(), pmsg, button).execute();
	}
	
	/**
	 * Lets a containing layout hide the separator, for example under the last item.
	 */
	public void hideLine() {
		line.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	private class AttentionTask extends RequestAsyncTask<AttentionResult> {
		private ImageView button;
		
		public AttentionTask(Activity activity, AttentionMessage baseMessage, ImageView button) {
			super(activity, baseMessage, true);
			this.button = button;
		}

		@Override
		protected void onCheckPostExecute(AttentionResult result) {
			// Storing the returned relation makes the next tap on the button open a private
			// message instead of sending another follow.
			workInfo.setRelation(result.getRelation());
			button.setImageResource(R.drawable.btn_person_page_letter);
		}
	}
	
}
