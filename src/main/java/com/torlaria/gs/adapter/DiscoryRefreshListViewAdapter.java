/*
 * Binds a fragment's discover feed of ActivityListInfo rows to one recycled row layout. Each row
 * is drawn as one big image, a two-image pair or a three-image strip, chosen by the row's activity
 * type, and pictures load through the shared Universal Image Loader. getView resets the
 * ViewHolder, then one of the set…Image methods loads images, sizes the two image blocks and
 * stores the ActivityContentInfo and the row type as view tags. onClick reads those tags back,
 * fills in the item's next title where needed and hands the item to jumpToNewActivity, which
 * builds an Intent from the item's ctype. setmDatas and addData drop the first type-0 row before
 * it is shown.
 */
package com.torlaria.gs.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.WebActivity;
import com.torlaria.gs.activity.WorkGroupListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.model.ActivityListInfo;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.AdvViewPager;
import com.torlaria.gs.view.GifImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoryRefreshListViewAdapter extends BaseAdapter implements View.OnClickListener {

    protected int resources_id;
    /**
     * Process-wide ImageLoader singleton; the library requires it to be initialised before any
     * displayImage call.
     */
    protected ImageLoader mLoader = ImageLoader.getInstance();
    private List<ActivityListInfo> mDatas;
    /**
     * Host fragment; every inflation, size conversion and Intent goes through getActivity(), so
     * the adapter only works while the fragment is attached.
     */
    private Fragment context;
    /**
     * One display option set per row layout: single large image, two-column pair and three-image
     * strip.
     */
    private DisplayImageOptions bigOption;
    private DisplayImageOptions twoRowOption;
    private DisplayImageOptions threeRowOption;
    /**
     * Holds the position of the last getView call, not the clicked row; each bind overwrites it.
     */
    private int position;

    /**
     * Starts with an empty list so addData works before setmDatas, and builds the three option
     * sets once rather than per row.
     */
    public DiscoryRefreshListViewAdapter(android.support.v4.app.Fragment context) {
        this.context = context;
        mDatas = new ArrayList<ActivityListInfo>();
        bigOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_One_Pic);
        twoRowOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_Two_Pic);
        threeRowOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_Three_Pic);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        setPosition(position);
        ActivityListInfo info = mDatas.get(position);
        ViewHolder viewHolder;
        // A view is reused only if it carries a ViewHolder tag and is not an AdvViewPager;
        // anything else is replaced by a fresh inflation of list_item_for_activity.
        if (convertView == null || convertView.getTag() == null || convertView instanceof AdvViewPager) {
            Log.i("ActivityAdapter", "create viewHolder!!!!");
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context.getActivity()).inflate(R.layout.list_item_for_activity, parent, false);
            viewHolder.maskImage1 = (ImageView) convertView.findViewById(R.id.maskImage1);
            viewHolder.smallTitle1 = (TextView) convertView.findViewById(R.id.smallTitle1);

            viewHolder.maskImage2 = (ImageView) convertView.findViewById(R.id.maskImage2);
            viewHolder.smallTitle2 = (TextView) convertView.findViewById(R.id.smallTitle2);

            viewHolder.layout1 = convertView.findViewById(R.id.layout1);
            viewHolder.layout2 = convertView.findViewById(R.id.layout2);

            viewHolder.typeTitle = (TextView) convertView.findViewById(R.id.typeTitle);
            viewHolder.imageView1 = (GifImageView) convertView.findViewById(R.id.image1);
            viewHolder.imageView2 = (GifImageView) convertView.findViewById(R.id.image2);
            viewHolder.imageView3 = (GifImageView) convertView.findViewById(R.id.image3);
            viewHolder.threeImageMask = (ImageView) convertView.findViewById(R.id.backImageMask);
            // For rows of other types the mask is hidden by reset, and a GONE view takes no taps.
            viewHolder.threeImageMask.setOnClickListener(this);
            viewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility and margins set for their previous row type, so the
        // holder is returned to its default state before binding.
        viewHolder.reset();
        // The title must not be null, since isEmpty is called on it directly; an empty title keeps
        // the header hidden as reset left it.
        if (!info.getActivitytitle().isEmpty()) {
            viewHolder.typeTitle.setVisibility(View.VISIBLE);
            viewHolder.typeTitle.setText(info.getActivitytitle());
        }

        // A type other than 1 to 3 leaves the row as reset left it, with the first image block
        // visible and no new image loaded.
        switch (info.getActivitytype()) {
            case 1:
                setOneImage(viewHolder, info);
                break;
            case 2:
                setTwoImage(viewHolder, info);
                break;
            case 3:
                setThreeImage(viewHolder, info);
                // The mask is shown only for three-image rows, because it alone receives taps for
                // them.
                viewHolder.threeImageMask.setVisibility(View.VISIBLE);
                break;

        }
        return convertView;
    }

    private void setThreeImage(ViewHolder viewHolder, ActivityListInfo info) {
        viewHolder.layout2.setVisibility(View.VISIBLE);
        viewHolder.imageView2.setVisibility(View.VISIBLE);
        viewHolder.imageView3.setVisibility(View.VISIBLE);

        // The first content item's icon holds several URLs joined by commas, e.g. "a,b,c" yields
        // three images; fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] ssArr = ((ActivityContentInfo) info.getActivitycontent().get(0)).getIcon().split(",");
        mLoader.displayImage(ssArr[0], viewHolder.imageView1, threeRowOption);
        mLoader.displayImage(ssArr[1], viewHolder.imageView2, threeRowOption);
        mLoader.displayImage(ssArr[2], viewHolder.imageView3, threeRowOption);

        ((ActivityContentInfo) info.getActivitycontent().get(0)).setNextTitle(info.getActivitytitle());
        // The whole strip opens the first content item, whose next title was just set to the row
        // title, so jumpToNewActivity's title fallbacks use it.
        viewHolder.threeImageMask.setTag(info.getActivitycontent().get(0));
        viewHolder.threeImageMask.setTag(R.id.activityinfoType, info.getActivitytype());
        viewHolder.threeImageMask.setOnClickListener(this);

        // Both blocks become fixed 112 dp squares with their inner margins zeroed, undoing the 2
        // dp gap that reset applies.
        viewHolder.layout1.getLayoutParams().height = UiUtils.convertDIP2PX(context.getActivity(), 112);
        viewHolder.layout1.getLayoutParams().width = UiUtils.convertDIP2PX(context.getActivity(), 112);
        ((RelativeLayout.LayoutParams) (viewHolder.layout1.getLayoutParams())).rightMargin = 0;

        viewHolder.layout2.getLayoutParams().height = UiUtils.convertDIP2PX(context.getActivity(), 112);
        viewHolder.layout2.getLayoutParams().width = UiUtils.convertDIP2PX(context.getActivity(), 112);
        ((RelativeLayout.LayoutParams) (viewHolder.layout2.getLayoutParams())).leftMargin = 0;

    }

    private void setTwoImage(ViewHolder viewHolder, ActivityListInfo info) {
        // Masks are made visible first; setTwoImageContent then hides only a caption whose
        // subtitle is empty.
        viewHolder.layout2.setVisibility(View.VISIBLE);
        viewHolder.maskImage1.setVisibility(View.VISIBLE);
        viewHolder.maskImage2.setVisibility(View.VISIBLE);

        viewHolder.smallTitle1.setVisibility(View.VISIBLE);
        viewHolder.smallTitle2.setVisibility(View.VISIBLE);

        // This layout needs at least two content items; get(1) throws IndexOutOfBoundsException
        // otherwise.
        mLoader.displayImage(((ActivityContentInfo) info.getActivitycontent().get(0)).getIcon(), viewHolder.imageView1, twoRowOption);

        mLoader.displayImage(((ActivityContentInfo) info.getActivitycontent().get(1)).getIcon(), viewHolder.imageView2, twoRowOption);

        setTwoImageContent(viewHolder.smallTitle1, viewHolder.maskImage1, ((ActivityContentInfo) info.getActivitycontent().get(0)).getSubtitle());
        setTwoImageContent(viewHolder.smallTitle2, viewHolder.maskImage2, ((ActivityContentInfo) info.getActivitycontent().get(1)).getSubtitle());

        // Each image opens its own content item; for this row type onClick sets the next title
        // from that item's subtitle.
        viewHolder.imageView1.setTag(info.getActivitycontent().get(0));
        viewHolder.imageView1.setTag(R.id.activityinfoType, info.getActivitytype());
        viewHolder.imageView1.setOnClickListener(this);

        viewHolder.imageView2.setTag(info.getActivitycontent().get(1));
        viewHolder.imageView2.setTag(R.id.activityinfoType, info.getActivitytype());
        viewHolder.imageView2.setOnClickListener(this);

        // Each block gets half of the screen width less 14 dp. On a 1080 px screen where 14 dp is
        // 42 px, picWidth is (1080 - 42) / 2 = 519 px; the 2 dp gaps go on layout1's right margin
        // and layout2's left margin.
        int picWidth = (AppContext.deviceInfo.getScreenWidth() - UiUtils.convertDIP2PX(context.getActivity(), 14)) / 2;
        viewHolder.layout1.getLayoutParams().height = UiUtils.convertDIP2PX(context.getActivity(), 170);
        viewHolder.layout1.getLayoutParams().width = picWidth;
        ((RelativeLayout.LayoutParams) (viewHolder.layout1.getLayoutParams())).rightMargin = UiUtils.convertDIP2PX(context.getActivity(), 2);

        viewHolder.layout2.getLayoutParams().height = UiUtils.convertDIP2PX(context.getActivity(), 170);
        viewHolder.layout2.getLayoutParams().width = picWidth;
        ((RelativeLayout.LayoutParams) (viewHolder.layout2.getLayoutParams())).leftMargin = UiUtils.convertDIP2PX(context.getActivity(), 2);

    }

    /**
     * An empty or null subtitle hides only the caption and leaves the mask as the caller set it;
     * otherwise the caption is shown and the mask is set to discover_two_02.
     */
    private void setTwoImageContent(TextView title, ImageView maskImage, String titleText) {
        if (StringUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
            maskImage.setVisibility(View.VISIBLE);
            maskImage.setImageResource(R.drawable.discover_two_02);
        }
    }

    private void setOneImage(ViewHolder viewHolder, ActivityListInfo info) {
        //大图
        mLoader.displayImage(((ActivityContentInfo) info.getActivitycontent().get(0)).getIcon(), viewHolder.imageView1, bigOption);

        ((ActivityContentInfo) info.getActivitycontent().get(0)).setNextTitle(info.getActivitytitle());

        // Only the first content item is used; it is tagged with the row type so onClick can route
        // it.
        viewHolder.imageView1.setTag(info.getActivitycontent().get(0));
        viewHolder.imageView1.setTag(R.id.activityinfoType, info.getActivitytype());
        viewHolder.imageView1.setOnClickListener(this);

        viewHolder.layout1.getLayoutParams().height = UiUtils.convertDIP2PX(context.getActivity(), 170);
        // -1 is MATCH_PARENT, so the single image spans the row at 170 dp high; the right margin
        // is cleared, and layout2 stays hidden from reset.
        viewHolder.layout1.getLayoutParams().width = -1;
        ((RelativeLayout.LayoutParams) (viewHolder.layout1.getLayoutParams())).rightMargin = 0;
    }

    @Override
    public int getCount() {
        // A null list, which setmDatas(null) can store, counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem; callers read them with getmDatas().
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * 跳转操作（根据不同的类型，显示不同的什么列表）
     */
    private void jumpToNewActivity(ActivityContentInfo info) {
        // The Intent is filled per ctype and started at the end; ctype 5 returns early instead of
        // starting it.
        Intent it = new Intent();
        switch (info.getCtype()) {
            // ctype 0 opens a user's profile, passing the activity id as the user id.
            case 0:
                it.setClass(context.getActivity(), NewMyInfoFragmentActivity.class);
                it.putExtra("userId", info.getActivityid());
                break;
            case 1:
                it.setClass(context.getActivity(), CoursePreviewActivity.class);
                it.putExtra("com.torlaria.gs.common.intent.current.work.id", info.getActivityid());
                // The item's own title is preferred as the work name, with the next title, set
                // during binding or click, as the fallback.
                if (StringUtils.isEmpty(info.getTitle())) {
                    it.putExtra("com.torlaria.gs.common.intent.current.work.name", info.getNextTitle());
                } else {

                    it.putExtra("com.torlaria.gs.common.intent.current.work.name", info.getTitle());
                }
                break;
            case 2:
                it.setClass(context.getActivity(), WorkGroupListActivity.class);
                it.putExtra("listType", info.getCtype());
                // A null or empty getNextTitle() falls back to the default title. It is set on
                // click for type 2 and during binding for types 1 and 3.
                if (StringUtils.isEmpty(info.getNextTitle())) {
                    it.putExtra("title", "专题");
                } else {
                    it.putExtra("title", info.getNextTitle());
                }
                it.putExtra("activityID", info.getActivityid());
                break;
            case 3:
                // ctype 3 builds the same Intent as ctype 2, with listType carrying 3.
                it.setClass(context.getActivity(), WorkGroupListActivity.class);
                it.putExtra("listType", info.getCtype());
                if (StringUtils.isEmpty(info.getNextTitle())) {
                    it.putExtra("title", "专题");
                } else {
                    it.putExtra("title", info.getNextTitle());
                }
                it.putExtra("activityID", info.getActivityid());
                break;
            case 4:
                // ctype 4 opens a levy, using the item's tag as keyword, its content text and
                // levyType 1, with a fixed default title when the next title is empty.
                it.setClass(context.getActivity(), LevyActivity.class);
                it.putExtra("keyword", info.getActivitytag());
                if (StringUtils.isEmpty(info.getNextTitle())) {
                    it.putExtra("title", "征集令");
                } else {
                    it.putExtra("title", info.getNextTitle());
                }
                it.putExtra("entityId", info.getActivityid());
                it.putExtra("levyType", 1);
                it.putExtra("content", info.getContent());
                break;
            case 5:
                // The leaderboard is a fragment of the main screen: show it as the side menu's entry does.
                ((MainActivity) context.getActivity()).dlg.getContentView().findViewById(R.id.userTopListBtn).performClick();
                return;
            case 6:
                // ctype 6 opens the item's web URL in WebActivity.
                it.setClass(context.getActivity(), WebActivity.class);
                it.putExtra("URL", info.getWeburl());
                break;
        }
        context.getActivity().startActivity(it);
    }

    /**
     * 取不同的操作
     */
    public void doActivityClick(View v) {
        // Reads the item from the activityinfo tag key, not the plain tag onClick uses, and does
        // nothing for views without one; the item's own title becomes its next title before the
        // jump.
        Object o = v.getTag(R.id.activityinfo);
        if (o != null && o instanceof ActivityContentInfo) {
            ActivityContentInfo info = ((ActivityContentInfo) v.getTag(R.id.activityinfo));
            System.out.println("ActivityListAdapter.doActivityClick()" + info.getIcon() + info.getType());
            info.setNextTitle(info.getTitle());
            jumpToNewActivity(info);
        }
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be non-null here, and class equality accepts only an exact
        // ActivityContentInfo, as the set…Image methods store, not a subclass.
        if (v.getTag().getClass().equals(ActivityContentInfo.class)) {
            ActivityContentInfo info = (ActivityContentInfo) v.getTag();
            // The row type stored under activityinfoType decides the next title: types 1 and 3
            // keep the row title set during binding, while type 2 replaces it with the clicked
            // item's subtitle.
            int type = (Integer) v.getTag(R.id.activityinfoType);
            switch (type) {
                case 1:
                    jumpToNewActivity(info);
                    break;
                case 2:
                    info.setNextTitle(info.getSubtitle());
                    jumpToNewActivity(info);
                    break;
                case 3:
                    jumpToNewActivity(info);
                    break;
                // Type 0 skips jumpToNewActivity and passes the whole item to UserTopListActivity.
                case 0:
                    Intent it = new Intent();
                    it.setClass(context.getActivity(), UserTopListActivity.class);
                    it.putExtra("ActivityContentInfo", info);
                    context.getActivity().startActivity(it);
                    break;
            }
        }

    }

    /**
     * Removes the first row of activity type 0 from the caller's own list, then keeps that list by
     * reference, so a later clear() or addData() changes it too; a null list is stored as is.
     */
    public void setmDatas(List<ActivityListInfo> mDatas) {
        ActivityListInfo info = null;
        if (mDatas != null) {
            for (ActivityListInfo ainfo : mDatas) {
                if (ainfo.getActivitytype() == 0) {
                    info = ainfo;
                    break;
                }
            }
            mDatas.remove(info);
        }
        this.mDatas = mDatas;
    }

    /**
     * Drops at most the first type-0 row from the incoming page, changing that list, then appends
     * the rest; as with setmDatas, the caller must call notifyDataSetChanged to show the change.
     */
    public void addData(List<ActivityListInfo> mDatas2) {
        if (mDatas2 != null) {
            for (Iterator<ActivityListInfo> ainfo = mDatas2.iterator(); ainfo.hasNext(); ) {
                if (ainfo.next().getActivitytype() == 0) {
                    ainfo.remove();
                    break;
                }
            }
        }
        mDatas.addAll(mDatas2);
    }

    /**
     * Non-static so reset can reach the fragment for dp conversion; one instance is stored as the
     * tag of each inflated row.
     */
    class ViewHolder {

        public View layout1;

        public View layout2;

        public TextView smallTitle1;

        public TextView smallTitle2;

        public ImageView maskImage1;

        public ImageView maskImage2;

        public GifImageView imageView1;
        public GifImageView imageView2;
        public GifImageView imageView3;
        public TextView typeTitle;
        public ImageView threeImageMask;
        public RelativeLayout imageLayout;

        /**
         * Shows the first image, hides the header, third image, masks, captions and second block,
         * then restores the 2 dp inner margins that the one- and three-image layouts set to zero.
         */
        public void reset() {
            typeTitle.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.GONE);
            threeImageMask.setVisibility(View.GONE);
            maskImage1.setVisibility(View.GONE);
            maskImage2.setVisibility(View.GONE);
            smallTitle1.setVisibility(View.GONE);
            smallTitle2.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) (layout1.getLayoutParams())).rightMargin = UiUtils.convertDIP2PX(context.getActivity(), 2);
            ((RelativeLayout.LayoutParams) (layout2.getLayoutParams())).leftMargin = UiUtils.convertDIP2PX(context.getActivity(), 2);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<ActivityListInfo> getmDatas() {
        return mDatas;
    }

    /**
     * Empties the held list in place, which is the caller's list if it came through setmDatas,
     * without notifying the view.
     */
    public void clear() {
        mDatas.clear();
    }
}
