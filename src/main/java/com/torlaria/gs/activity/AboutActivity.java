/*
 * An about screen: it shows the app's installed version name in a text view and finishes when the
 * back button is tapped.
 */
package com.torlaria.gs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlaria.gs.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.about_activity );

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(this);
        // 显示版本号
        TextView versionTextView = (TextView) findViewById(R.id.versionNameTextView);
        try {
            // The version comes from this package's own PackageInfo. Flag 0 asks for no optional
            // data, which is enough for versionName.
            String versionName = "高手Android版本\n" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + "版";
            versionTextView.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks are ignored.
        switch ( v.getId() ) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
