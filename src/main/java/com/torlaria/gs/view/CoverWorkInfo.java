/*
 * Shows one work's summary: the constructor inflates the row layout into itself, onFinishInflate
 * caches its text views, and setContent fills them from a WorkInfo. setContent must not run before
 * onFinishInflate, or the cached fields are null.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.util.StringUtils;

public class CoverWorkInfo  extends LinearLayout {

	private TextView workname;
	private TextView tag1;
	private TextView tag2;
	private TextView  sort;
	private TextView heat;
	private TextView potential;
	private TextView time;
	
	
	
	public CoverWorkInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_work_cover_left, this, true);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		 workname = (TextView) findViewById(R.id.workname);
		 tag1 = (TextView) findViewById(R.id.tag1);
		 tag2 = (TextView) findViewById(R.id.tag2);
		 sort = (TextView) findViewById(R.id.sort);
		 heat = (TextView) findViewById(R.id.heat);
		 potential= (TextView) findViewById(R.id.potential);
		 time= (TextView) findViewById(R.id.time);
	}
	
	
	
	
	/**
	 *	重置内容
	 * @param workInfo
	 */
	public void setContent(GetStepResult.WorkInfo workInfo)
	{
		workname.setText(workInfo.getWorkname());
		String keyWords = workInfo.getKeywords();
		if(!StringUtils.isEmpty(keyWords)){
			// Only the first two comma-separated keywords are shown; "a,b,c" sets tag1 to "a" and
			// tag2 to "b", and with a single keyword tag2 keeps its previous text.
			String[] tags = keyWords.split(",");
			tag1.setText(tags[0]);
			if(tags.length > 1)
				tag2.setText(tags[1]);
		}else {
			// Views hidden here are not made visible again by a later call that has keywords.
			tag1.setVisibility(View.INVISIBLE);
			tag2.setVisibility(View.INVISIBLE);
		}
		sort.setText(workInfo.getSortname());
		heat.setText(String.valueOf(workInfo.getWorksupport()));
        // A potential of -9999 is shown as "-"; any other value, such as 42, is shown as "42%".
        if(-9999 == workInfo.getWorkpotential()) {
            potential.setText("-") ;
        }else {
            potential.setText(new StringBuilder().append(workInfo.getWorkpotential()).append("%").toString());
        }
		time.setText("上传于：" + workInfo.getFormatCreateTime());
	}
	
}
