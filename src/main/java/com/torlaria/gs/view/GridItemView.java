/*
 * Binds one grid cell of the main page adapter to a WorkBean. The constructor looks up the cell's
 * child views once and stores them in a ViewHolder created as an inner instance of the adapter.
 * init must then be called for each binding. It tags views with the bean's data and attaches
 * listeners that are also adapter inner classes. It loads the cover image and sets the title and
 * upload controls differently for drafts and published works.
 */
package com.torlaria.gs.view;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.MyMainPageAdapter;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.util.StringUtils;

public class GridItemView {
	
	private MyMainPageAdapter.ViewHolder holder;
	public View view;
	
	public GridItemView(MyMainPageAdapter adapter,View convertView) {
		this.view = convertView;
		holder = adapter.new ViewHolder();
		holder.imageView = (ImageView) convertView.findViewById(R.id.img);
		holder.deleteCourse = (ImageView) convertView.findViewById(R.id.delete_course_btn);
		holder.changeCover = (ImageView) convertView.findViewById(R.id.choise_cover);
		holder.textView = (TextView) convertView.findViewById(R.id.title);
		holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
		holder.cover = (ImageView) convertView.findViewById(R.id.cover);
		holder.upload = (ProgressBar) convertView.findViewById(R.id.upload_pro);
		holder.to_upload = (TextView) convertView.findViewById(R.id.to_upload);
	}
	
	public void init(WorkBean info,boolean isDraft,MyMainPageAdapter adapter,int position) {
		// Each clickable view receives its data as a tag alongside its listener.
		holder.to_upload.setTag(info);
		holder.to_upload.setOnClickListener(adapter.new UpLoadListener());
        holder.upload.setTag(info.getLocalid());  
        final ImageView changeCover = holder.changeCover;
        final ImageView deleteCourse = holder.deleteCourse;
        changeCover.setTag(info);
        changeCover.setOnClickListener(adapter.new ChangeCoverListener(deleteCourse, holder.cover, holder.textView));
        // deleteCourse carries three tags: the local id under R.id.item_id, the position under
        // R.id.item_position, and the work id as the plain tag; keyed tags do not replace the
        // plain one.
        deleteCourse.setTag(R.id.item_id, info.getLocalid());
        deleteCourse.setTag(R.id.item_position,position);
        deleteCourse.setTag(info.getWorkId());
        deleteCourse.setOnClickListener(adapter.new DeleteCourseListener(changeCover));
        if(StringUtils.isEmpty(info.getWorkicon())){
        	Log.e("  my mian page cover : ","file://" + info.getImage());
        	adapter.imageLoader.displayImage("file://" + info.getImage(), holder.imageView,adapter.options);
        }else{
        	adapter.imageLoader.displayImage(info.getWorkicon(), holder.imageView,adapter.options);
        }
        holder.cover.setOnClickListener(adapter.new CoverClickListener(changeCover, deleteCourse, holder.textView));
        holder.cover.setTag(info);
        holder.cover.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				changeCover.setVisibility(View.VISIBLE);
				deleteCourse.setVisibility(View.VISIBLE);
				changeCover.bringToFront();
				deleteCourse.bringToFront();
				return true;
			}
		});
        
        // For drafts, the adapter sets the status-dependent views; the title is set here only when
        // it is empty, so otherwise this method leaves the text as it stands.
        if (isDraft) {
        	adapter.changeViewByWorkStatus(holder, info);
        	if(StringUtils.isEmpty(info.getTitle())){
        		holder.textView.setText("未命名");
        	}
        } else {
            // Published works show their name and hide the upload controls with INVISIBLE, which
            // keeps their space in the layout.
            holder.textView.setText("" + info.getWorkname());
            holder.textView.setBackgroundResource(R.drawable.bottom_mock);
            holder.to_upload.setVisibility(View.INVISIBLE);
            holder.upload.setVisibility(View.INVISIBLE);
            holder.cover.setEnabled(true);
            if (StringUtils.isEmpty(info.getWorkname())) {
                holder.textView.setText("未命名");
            }
        }
	}
}
