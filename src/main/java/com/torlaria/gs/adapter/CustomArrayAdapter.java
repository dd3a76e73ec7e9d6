/*
 * Shows StepInfo items from custom_data_view rows, caching five of each row's views in a Holder
 * stored as the row's tag. Binding is left to Holder.refreshStepView, which receives the adapter's
 * isMoveStatus flag, the row, its item, its position and the context.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.view.Holder;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<StepInfo>  {

	/**
	 * Read on every getView call and passed to the holder, so a change shows up when rows are next
	 * bound.
	 */
	public boolean isMoveStatus = false;
	
	//适配器是一个类，添加item显示的方式是从xml布局文件加载，
	//必须要一个LayoutInflater将布局文件获取到
	private LayoutInflater mInflater;

	

	public CustomArrayAdapter(Context context, ArrayList<StepInfo> values) {
		// The layout id given to the superclass is the same one getView inflates itself.
		super(context, R.layout.custom_data_view, values);
		
		mInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
	    
	    // Views are looked up only when a row is first inflated; recycled rows reuse the cached
	    // Holder.
	    if (convertView == null) {
	    	convertView = mInflater.inflate(R.layout.custom_data_view, parent, false);
	    	holder = new Holder();
	    	
	    	holder.stepIndex = (TextView)convertView.findViewById(R.id.stepIndex);
	    	holder.stepImage = (ImageView)convertView.findViewById(R.id.stepImage);
	    	holder.stepMaskImage = (ImageView)convertView.findViewById(R.id.stepMaskImage);
	    	holder.maskImage = (ImageView)convertView.findViewById(R.id.maskImage);
	    	holder.moveModeMaskImage = (ImageView)convertView.findViewById(R.id.moveModeMaskImage);
	    	
	    	convertView.setTag(holder);
	    } else {
	        holder = (Holder) convertView.getTag();
	    }
	    
	    // The item comes from the array given to the constructor, by position.
	    StepInfo stepInfo = getItem(position);
	    
		holder.refreshStepView(isMoveStatus, convertView, stepInfo, position, getContext());
		
		return convertView;
	}

	/**
	 * Click and long-click callbacks that take the item position and the view.
	 */
	public interface CustomArrayAdapterListener {
		
		public void onClick(int position, View view);
		
		public void onLongClick(int position, View view);
	}
	
	private CustomArrayAdapterListener listener;
	
	/**
	 * Stores the listener; setting it again replaces the previous one.
	 */
	public void SetCustomArrayAdapterListener(CustomArrayAdapterListener listener) {
		this.listener = listener;
	}
	
}
