/*
 * Shows two friend lists in tabs: tab "0" holds friends still to invite (the unjoined list) and
 * tab "1" holds friends who have already joined. The unjoined list loads as soon as the activity
 * exists. The joined list loads only the first time its tab is selected. Both list views report
 * back through notify, which swaps the reporting list for its empty-state image. Chosen invitees
 * are counted by uid, and the count is drawn on an invite button that shares a download message to
 * Weibo.
 */
package com.torlaria.gs.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncTaskObserver;
import com.torlaria.android.executor.AsyncTaskObserver.TYPE;
import com.torlaria.gs.R;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.view.BaseRecommendTabView;
import com.torlaria.gs.view.refreshview.WeiboUnJoinTabView;

import java.util.HashSet;
import java.util.Set;

public class WeiboRemFragment extends Fragment implements OnTabChangeListener, AsyncTaskObserver{
    
    private BaseRecommendTabView weiboJoin;
    private WeiboUnJoinTabView weiboUnJoin;
    private TabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Guards the lazy load so the joined list loads at most once per fragment instance, on the
     * first switch to tab "1".
     */
    private boolean isJoinLoad = false;
    private ImageView unJoinNoContent;
    private ImageView joinNoContent;
    
    /**
     * Uids chosen for invitation; as a set, adding the same uid twice counts once.
     */
    private Set<String> invitUidList = new HashSet<String>();
    /**
     * Invite button; its label and background follow the size of invitUidList, and tapping it
     * calls the Weibo share helper with the download text.
     */
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weibo, null);
        
        initTabHost(v);
        
        weiboUnJoin = (WeiboUnJoinTabView) v.findViewById(R.id.unjoinList);
        weiboJoin = (BaseRecommendTabView) v.findViewById(R.id.joinList);
        textView = (TextView) v.findViewById(R.id.invitesum);
        textView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String shareContent = "发现一个很好玩的应用，高手。上面有好多各路高手在教你做东西，你也可以上去show 一下自己的绝活哦！下载：http://www.download-site.example/d.html";
                String appUrl = "http://www.download-site.example/d.html";
                ShareSDKUtil.shareToSinaWeibo(getActivity(), shareContent, appUrl, null);
            }
        });
        joinNoContent = (ImageView) v.findViewById(R.id.joinNoContent);
        unJoinNoContent = (ImageView) v.findViewById(R.id.unjoinNoContent);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists get this fragment as their observer, so they report back through notify. Only
        // the unjoined list starts loading here; the joined one waits for onTabChanged.
        weiboJoin.init(getActivity(), 3, this);
        weiboUnJoin.init(getActivity(), 2, this);
        weiboUnJoin.setFragment(this);
        weiboUnJoin.loadData();
    }
    
    /**
     * 邀请计数
     */
    public void countInvitSum(boolean add, String uid){
        // Adds or removes the uid, then redraws the button from the set size. Adding "a", "a" and
        // "b" gives "邀请(2)" on the chosen background; removing both gives "邀请(0)" on the unchosen
        // one. Removing an absent uid changes nothing.
        if (add){
            invitUidList.add(uid);
        } else {
            invitUidList.remove(uid);
        }
        if (invitUidList.isEmpty()){
            textView.setText("邀请(0)");
            textView.setBackgroundColor(getResources().getColor(R.color.invit_text_unchoice_back));
        } else {
            textView.setText("邀请(" + invitUidList.size() + ")");
            textView.setBackgroundColor(getResources().getColor(R.color.invit_text_choice_back));
        }
    }
    
    /**
     * 初始化TabHost
     */
    private void initTabHost(View v){
        tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        // setup() has to run before addTab when the TabHost comes from a layout instead of a
        // TabActivity.
        tabHost.setup();
        
        tabWidget = (TabWidget) v.findViewById(android.R.id.tabs);
        tabWidget.setDividerDrawable(R.drawable.about_logo);
        
        TabSpec tabspec1 = tabHost.newTabSpec("0");
        tabspec1.setContent(R.id.unjoin);
        tabspec1.setIndicator(makeTab("待邀请好友"));
        
        TabSpec tabspec2 = tabHost.newTabSpec("1");
        tabspec2.setContent(R.id.join);
        // makeTab always returns selected colours, so the second indicator is repainted as
        // unselected because tab 0 starts current.
        TextView textView = makeTab("已加入高手好友");
        textView.setTextColor(getActivity().getResources().getColor(R.color.weibo_unselect_text));
        textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_unselect_back));
        tabspec2.setIndicator(textView);
        
        tabHost.addTab(tabspec1);
        tabHost.addTab(tabspec2);
        
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(0);
        tabHost.requestFocus();
    }
    
    /**
     * 构造Tab
     */
    private TextView makeTab(String title){
        // Indicators are plain TextViews with white 17sp text and 10px padding. onTabChanged casts
        // the TabWidget children back to TextView, so indicators must stay TextViews.
        TextView textView = new TextView(getActivity());
        textView.setText(title);
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_select_back));
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }
    
    @Override
    public void onTabChanged(String tabId) {
        // TabWidget children follow the order the tabs were added, so index 0 is tab "0" and index
        // 1 is tab "1". Each branch paints the current tab white on the selected background and
        // the other in the unselected colours.
        if ("0".equals(tabId)){
            TextView textView = (TextView)tabWidget.getChildAt(0);
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_select_back));
            
            textView = (TextView)tabWidget.getChildAt(1);
            textView.setTextColor(getActivity().getResources().getColor(R.color.weibo_unselect_text));
            textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_unselect_back));
        } else {
            TextView textView = (TextView)tabWidget.getChildAt(1);
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_select_back));
            
            textView = (TextView)tabWidget.getChildAt(0);
            textView.setTextColor(getActivity().getResources().getColor(R.color.weibo_unselect_text));
            textView.setBackgroundColor(getActivity().getResources().getColor(R.color.weibo_unselect_back));
            if (!isJoinLoad){
                isJoinLoad = true;
                weiboJoin.loadData();
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean notify(Object obj, Object b, TYPE typ) {
        // Only the unjoined list is told apart by type; any other notifier is handled as the
        // joined list. Hiding the unjoined list also hides the invite button.
        if (obj instanceof WeiboUnJoinTabView){
            weiboUnJoin.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            unJoinNoContent.setVisibility(View.VISIBLE);
        } else {
            weiboJoin.setVisibility(View.GONE);
            joinNoContent.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
