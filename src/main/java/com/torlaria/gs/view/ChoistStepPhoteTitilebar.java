/*
 * Builds a title bar in code once the layout inflates: a centred white title, a "步骤预览" label
 * pinned to the right edge with a 10dp margin, an arrow to the right of the title, and a back
 * button vertically centred at the left. The arrow is placed by the title's id through RIGHT_OF,
 * so both must keep their ids. Text views use 18sp text. Nothing is set from outside; the title
 * text is left empty here.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.UiUtils;

public class ChoistStepPhoteTitilebar extends RelativeLayout {
    private TextView titleText;
    private GaoshouBackView gaoshouBackView;
    private ImageView bottomArrow;

    private TextView stepPreview;
	
	public ChoistStepPhoteTitilebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        addTitleText();
        addStepPreview();
        addArrow();
        addGaoshouBack();
    }

    private void addGaoshouBack() {
        gaoshouBackView = new GaoshouBackView(getContext());
        // Takes the left_btn id, so code that looks up that id finds this view.
        gaoshouBackView.setId(R.id.left_btn);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        addView(gaoshouBackView, params);
    }

    private void addTitleText() {
        titleText = new TextView(getContext());
        titleText.setId(R.id.title);
        titleText.setTextColor(getContext().getResources().getColor(R.color.white));
        titleText.setTextSize(18);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleText, params);
    }

    private void addArrow() {
        bottomArrow = new ImageView(getContext());
        bottomArrow.setId(R.id.arrow);
        bottomArrow.setImageResource(R.drawable.arrow);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Depends on the title's R.id.title id.
        params.addRule(RIGHT_OF, R.id.title);
        addView(bottomArrow, params);
    }


    private void addStepPreview() {
        stepPreview = new TextView(getContext());
        stepPreview.setText("步骤预览");
        stepPreview.setId(R.id.step_preview);
        stepPreview.setTextSize(18);
        stepPreview.setTextColor(getContext().getResources().getColor(R.color.white));
        stepPreview.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = UiUtils.convertDIP2PX(getContext(), 10);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(stepPreview, params);
    }


}
