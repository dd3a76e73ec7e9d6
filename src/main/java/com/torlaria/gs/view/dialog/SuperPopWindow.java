/*
 * Lets the user pick one work category from a grid in a popup and reports the choice on confirm.
 * The list always starts with a synthetic '全部' entry, selected by default, followed by the
 * categories from the app parameters. Tapping a cell moves the highlight and the selected flags
 * together. The confirm button reads back the first selected entry, calls the listener and
 * dismisses, while cancel only dismisses.
 */
package com.torlaria.gs.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.SuperPopWindowAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.WorkListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级弹窗 (全部分类选择器)
 */
@SuppressLint("ViewConstructor")
public class SuperPopWindow extends PopupWindow {
	
    private Context mCtx;
	private GridView gridview;
	private SuperPopWindowAdapter adapter;
	private List<WorkListResult.worksort> wsList;
	private SuperPopWindowListener listenser;
	
	/**
	 * Inflates the layout the constructor expects, which must contain the grid and the ok and
	 * cancel buttons.
	 */
	public static View getSuperPopWindowView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.super_popwindow,null);
        return view;
	}
	
	public SuperPopWindow(Context context,View view, int width, int height){
		super(view, width, height);
		mCtx = context;
		wsList = new ArrayList<WorkListResult.worksort>(){
        };
        // Index 0 is the synthetic all entry, so every category from getWorksorts sits one
        // position higher; with categories [A, B], tapping B gives position 2.
        WorkListResult.worksort sort = new WorkListResult.worksort();
        sort.setSelected(true);
        sort.setSortname("全部");
        wsList.add(sort);
		List<WorkListResult.worksort> worksortlist = AppContext.getAppParameter().getWorksorts();
		if( worksortlist != null)
			wsList.addAll(worksortlist);
		
		setFocusable(true);  
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches, enabled above, can close the
        // popup.
        setBackgroundDrawable(new BitmapDrawable(context.getResources())); 
        
        adapter = new SuperPopWindowAdapter(context,wsList);
		gridview =  (GridView) view.findViewById(R.id.super_gridView);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// adapter.lastView is the highlighted cell; re-tapping it changes nothing,
				// otherwise its styling is reset before the new cell is highlighted.
				if( adapter.lastView == v )
					return ;
				if( adapter.lastView != null){
					((ImageView)adapter.lastView.findViewById(R.id.sort_bg)).setImageDrawable(mCtx.getResources().getDrawable(R.drawable.super_popwindow_item_btn));
			        ((TextView)adapter.lastView.findViewById(R.id.sort_text)).setTextColor(mCtx.getResources().getColor(R.color.super_name_disselect));
				}
				adapter.lastView = v;
				((ImageView)v.findViewById(R.id.sort_bg)).setImageDrawable(mCtx.getResources().getDrawable(R.drawable.home_dropdown_frame_active));
		        ((TextView)v.findViewById(R.id.sort_text)).setTextColor(mCtx.getResources().getColor(R.color.main_blue));
		        // Keeps exactly one entry flagged, the tapped one, which is what the ok button
		        // reads.
		        for( int i=0; i < wsList.size(); i++ ){
		        	WorkListResult.worksort sort = wsList.get(i);
		        	if( i != position)
		        		sort.setSelected(false);
		        	else
		        		sort.setSelected(true);
		        }
			}	
		});
		
		view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( listenser != null ){
					// Falls back to position 0, the all entry, if no entry is flagged.
					int position = 0;
					for( int i = 0; i < wsList.size(); i++){
			        	WorkListResult.worksort sort = wsList.get(i);
			        	if( sort.isSelected()){
			        		position = i;
			        		break;
			        	}
			        }
					listenser.sortItemOnclick(position, wsList.get(position).getSortname());
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});
		
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setLitener(SuperPopWindowListener listener){
		this.listenser = listener;
	}
	
	public interface SuperPopWindowListener{
		void sortItemOnclick(int position,String sortname);
	}
	
}
