/*
 * Draws each comment for CoursePreviewActivity as a bordered TextView, highlighting the row at the
 * activity's clicked position. setmComment copies the given list and, when it has entries, appends
 * a null entry that getView renders as a blank spacer row.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

@SuppressLint("NewApi")
public class CommentListAdapter extends BaseAdapter {
	private static final Log log = LogFactory.getLog(CommentListAdapter.class);
	private List<String> mComment = new ArrayList<String>();
	private int type;
	private CoursePreviewActivity mCtx;
	private TextView tx ;
	/**
	 * Number of real comments before the spacer is appended; for three comments it is 3 while
	 * getCount returns 4.
	 */
	private int originCount;
	public CommentListAdapter(){}
	public CommentListAdapter( CoursePreviewActivity context , List<String> list){
		mCtx = context;
		setmComment(list);
		type = 2;
	}
	
	@Override
	public int getCount() {
		return getmComment()==null?0:getmComment().size();
	}

	@Override
	public Object getItem(int position) {
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView!=null){
			tx = (TextView) convertView;
		}else{
			tx = new TextView(mCtx);
		}
		String itemString = mComment.get(position);
		// The appended null entry lands here: no background, no text and 35dp of padding above and
		// below, leaving a blank gap after the last comment.
		if(StringUtils.isEmpty(itemString)){
			tx.setBackgroundDrawable(null);
			tx.setText("");
			tx.setPadding(0, UiUtils.convertDIP2PX(mCtx, 35), 0, UiUtils.convertDIP2PX(mCtx, 35));
		}else{
			tx.setText(itemString);
			if( position==mCtx.getMclickPosition()){
				tx.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.border_comment_active));
			}else{
				tx.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.border_comment) );
			}
			tx.setTextColor(Color.WHITE);
			tx.setTextSize(15);
			tx.setPadding(10, 10, 10, 10);
		}
		return tx;
	}
	public List<String> getmComment() {
		return mComment;
	}
	public void setmComment(List<String> mComment) {
		// The adapter keeps its own list, so clearing and refilling it leaves the caller's list
		// unchanged. An empty input adds no spacer, and getCount becomes 0.
		this.mComment.clear();
		this.mComment.addAll(mComment);
		setOriginCount(this.mComment.size());
		if(!Utils.isEmptyCollection(mComment)){
		    this.mComment.add(null);
		}
	}
    public int getOriginCount() {
        return originCount;
    }
    public void setOriginCount(int originCount) {
        this.originCount = originCount;
    }
}
