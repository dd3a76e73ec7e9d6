/*
 * Binds a list of works to feed rows. Each row shows a cover, the author's icon, a badge that
 * depends on the location, a comment count and a strip of up to six icons of users who liked the
 * work. getView fills a recycled or newly inflated row through a ViewHolder, resets the like strip
 * and then rebuilds it from the work's good list. Every interactive view in a row carries its data
 * in view tags and sends its clicks to the adapter's single onClick, which starts another screen,
 * starts a share, or runs a GetLikeTask. GetLikeTask changes the shared MainWorkInfo and the row's
 * views before its background request runs, so the work's active flag and good list carry the like
 * state when a row is bound again.
 */
package com.torlaria.gs.adapter.newadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.agent.ShareSdkAgentManager;
import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.QuickReviewActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.MainWorkInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.service.likeService;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the click listener for every row, so onClick can tell sources apart only by view
 * id and the tags set in getView.
 */
public class WorkRefreshListviewAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "WorkRefreshListviewAdapter";

    /**
     * Shared singleton loader through which every row requests its images; the constructor's
     * scroll listener pauses it.
     */
    private final ImageLoader	imageLoader	= ImageLoader.getInstance();

    // options for big images
    private final DisplayImageOptions bigOption;

    // options for small images
    private final DisplayImageOptions smallOptions;

    // ids of the liking users' icon views
    private static int[] rids = { R.id.view_6, R.id.view_5, R.id.view_4, R.id.view_3, R.id.view_2, R.id.view_1 };

    /**
     * Backing rows; may be null until first read, because getmDatas creates an empty list on
     * demand.
     */
    private List<MainWorkInfo> mDatas;

    /**
     * Compared against the MainWorkPageCond location constants; setIconByLocation reads it to
     * choose the badge icon and text.
     */
    private final int location;

    private likeService		likeService;

    /**
     * Set once in the constructor when the host is a LevyActivity; each ViewHolder reads it at
     * inflation to show or hide the levy sign.
     */
    private boolean isLevy = false;

    public boolean srcollFast = false;

    private Activity activity;

    /**
     * Shift in dp, converted to pixels at each use, by which the like strip and the user's own
     * icon move when the user's like appears or disappears.
     */
    private static final int Anination_Distance = 32;

    /**
     * Caches a row's child views and is stored as the row's default tag, so recycled rows skip the
     * lookups.
     */
    public class ViewHolder {
        public ImageView mainpagelike;
        public TextView userTitle;
        public TextView workTitle;
        public ImageView pageImage;
        public TextView pageNumber;
        public RelativeLayout comment;
        public ImageView share, imageView,clickImageView;
        public VerifyCircleImage authorIcon;
        public TextView comcount, useractive;
        public LinearLayout like_user_zone;
        public View layout;
        private ImageView levySign;
        private VerifyCircleImage self_image;

        /**
         * Runs once per inflated row before the holder is used; the author icon and the own icon
         * get their init calls before any image is loaded into their circular image.
         */
        public void initViewHolder(View convertView) {
            layout = convertView.findViewById(R.id.flagLayout);
            imageView = (ImageView) convertView.findViewById(R.id.img);
            clickImageView = (ImageView) convertView.findViewById(R.id.clickImage);
            authorIcon = (VerifyCircleImage) convertView.findViewById(R.id.user_icon);
            authorIcon.init();
            workTitle = (TextView) convertView.findViewById(R.id.worktitle);
            userTitle = (TextView) convertView.findViewById(R.id.usertitle);
            pageImage = (ImageView) convertView.findViewById(R.id.page_image);
            pageNumber = (TextView) convertView.findViewById(R.id.page_number);
            useractive = (TextView) convertView.findViewById(R.id.user_number);
            comcount = (TextView) convertView.findViewById(R.id.content_comment_num);
            comment = (RelativeLayout) convertView.findViewById(R.id.content_comment_zone);
            share = (ImageView) convertView.findViewById(R.id.content_share);
            mainpagelike = (ImageView) convertView.findViewById(R.id.main_page_like);
            like_user_zone = (LinearLayout) convertView.findViewById(R.id.like_user_icon_zone);

            self_image = (VerifyCircleImage) convertView.findViewById(R.id.self_image);
            // The user's own like icon starts hidden; setLikeView or doLike shows it only when the
            // current user is among the likers.
            self_image.init(0.4);
            self_image.setVisibility(View.GONE);

            levySign = (ImageView) convertView.findViewById(R.id.levy_sign);
            if(isLevy)
                levySign.setVisibility(View.VISIBLE);
            else
                levySign.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Uses the host activity to set isLevy and resolves the two image option sets once. The scroll
     * listener pauses image loading only during flings, not during touch scrolling, so covers keep
     * loading on slow drags.
     */
    public WorkRefreshListviewAdapter(Activity context, int location, ListView listView) {
        this.activity = context;
        if(context instanceof LevyActivity) {
            isLevy = true;
        }
        this.location = location;
        likeService = new LikeServiceImpl();
        this.bigOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Work_Cover);
        this.smallOptions = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));

    }

    @Override
    public int getCount() {
        return getmDatas().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the work; callers that need the data read
        // getmDatas().
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Position must be below getCount, which reads the same list.
        MainWorkInfo mainWorkInfo = getmDatas().get(position);

        ViewHolder viewHolder;

        // A view without a tag is not reused and a fresh row is inflated, so only rows built here
        // get recycled.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.potential_list_item, parent, false);
            viewHolder.initViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled row may still show the previous work's like state and layout shift, so
            // these are cleared before binding.
            resetAdapter(viewHolder);

        }

        imageLoader.displayImage(mainWorkInfo.getWorkicon(), viewHolder.imageView, bigOption);
        imageLoader.displayImage(mainWorkInfo.getUsericon(), viewHolder.authorIcon.getCircularImage(), smallOptions);
        // Keyed tag keeps the cover URL apart from the default tag, which later holds the work
        // object.
        viewHolder.imageView.setTag(R.string.new_tag, mainWorkInfo.getWorkicon());

        if (!StringUtils.isEmpty(mainWorkInfo.getWorkname())) 
            viewHolder.workTitle.setText(mainWorkInfo.getWorkname());
        
        viewHolder.userTitle.setText(mainWorkInfo.getUsername());

        setIconByLocation(viewHolder, mainWorkInfo);

        // With zero comments only the label shows; with 5 comments it shows 5 followed by the
        // label.
        if (mainWorkInfo.getWorkcmtcount() == 0) 
            viewHolder.comcount.setText("评论");
        else 
            viewHolder.comcount.setText(mainWorkInfo.getWorkcmtcount() + "评论");
        

        resetLikeView(viewHolder);
        // Rebuilds the like strip; it sets the work's active flag to true when the current user is
        // the first liker.
        setLikeView(viewHolder, mainWorkInfo);

        // bind click listener for interactive view

        viewHolder.imageView.setTag(mainWorkInfo);
        viewHolder.clickImageView.setTag(mainWorkInfo);
        viewHolder.clickImageView.setOnClickListener(this);

        viewHolder.authorIcon.setTag(mainWorkInfo);
        viewHolder.authorIcon.setOnClickListener(this);
        viewHolder.authorIcon.setVerfiyVisiable(mainWorkInfo.getUsertype());

        // The like button carries the work, the like strip, the own icon, the position and the
        // like count text as keyed tags, so onClick and GetLikeTask can update this row without
        // finding it again.
        viewHolder.mainpagelike.setTag(R.id.work_info, mainWorkInfo);
        viewHolder.mainpagelike.setTag(R.id.like_user, viewHolder.like_user_zone);
        viewHolder.mainpagelike.setTag(R.id.self_image, viewHolder.self_image);
        viewHolder.mainpagelike.setTag(R.id.view_position, position);
        viewHolder.mainpagelike.setTag(R.id.comment_num, viewHolder.useractive);
        viewHolder.mainpagelike.setOnClickListener(this);

        viewHolder.comment.setTag(mainWorkInfo);
        viewHolder.comment.setOnClickListener(this);

        viewHolder.self_image.setOnClickListener(this);
        viewHolder.self_image.setVerfiyVisiable(AppContext.getUsertype());


        // The share button stores the cover ImageView, so at click time the bitmap shown then can
        // go with the share.
        setShareTag(viewHolder, mainWorkInfo);
        viewHolder.share.setOnClickListener(this);

        return convertView;
    }

    /**
     * Puts the like strip back in its unshifted, left-aligned place with no padding, hides the own
     * icon and restores the like button image.
     */
    private void resetAdapter(ViewHolder viewHolder) {
        viewHolder.self_image.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparam.addRule(RelativeLayout.CENTER_VERTICAL);
        rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewHolder.like_user_zone.setLayoutParams(rparam);
        viewHolder.like_user_zone.setPadding(0, 0, 0, 0);
        viewHolder.mainpagelike.setImageResource(R.drawable.main_page_like);
    }

    /**
     * For the heat location the badge shows the support count; for the news and attention
     * locations a time string from the creation time; for the potential location the growth, e.g.
     * 12 becomes 12%. Any other location leaves the badge as the view already had it.
     */
    private void setIconByLocation(ViewHolder viewHolder, MainWorkInfo mainWorkInfo) {
        if (location == MainWorkPageCond.LOCATION_HEAT) {
            viewHolder.pageImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_page_heat));
            viewHolder.pageNumber.setText(mainWorkInfo.getWorksupport() + "");

        }
        else if (location == MainWorkPageCond.LOCATION_NEWS || location == MainWorkPageCond.LOCATION_ATTENTION) {
            viewHolder.pageImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_new));
            viewHolder.pageNumber.setText(Utils.getTimeString(mainWorkInfo.getWorkcreatime()));
        }
        else if (location == MainWorkPageCond.LOCATION_POTENCIAL) {

            viewHolder.pageImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_poten));
            viewHolder.pageNumber.setText(mainWorkInfo.getWorkgrow() + "%");

        }
    }

    private void setShareTag(ViewHolder viewHolder, MainWorkInfo mainWorkInfo) {
        viewHolder.share.setTag(R.id.work_name, mainWorkInfo.getWorkname());
        viewHolder.share.setTag(R.id.user_name, mainWorkInfo.getUsername());
        viewHolder.share.setTag(R.id.work_url, mainWorkInfo.getWorkicon());
        viewHolder.share.setTag(R.id.work_id, mainWorkInfo.getWorkid());
        viewHolder.share.setTag(R.id.work_icon, viewHolder.imageView);
    }

    /**
     * Fills the like strip from the work's good list, whose first entry counts as the current
     * user's own like when the ids match. In that case the strip is shifted left by the animation
     * distance and the shift is saved as its tag; otherwise the tag is 0. GetLikeTask later reads
     * this tag to choose its animation direction.
     */
    private void setLikeView(ViewHolder viewHolder, MainWorkInfo mainWorkInfo) {
        ArrayList<MainWorkInfo.Good> goodLikelist = mainWorkInfo.getGoodlist();
        resetLikeView(viewHolder);

        if (!Utils.isEmptyCollection(goodLikelist)) {

            // The shown count is capped, e.g. 1500 likes show as 999.
            viewHolder.useractive.setText((mainWorkInfo.getWorkgoodcount() > 999 ? 999 : mainWorkInfo.getWorkgoodcount()) + "个人点赞");

            viewHolder.like_user_zone.setVisibility(View.VISIBLE);
            int startIndex = 0;
            // Only index 0 is checked, so the own like is recognized only when it leads the list,
            // which is where doLike inserts it.
            if (goodLikelist.get(0).getUserid().equals(AppContext.user.getUserid())) {
                startIndex = 1;
                viewHolder.mainpagelike.setImageResource(R.drawable.mainpage_liked);

                // Marks the work as liked so the next tap on the like button sends an unlike.
                mainWorkInfo.setActive(true);

                viewHolder.self_image.setVisibility(View.VISIBLE);
                viewHolder.self_image.bringToFront();
                imageLoader.displayImage(goodLikelist.get(0).getUsericon(), viewHolder.self_image.getCircularImage(), smallOptions);

                RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                rparam.addRule(RelativeLayout.CENTER_VERTICAL);
                rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rparam.leftMargin = -UiUtils.convertDIP2PX(activity, Anination_Distance);
                viewHolder.like_user_zone.setLayoutParams(rparam);
                viewHolder.like_user_zone.setTag(rparam.leftMargin);

            }else {
                viewHolder.like_user_zone.setTag(0);
            }

            // Example: with eight likers and the current user first, size is capped at 6, the list
            // jump is on, and the loop fills five slots, view_6 to view_2, with the likers at
            // indexes 1 to 5; the user's own icon stands in front of them.
            int size = goodLikelist.size();
            boolean jumpLikeList = false;
            if (goodLikelist.size() > 6) {
                size = 6;
                jumpLikeList = true;
            }
            // A total count above six also makes every slot open the full like list, even when the
            // good list itself holds six or fewer entries.
            if (mainWorkInfo.getWorkgoodcount() > 6) {
                jumpLikeList = true;
            }

            for (int i = 0; i < size - startIndex; i++) {

                // The slot index stays below six because size is at most 6 and rids holds six ids.
                View view = viewHolder.like_user_zone.findViewById(rids[i]);

                view.setVisibility(View.VISIBLE);
                // the liking user shown in this slot
                MainWorkInfo.Good good = mainWorkInfo.getGoodlist().get(i + startIndex);

                if (view instanceof VerifyCircleImage) {
                    VerifyCircleImage verifyCircleImage = (VerifyCircleImage) view;
                    verifyCircleImage.init(good.getUsertype(),0.4);
                    imageLoader.displayImage(good.getUsericon(), ((VerifyCircleImage) view).getCircularImage(), smallOptions);
                }

                // With the list jump on, the slot's default tag is the work id and its like_list
                // tag is true; otherwise the default tag holds the liker's user id and like_list
                // is cleared. The default branch of onClick reads these two tags to open either
                // the like list or the liker's profile.
                if (jumpLikeList) {
                    view.setTag(R.id.like_list, true);
                    view.setTag(mainWorkInfo.getWorkid());
                }
                else {
                    view.setTag(good.getUserid());
                    view.setTag(R.id.like_list, null);
                }
                // Setting a listener also makes the slot clickable again after resetLikeView
                // turned that off; slots left unfilled stay unclickable.
                view.setOnClickListener(this);
            }

        }else {
            // With no likers the strip and the own icon are hidden, the tag drops to 0, and the
            // empty-state prompt and zero-like image are shown.
            viewHolder.like_user_zone.setVisibility(View.INVISIBLE);
            viewHolder.like_user_zone.setTag(0);
            viewHolder.self_image.setVisibility(View.INVISIBLE);
            viewHolder.mainpagelike.setImageDrawable(activity.getResources().getDrawable(R.drawable.thumb_up_zero));
            viewHolder.useractive.setText("快成为第一个点赞的人吧");
        }

    }

    /**
     * Hides and disables all six slots and restores the default like image, the own icon's
     * visibility, the unshifted layout and the zero tag, so each bind starts from the same state.
     */
    private void resetLikeView(ViewHolder viewHolder) {

        for (int i = 0, n = rids.length; i < n; i++) {
            viewHolder.like_user_zone.findViewById(rids[i]).setVisibility(View.INVISIBLE);
            viewHolder.like_user_zone.findViewById(rids[i]).setClickable(false);
        }

        viewHolder.mainpagelike.setImageResource(R.drawable.mainpage_like);

        viewHolder.self_image.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparam.addRule(RelativeLayout.CENTER_VERTICAL);
        rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewHolder.like_user_zone.setLayoutParams(rparam);
        viewHolder.like_user_zone.setTag(0);

    }

    /**
     * Toggles the like state of one work. All visible changes happen in onPreExecute on the UI
     * thread before the request runs, using the work, strip, own icon and like button that onClick
     * passes in; doInBackground only sends the request. SetTextView must be called before execute,
     * because both like paths write the count text.
     */
    public class GetLikeTask extends AsyncTask<LikeMessage, Void, ProcessResult> {

        /**
         * The like state at tap time; onPreExecute flips it and writes it back to the work.
         */
        private boolean active;

        private LinearLayout likeLinearLayout;

        private MainWorkInfo info;

        private View likeImageView;

        private VerifyCircleImage selfImage;

        private TextView commentTxt;


        public GetLikeTask(Activity act, MainWorkInfo info, LinearLayout view, VerifyCircleImage selfImage, View v, boolean active) {
            super(act);
            this.info = info;
            this.likeLinearLayout = view;
            this.selfImage = selfImage;
            this.likeImageView = v;
            this.active = active;
        }

        public void SetTextView(TextView txt) {
            this.commentTxt = txt;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The strip's tag is 0 when the strip is unshifted, or the negative shift in pixels,
            // as set by setLikeView or resetLikeView; it must be an Integer for the cast and the
            // comparison in getAnimation to work.
            Integer init = (Integer) likeLinearLayout.getTag();

            Log.i(TAG, "init is " + init);

            if (!active) {

                doLike();

                active = true;
            }
            else {

                doDisLike();

                active = false;

            }
            // The animation depends on the new state and the strip's starting shift; fill-after
            // keeps the strip at its end offset, because its layout params are not changed here.
            likeLinearLayout.startAnimation(getAnimation(active, init));

            // Writing the new state back to the shared work and to the button's tag lets the next
            // tap, or a rebind of a recycled row, see this state.
            info.setActive(active);

            likeImageView.setTag(R.id.work_info, info);
        }

        /**
         * Expects the current user's like at index 0 of the good list, where setLikeView and
         * doLike place it when active is true. Example: a count of 3 becomes 2 and the text shows
         * 2 followed by the label; a count of 1 becomes 0 and the empty-state prompt and zero-like
         * image return.
         */
        private void doDisLike() {
            selfImage.setVisibility(View.GONE);
            info.getGoodlist().remove(0);

            info.setWorkgoodcount(info.getWorkgoodcount() - 1);

            if (info.getWorkgoodcount() == 0) {
                commentTxt.setText("快成为第一个点赞的人吧");
                ((ImageView) likeImageView).setImageResource(R.drawable.thumb_up_zero);
            }
            else {
                commentTxt.setText(info.getWorkgoodcount() + "个人点赞");
                ((ImageView) likeImageView).setImageResource(R.drawable.main_page_like);
            }
        }

        /**
         * Slides the own icon in from the right by the animation distance and loads the user's
         * icon. It creates the good list if it is absent and inserts the user at its head, so
         * doDisLike and setLikeView find the user at index 0.
         */
        private void doLike() {

            selfImage.setVisibility(View.VISIBLE);

            TranslateAnimation anim = new TranslateAnimation(UiUtils.convertDIP2PX(activity, Anination_Distance), 0, 0, 0);
            selfImage.startAnimation(anim);
            imageLoader.displayImage(AppContext.user.getUserIcon(), (selfImage).getCircularImage(), smallOptions);

            MainWorkInfo.Good good = new MainWorkInfo.Good(AppContext.user.getUserid(), AppContext.user.getUserIcon());
            if (info.getGoodlist() == null)
                info.setGoodlist(new ArrayList<MainWorkInfo.Good>());

            info.setWorkgoodcount(info.getWorkgoodcount() + 1);
            info.getGoodlist().add(0, good);
            commentTxt.setText(info.getWorkgoodcount() + "个人点赞");
            ((ImageView) likeImageView).setImageResource(R.drawable.mainpage_liked);

        }

        /**
         * There are four cases, chosen by the new state and the starting shift. Liking with an
         * unshifted strip slides it from 0 to minus the distance. Liking when already shifted
         * slides it from plus the distance to 0. Unliking with an unshifted strip slides it from
         * minus the distance to 0. Unliking a shifted strip slides it from 0 to plus the distance,
         * which cancels its negative margin on screen. Example with 32 dp as 64 px: a strip at
         * margin -64 ends drawn at 0 after unliking.
         */
        private Animation getAnimation(boolean active, Integer init) {

            TranslateAnimation anim;

            if (active) {
                if (init == 0) {
                    anim = new TranslateAnimation(0, -UiUtils.convertDIP2PX(activity, Anination_Distance), 0, 0);
                }
                else {
                    anim = new TranslateAnimation(UiUtils.convertDIP2PX(activity, Anination_Distance), 0, 0, 0);
                }

            }
            else {
                if (init == 0) {
                    anim = new TranslateAnimation(-UiUtils.convertDIP2PX(activity, Anination_Distance), 0, 0, 0);
                }
                else
                    anim = new TranslateAnimation(0, UiUtils.convertDIP2PX(activity, Anination_Distance), 0, 0);
            }

            // Runs for 200 ms and keeps the final offset after it ends.
            anim.setDuration(200);
            anim.setFillAfter(true);

            return anim;
        }

        /**
         * Sends only the first message. Any exception is swallowed and the result stays null, so
         * null comes back on failure while the UI changes made in onPreExecute remain.
         */
        @Override
        protected ProcessResult doInBackground(LikeMessage... params) {

            ProcessResult result = null;

            try {
                result = likeService.GetLikeDisLike(activity, params[0]);
            }
            catch (Exception e) {
                System.out.println(" occured  exception on like  request !!!");
            }

            return result;
        }

    }

    @Override
    public void onClick(View v) {

        // Only views whose default tag is a work fill info here: the cover overlay, the author
        // icon and the comment zone. The other branches read their own tags.
        MainWorkInfo info = null;
        if (v.getTag() instanceof MainWorkInfo)
            info = (MainWorkInfo) v.getTag();

        Intent it = new Intent();

        switch (v.getId()) {
        case R.id.user_icon: {

            it.setClass(activity, NewMyInfoFragmentActivity.class);

            // Opens the author's profile.
            it.putExtra("userId", info.getUserid());
            break;
        }
        case R.id.clickImage: {
            it.setClass(activity, CoursePreviewActivity.class);
            it.putExtra("com.torlaria.gs.common.intent.current.work.id", info.getWorkid());
            it.putExtra("com.torlaria.gs.common.intent.current.work.name", info.getWorkname());
            System.out.println("onClick with work id  is " + info.getWorkid());
            // Passes the work's current like state to the preview screen along with its id and
            // name.
            it.putExtra("com.torlaria.gs.action.work.isactive", info.isActive());
            break;
        }
        case R.id.self_image: {
            it.setClass(activity, NewMyInfoFragmentActivity.class);
            // The own icon opens the logged-in user's profile, whichever row it sits in.
            String loginUserId = AppContext.getLoginUserId();
			it.putExtra("userId", loginUserId);
            break;
        }
        case R.id.content_comment_zone: {

            final CommentInfo commentInfo = new CommentInfo();
            commentInfo.setWorkName(info.getWorkname());

            commentInfo.setWorkid(info.getWorkid());
            // Opens the review screen for this work with the quick flag off.
            commentInfo.setQuick(false);
            it.setClass(activity, QuickReviewActivity.class);
            it.putExtra("com.torlaria.gs.intent.my.message", commentInfo);
            break;

        }
        case R.id.main_page_like:

            MainWorkInfo info1 = (MainWorkInfo) v.getTag(R.id.work_info);
            final VerifyCircleImage self = (VerifyCircleImage) v.getTag(R.id.self_image);
            final LinearLayout zone = (LinearLayout) v.getTag(R.id.like_user);
            final TextView txt = (TextView) v.getTag(R.id.comment_num);

            LikeMessage message = new LikeMessage();
            message.setWorkid(info1.getWorkid());

            // The task takes the work's current active flag as the state to toggle from; the
            // method then returns, so no screen is started.
            GetLikeTask task = new GetLikeTask(activity, info1, zone, self, v, info1.isActive());
            task.SetTextView(txt);
            task.execute(message);

            return;
        case R.id.content_share:

            System.out.println("MainPageListAdapter.onClick() content share ");

            String workname = (String) v.getTag(R.id.work_name);
            String url = (String) v.getTag(R.id.work_url);
            String username = (String) v.getTag(R.id.user_name);
            String workid = (String) v.getTag(R.id.work_id);
            ImageView workIcon = (ImageView) v.getTag(R.id.work_icon);

            // The picture goes with the share only once the cover view holds a BitmapDrawable.
            Bitmap thumb = workIcon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) workIcon.getDrawable()).getBitmap() : null;
            // Builds and starts the share for this work; no screen is started here.
            getShortUrl(thumb, workname, username, workid, url);

            return;

        default:

            // The remaining clicks come from the like-strip slots. A like_list tag opens the list
            // of likers for the work id in the default tag; a String default tag opens that user's
            // profile; anything else is ignored.
            Object tag = v.getTag(R.id.like_list);

            if (tag != null) {
                it.setClass(activity, PersonListActivity.class);
                it.putExtra("workid", (String) v.getTag());
                it.putExtra("type", PersonListActivity.TYPE.Like_List.type);
            }
            else {
                tag = v.getTag();
                if (tag instanceof String) {
                    it.setClass(activity, NewMyInfoFragmentActivity.class);

                    it.putExtra("userId", (String) v.getTag());
                }
                else {
                    return;
                }
            }
        }

        activity.startActivity(it);

    }

    /**
     * Builds the query string for the shared work page; e.g. work id 42 with login user u1 gives
     * format=json&clientid=2&method=com.gf.fish.gs.queryCourse&userid=u1&workid=42.
     */
    public String getShaerWorkURL(String workid) {
        StringBuffer sb = new StringBuffer();

        sb.append("format=json");
        sb.append("&clientid=" + 2);
        sb.append("&method=" + "com.gf.fish.gs.queryCourse");
        sb.append("&userid=" + AppContext.getLoginUserId());

        sb.append("&workid=" + workid);

        return sb.toString();
    }

    /**
     * Fills a share record and hands it, with the activity, to the share manager. The record holds
     * text made from the work and author names, a page address ending in the query from
     * getShaerWorkURL, the cover URL and the bitmap thumb, which may be null.
     */
    private void getShortUrl(Bitmap bitmap, String workname, String username, String workid, String workIconUrl) {

        ShareInfo shareInfo = new ShareInfo();

        shareInfo.text = ShareSDKUtil.makeWorkShareWork(workname, username);

        shareInfo.fullUrl =  "http://share.example:8000/sharework.html"
        +"?"+this.getShaerWorkURL(workid);
        shareInfo.imageUrl = workIconUrl;
        shareInfo.thumb = bitmap;
        ShareSdkAgentManager.shareWork(activity, shareInfo);

    }

    /**
     * Creates the list on first use, so callers never get null, even after setmDatas(null).
     */
    public List<MainWorkInfo> getmDatas() {
        if (mDatas == null)
            mDatas = new ArrayList<MainWorkInfo>();
        return mDatas;

    }

    /**
     * Stores the caller's list itself, so later changes to that list appear in the rows once the
     * list view refreshes.
     */
    public void setmDatas(List<MainWorkInfo> mDatas) {
        this.mDatas = mDatas;

    }

    /**
     * Null or empty input is ignored. Neither this method nor clear notifies the list view, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void addData(List<MainWorkInfo> data) {

        if (!Utils.isEmptyCollection(data)) {
        	getmDatas().addAll(data);
		}
       
    }

    /**
     * Empties the current backing list in place, which also empties a list that was passed to
     * setmDatas.
     */
    public void clear() {

        getmDatas().clear();
    }
}
