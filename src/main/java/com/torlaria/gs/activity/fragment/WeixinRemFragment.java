/*
 * Shows an invite button that calls ShareSDKUtil.shareToWechat with the share text, a title, the
 * app download address and the share_logo drawable as the image.
 */
package com.torlaria.gs.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.ShareSDKUtil;

public class WeixinRemFragment extends Fragment{
    
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weixin, null);
        textView = (TextView) v.findViewById(R.id.invite);
        textView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The logo bitmap is decoded from resources on every tap and handed straight to
                // the share call.
                Bitmap imageData = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.share_logo);
                String shareContent = "发现一个很好玩的应用，高手。上面有好多各路高手在教你做东西，你也可以上去show 一下自己的绝活哦！下载：";
                String title = "发现一个很好玩的应用，高手。上面有好多各路高手在教你做东西，你也可以上去show 一下自己的绝活哦！下载：";
                // Content and title carry the same message ending in "下载：", and the address goes
                // separately as appUrl.
                String appUrl = "http://www.download-site.example/d.html";
                ShareSDKUtil.shareToWechat(getActivity(), shareContent, title, appUrl, imageData);
            }
        });
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
