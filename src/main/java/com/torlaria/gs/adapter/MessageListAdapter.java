/*
 * Feeds a list view with message rows taken from one shared list of untyped items, which the
 * constructor and updateData cast into either a message list or an unread-comment list depending
 * on the group given at construction. getCount and getItem read the shared list, while getView
 * reads the typed copies, so updateData has to run after the shared list changes for the rows to
 * match the count. getView fills a reused or newly inflated row: in the all-messages group the
 * message's numeric type decides which text views are shown, otherwise the comment's title, body,
 * icon and time are shown. Each row carries its entry as its tag.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.MessageListResult;
import com.torlaria.gs.message.resp.UnCommentResult;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.apache.commons.logging.LogFactory;

import emojicon.EmojiconTextView;

import java.sql.Time;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener{
	
	
	private static final Log log = LogFactory.getLog(MessageListAdapter.class);

	
	/** 上下文 **/
	private Context mContext = null;
	
	/**
	 * Options come from ImageLoaderUtil for small user icons and are used for every avatar this
	 * adapter loads.
	 */
	private ImageLoader mLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	
	/**
	 * These hold the views of the row most recently bound by getView; each call looks them up
	 * again, so they carry no per-row state.
	 */
	private VerifyCircleImage head_image;
	private EmojiconTextView  user_Name;
	private EmojiconTextView  time;
	private EmojiconTextView  message_content;
	private View mainLayout;
	private LinearLayout itemLayout;
	
	/** 数据源 **/
	private ArrayList<Object> datas; 

	private LayoutInflater layoutInflater = null;

	/**
	 * Fixed at construction; it decides which cast the constructor and updateData apply and which
	 * branch of getView runs.
	 */
	private GsCommon.mMessageGroup message_type;
	
	private ArrayList<MessageListResult.Message> mMessagedatas;
    private ArrayList<UnCommentResult.MessageBody> unCommentdata;

	/**
	 * The passed list is kept by reference as the shared source; every item must match the group's
	 * type, or the cast in the loop throws ClassCastException.
	 */
	public MessageListAdapter(Context context, ArrayList<Object>messageList, GsCommon.mMessageGroup type) {
		this.mContext = context;
		this.datas = messageList;
		this.options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
		this.layoutInflater = LayoutInflater.from(mContext); 
		message_type = type;
		
		mMessagedatas =  new ArrayList<MessageListResult.Message>();
        unCommentdata =  new ArrayList<UnCommentResult.MessageBody>();
		
		for(int i = 0;i<messageList.size();i++){
			if(type == GsCommon.mMessageGroup.mMessage_ALL){
				mMessagedatas.add((MessageListResult.Message) messageList.get(i));

			}else{
                unCommentdata.add((UnCommentResult.MessageBody) messageList.get(i));

			}
		}
		
	}
	
	/**
	 * Rebuilds the typed lists from the shared list; for example, after three items are appended
	 * to a list of ten, getCount already reports 13 but the typed lists hold ten until this runs.
	 */
	public void updateData(){
		mMessagedatas.clear();
        unCommentdata.clear();
        for(int i = 0;i<datas.size();i++){
            if(message_type == GsCommon.mMessageGroup.mMessage_ALL){
                mMessagedatas.add((MessageListResult.Message) datas.get(i));

            }else{
                unCommentdata.add((UnCommentResult.MessageBody) datas.get(i));

            }
        }
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		itemLayout = new LinearLayout(mContext);
		MessageListResult.Message message = mMessagedatas.get(position);

		// A recycled row is reused as is; otherwise message_list_item is inflated with no parent.
		if (contentView == null) {
			// 这一步是设置ｌｉｓｔｉｔｅｍ
			itemLayout = (LinearLayout)layoutInflater.inflate(R.layout.message_list_item, null);
		}else {
            itemLayout = (LinearLayout) contentView;
        }
			
		    head_image = (VerifyCircleImage)itemLayout.findViewById(R.id.headImage);
		    // init runs before the verify badge is set from usertype, so a reused row does not
		    // keep the previous user's badge state.
		    head_image.init();
		    head_image.setVerfiyVisiable(message.usertype);
		    
		    user_Name =(EmojiconTextView)itemLayout.findViewById(R.id.text);
		    
		    EmojiconTextView userFirst = (EmojiconTextView)itemLayout.findViewById(R.id.subtext1);
		    message_content =(EmojiconTextView)itemLayout.findViewById(R.id.subtext2);

		    TextView userThird = (TextView)itemLayout.findViewById(R.id.subtext3);
		    
		    time = (EmojiconTextView)itemLayout.findViewById(R.id.time_text);

			String messageType;
			if(message_type == GsCommon.mMessageGroup.mMessage_ALL){

				// msgtime is in seconds; the long literal keeps the product in long, so a value
				// such as 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow, then
				// Date.toLocaleString formats it in the device locale.
				Time time_toString = new Time(message.getMsgtime()*1000L);
				time.setText(time_toString.toLocaleString());
                // When the icon value passes StringUtils.isEmail, a bundled drawable is shown
                // instead of loading the value through the image loader.
                if(StringUtils.isEmail(message.getMsgicon())){
                    head_image.getCircularImage().setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_score));
                }else{
                    mLoader.displayImage(message.getMsgicon(), head_image.getCircularImage(), options);
                }

                messageType = message.msgtype;
                // Both side texts are hidden first because rows are reused; only type 2 shows both
                // again and type 3 shows the first.
                userFirst.setVisibility(View.INVISIBLE);
                userThird.setVisibility(View.INVISIBLE);
                // msgtype is a numeric string, and parseInt throws NumberFormatException if it is
                // not; a value outside 1 to 6 leaves the texts as the reused row had them.
                switch(Integer.parseInt(messageType)){
                    case 1:
                        message_content.setText(message.getMsgbody().getText());
                        break;
                    case 2:
                        // The body is split on newlines: the first line goes to subtext1 and the
                        // second to the content, so "Ann\nliked your work\nmore" shows "Ann" and
                        // "liked your work" and drops the rest.
                        String[] users = message.getMsgbody().getText().split("\n");
                        user_Name.setText(message.getMsgtitle());
                        userFirst.setVisibility(View.VISIBLE);
                        userThird.setVisibility(View.VISIBLE);

                        if(users.length == 1 ){
                            userFirst.setText(users[0]);
                        }else if(users.length == 2){
                            userFirst.setText(users[0]);
                            message_content.setText(users[1]);
                        }else{
                            userFirst.setText(users[0]);
                            message_content.setText(users[1]);
                        }
                        break;
                    case 3:
                        // For type 3 the first body line is the content and the second goes to
                        // subtext1.
                        String[] scored = message.getMsgbody().getText().split("\n");
                        user_Name.setText(message.getMsgtitle());
                        message_content.setText(scored[0]);
                        userFirst.setVisibility(View.VISIBLE);
                        userFirst.setText(scored[1]);
                        break;
                    case 4:
                        user_Name.setText(message.getMsgtitle());
                        message_content.setText(message.getMsgbody().getText());
                        break;
                    case 5:
                        user_Name.setText(message.getMsgtitle());
                        message_content.setText(message.getMsgbody().getText());
                        break;
                    case 6:
                        user_Name.setText(message.getMsgtitle());
                        message_content.setText(message.getMsgbody().getText());
                        break;
                }

				// The tag lets click handling recover the entry behind a row.
				itemLayout.setTag(message);

				return itemLayout;
			}else{
                // Comment rows always load the icon through the image loader and leave the side
                // texts' visibility as the reused row had it.
                Time time_toString = new Time(unCommentdata.get(position).getMsgtime()*1000L);
                time.setText(time_toString.toLocaleString());

                mLoader.displayImage(unCommentdata.get(position).getMsgicon(), head_image.getCircularImage(), options);
                user_Name.setText(unCommentdata.get(position).getMsgtitle());
                message_content.setText(unCommentdata.get(position).getMsgbody());
                itemLayout.setTag(unCommentdata.get(position));

                return itemLayout;
            }
	}

    @Override
    public void onClick(View v) {
    }

}
