/*
 * A RelativeLayout that, once inflated, binds its age, birthday, city and gender text views and an
 * edit image button, then fills them from a UserInfo through setData. Edit requests from either
 * onClick or onSingleTouch on the edit button are passed to the fragment given by
 * setNewMyInfoFragment. setData needs the views bound in onFinishInflate first.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.util.StringUtils;

/**
 * 
 * 个人信息详细信息布局
 * 
 */
public class PersonInfoDetailView extends RelativeLayout implements View.OnClickListener,
        UserInfoViewPager.OnSingleTouchListener {

    private TextView age;

    private TextView birth;

    private TextView city;

    private ImageView edit_btn;

    private TextView gender;

    // 用于处理点击事件
    private NewMyInfoFragment newMyInfoFragment;

    public PersonInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        age = (TextView) findViewById(R.id.age);
        birth = (TextView) findViewById(R.id.birth);
        city = (TextView) findViewById(R.id.city);
        gender = (TextView) findViewById(R.id.gender);
        setEdit_btn((ImageView) findViewById(R.id.edit_btn));
    }

    /**
     * 设置个人信息
     * 
     * @param userInfo
     */
    public void setData(UserInfo userInfo) {
        // Each value is written with a leading space.
        age.setText(" " + userInfo.age);
        // An empty birthday shows the "(未填写)" placeholder instead of the value.
        if (StringUtils.isEmpty(userInfo.bday)) {
            birth.setText(" (未填写)");
        } else {
            birth.setText(" " + userInfo.bday);
        }
        city.setText(" " + userInfo.getCity());
        // Either "M" or "男" shows 男; any other value, null included, shows 女.
        if ("M".equals(userInfo.getGender()) | "男".equals(userInfo.getGender())) {
            gender.setText(" 男");
        } else {
            gender.setText(" 女");
        }
    }

    public void onClick(View v) {
        // Clicks are ignored until a fragment has been set.
        if (newMyInfoFragment != null) {
            newMyInfoFragment.editPersonInfo();
        }
    }

    public NewMyInfoFragment getNewMyInfoFragment() {
        return newMyInfoFragment;
    }

    public void setNewMyInfoFragment(NewMyInfoFragment newMyInfoFragment) {
        this.newMyInfoFragment = newMyInfoFragment;
    }

    @Override
    public void onSingleTouch(View view) {
        if (view != null) {
            // Only touches on the edit button start editing; other views do nothing.
            switch (view.getId()) {
                case R.id.edit_btn:
                    newMyInfoFragment.editPersonInfo();
                    break;
            }
        }
    }

    public ImageView getEdit_btn() {
        return edit_btn;
    }

    public void setEdit_btn(ImageView edit_btn) {
        this.edit_btn = edit_btn;
    }

    public void setEditBtnVisibity(int visibility) {
        // edit_btn stays null until inflation finishes, so earlier calls do nothing.
        if (edit_btn != null) {
            edit_btn.setVisibility(visibility);
        }
    }
}
