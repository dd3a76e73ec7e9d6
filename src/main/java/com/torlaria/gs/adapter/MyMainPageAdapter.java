/*
 * Pairs a flat list of works into rows of two and shows each row as a two-cell grid line, for
 * either drafts or published works. setList rebuilds the paired rows that getCount, getItem and
 * getView read, so any change to the work list has to pass through setList before
 * notifyDataSetChanged. getView reuses recycled rows through a Holder and hands each WorkBean,
 * with its flat index, to a GridItemView. changeViewByWorkStatus styles a ViewHolder from the
 * work's upload status and the shared AppContext.work_status queue. The inner listeners handle
 * cover taps, starting uploads, deletion and cover changes, and they cast the hosting Fragment to
 * NewMyInfoFragment, so the adapter expects that fragment as its context.
 */
package com.torlaria.gs.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DatabaseService;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.service.impl.UploadServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiHelper;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.GridItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMainPageAdapter extends BaseAdapter implements OnClickListener{
        
    /**
     * Each inner list holds one or two consecutive works. setList rebuilds it in place, and it is
     * the only source of the row count.
     */
    private List<List<WorkBean>> doubleList = new ArrayList<List<WorkBean>>();
        
        public ImageLoader imageLoader = ImageLoader.getInstance();
        
        /**
         * The flat list is kept by reference. DeleteCourseListener removes entries from it and
         * then re-pairs it through setList.
         */
        private List<WorkBean> workList;
        private boolean isDraft;
        private Drawable drawable_left; 
        private Drawable progress_uploading; 
        private Drawable progress;
        /**
         * Reset to false on every setList and otherwise changed only through setRelease.
         */
        private boolean isRelease = false;
        private DatabaseService d_service;
        
        public final DisplayImageOptions options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.User_Page);
        /**
         * The hosting fragment. It is used for inflation through getActivity, for resources and
         * for starting activities, and the listeners cast it to NewMyInfoFragment.
         */
        public Fragment ctx;
        
        public MyMainPageAdapter(List<WorkBean> workList, boolean isDraft,
                        Fragment context,DatabaseService s){
            // setList runs first, so the paired rows exist as soon as the adapter is constructed.
            this.setList(workList);
            this.setDraft(isDraft);
            this.ctx = context;
            this.d_service = s;
            // The three drawables are loaded once and reused by changeViewByWorkStatus.
            // drawable_left gets its bounds set each time it is placed.
            drawable_left = context.getResources().getDrawable(R.drawable.draft_time); 
            progress_uploading =  context.getResources().getDrawable(R.drawable.progressbar_uploading);
            progress = context.getResources().getDrawable(R.drawable.progressbar);
        }
        /**
         * 把数据List转换为 List<List<WorkBean>>型的集合，以便显示Grid布局
         * @param workList
         */
        public void setList(List<WorkBean> workList){
            this.workList = workList;
            // Clearing first means a null or empty list leaves zero rows instead of stale ones.
            doubleList.clear();
            if(Utils.isCollectionEmpty(workList)) return;
            int n = workList.size();
            WorkBean workBean;
            List<WorkBean> temp = null;
            // The loop walks the list two at a time: i is incremented inside the body for the
            // second element, and the loop step then moves past it. For example, 5 works give the
            // rows [0,1], [2,3] and [4].
            for(int i = 0; i < n; i++){
                temp = new ArrayList<WorkBean>();
                workBean = workList.get(i);
                temp.add(workBean);
                // When the pre-increment reaches n, the row holds a single work. It is added here
                // and the loop ends.
                if (++i >= n) {
                    doubleList.add(temp);
                    break;
                }else{
                    workBean = workList.get(i);
                    temp.add(workBean);
                    doubleList.add(temp);
                }
            }
            isRelease = false;
        }

        @Override
        public int getCount() {
            return doubleList == null ? 0 : doubleList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole one- or two-item row list, not a single WorkBean.
            return doubleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position,View convertView, ViewGroup parent){
            Holder holder = null;
            // A new row inflates the outer two-slot layout and two copies of the item layout, then
            // wraps each copy in a GridItemView. The Holder is stored as the tag so that recycled
            // rows skip inflation.
            if(convertView == null){
                convertView = LayoutInflater.from(ctx.getActivity()).inflate(R.layout.work_list_grid_item, null);
                holder = new Holder();
                
                RelativeLayout rL1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
                RelativeLayout rL2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
                View  view1 = LayoutInflater.from(ctx.getActivity()).inflate(R.layout.work_grid_item, null);
                View  view2 = LayoutInflater.from(ctx.getActivity()).inflate(R.layout.work_grid_item, null);
                holder.layout1 = new GridItemView(this, view1);
                holder.layout2 = new GridItemView(this, view2);
                
                rL1.addView(view1);
                rL2.addView(view2);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            
            // The flat index passed to init is position*2 for the left cell and position*2+1 for
            // the right, so row 2 shows works 4 and 5.
            List<WorkBean> tempList = doubleList.get(position);
            // 初始化第一项
            holder.layout1.init(tempList.get(0), this.isDraft(),this,position*2);
            if(tempList.size() == 2){
                holder.layout2.view.setVisibility(View.VISIBLE);
                holder.layout2.init(tempList.get(1), this.isDraft(),this,(position*2)+1);
            }else{
                // INVISIBLE rather than GONE keeps the left cell at its half width when the last
                // row holds a single work.
                holder.layout2.view.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Holds references to one item's views. changeViewByWorkStatus reads and styles them.
         */
        public class ViewHolder{
            public ImageView cover;
            public ImageView imageView;
            public RelativeLayout itemLayout;
            public TextView textView;
            public ProgressBar upload;
            public TextView to_upload;
            public ImageView deleteCourse;
            public ImageView changeCover;
        }
        
        public void changeViewByWorkStatus(ViewHolder holder, WorkBean info) {
            Log.d("MyMainPageWorkAdapter", "status is " + info.getStatus());
            // The cover starts disabled and is re-enabled only in the Not_Upload branch. An empty
            // status leaves the views otherwise untouched.
            holder.cover.setEnabled(false);
            if (!StringUtils.isEmpty(info.getStatus())) {
                // The status text is mapped to an enum value. The Other branch also parses the
                // same text as a float for the progress bar, so Other carries a numeric value.
                WorkBean.STATUS status = WorkBean.STATUS.getStatus(info.getStatus());
                
                switch (status) {
                case Not_Upload:
                    holder.upload.setVisibility(View.INVISIBLE);
                    holder.textView.setBackgroundColor(0xFF32C1E2);
                    holder.textView.setText(info.getTitle());
                    holder.to_upload.setVisibility(View.GONE);
                    holder.cover.setEnabled(true);
                    holder.textView.setTag("0");
                    break;
                case Uploading:
                    holder.textView.setText("上传中...");
                    // Only the head entry of the shared AppContext.work_status queue is read, and
                    // its statusnum is not matched against this work. An empty queue leaves just
                    // the plain uploading text.
                    if (AppContext.work_status.size() != 0) {
                        GsCommon.WorkStatus work = AppContext.work_status.get(0);
                        if(work != null){
                            holder.upload.setProgressDrawable(progress_uploading);
                            // statusnum is a double and is truncated by the int cast, so 42.7
                            // shows as 42 on both the bar and the text.
                            holder.upload.setProgress((int) work.statusnum);
                            holder.upload.setVisibility(View.VISIBLE);
                            /** img 背景 */
                            holder.imageView.setBackgroundColor(0x80000000);
                            holder.textView.setText("上传中..." + (int)work.statusnum + "%");
                            holder.textView.setTag("4");
                            holder.to_upload.setVisibility(View.GONE);
                        }else{
                            // A null head entry rewrites this bean's status in memory to "1.0",
                            // the same value that UpLoadListener checks.
                            info.setStatus("1.0");
                            break;
                        }
                    }
                    break;
                // Created_Work falls through to Upload_Failure, so both get the same styling with
                // the upload control shown.
                case Created_Work:
                case Upload_Failure:
                    holder.upload.setVisibility(View.INVISIBLE);
                    holder.textView.setText(info.getTitle());
                    holder.textView.setBackgroundColor(0x00FF9307);
                    holder.upload.setProgressDrawable(this.ctx.getResources().getDrawable(R.drawable.progressbar_yellow));
                    holder.to_upload.setVisibility(View.VISIBLE);
                    break;
                case Other:
                    holder.upload.setProgressDrawable(progress);
                    holder.upload.setProgressDrawable(this.ctx.getResources().getDrawable(R.drawable.progressbar_yellow));
                    // Float.valueOf parses the status text: "37.5" gives a progress of 37, and
                    // non-numeric text throws NumberFormatException.
                    holder.upload.setProgress(Float.valueOf(info.getStatus()).intValue());
                    holder.upload.setVisibility(View.VISIBLE);
                    holder.textView.setText(info.getTitle() + "");
                    holder.to_upload.setVisibility(View.VISIBLE);
                    // The tag holds the raw status text, unlike the fixed "0" and "4" tags set in
                    // the other branches.
                    holder.textView.setTag(info.getStatus());
                    break;
                case Waiting:
                    holder.upload.setVisibility(View.INVISIBLE);
                    holder.imageView.setBackgroundColor(0x80000000);
                    holder.textView.setBackgroundColor(0xFF757575);
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first or the icon draws at zero size.
                    drawable_left.setBounds(0, 0, drawable_left.getIntrinsicWidth(), drawable_left.getIntrinsicHeight());
                    holder.textView.setCompoundDrawables(drawable_left, null, null, null);
                    holder.textView.setText("等待上传中");
                    holder.to_upload.setVisibility(View.GONE);
                    break;
                }
            }
        }
        public boolean isDraft() {
            return isDraft;
        }

        public void setDraft(boolean isDraft) {
            this.isDraft = isDraft;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.m_delete_course_image_btn:
                
                break;
            case R.id.m_change_cover_image_btn:
                break;

            default:
                break;
            }
        }
        public boolean isRelease() {
            return isRelease;
        }
        public void setRelease(boolean isRelease) {
            this.isRelease = isRelease;
        }
        
        private class Holder{
            GridItemView layout1;
            GridItemView layout2;
        }
        
        /**
         * The tapped view's tag must hold the WorkBean. A tap while the edit buttons are showing
         * only hides them. Otherwise a draft opens through the fragment's jumpCreateActivity, and
         * a published work opens CoursePreviewActivity.
         */
        public class CoverClickListener implements OnClickListener {
            private View deleteCourse;
            private View changeCover;
            private TextView title;

            public CoverClickListener(View changeCover, View deleteCourse,
                    TextView title) {
                super();
                this.deleteCourse = deleteCourse;
                this.changeCover = changeCover;
                this.title = title;
            }

            @Override
            public void onClick(View v) {
                WorkBean info = (WorkBean) v.getTag();

                // The visibility of the change-cover button serves as the edit-mode flag for this
                // item.
                if (changeCover.getVisibility() == View.VISIBLE) {
                    changeCover.setVisibility(View.GONE);
                    deleteCourse.setVisibility(View.GONE);
                } else {

                    if (MyMainPageAdapter.this.isDraft()) {
                        ((NewMyInfoFragment) MyMainPageAdapter.this.ctx)
                                .jumpCreateActivity(info.getLocalid(),
                                        (ImageView) v, title, info);
                    } else {
                        Intent it = new Intent();
                        it.setClass(MyMainPageAdapter.this.ctx.getActivity(),
                                CoursePreviewActivity.class);
                        // The work id and name are passed under literal key strings.
                        it.putExtra(
                                "com.torlaria.gs.common.intent.current.work.id",
                                info.getWorkId());
                        it.putExtra(
                                "com.torlaria.gs.common.intent.current.work.name",
                                info.getWorkname());
                        MyMainPageAdapter.this.ctx.startActivity(it);
                    }

                }

            }

        }
        /**
         * Reads the WorkBean from the tapped view's tag and appends a WorkStatus to the shared
         * AppContext.work_status queue. It starts the upload service only when
         * AppContext.isUploading is false, then broadcasts a change action.
         */
        public class UpLoadListener implements OnClickListener {

            public UpLoadListener() {

            }

            @Override
            public void onClick(View v) {
                WorkBean bean = (WorkBean) v.getTag();
                System.out.println("to_upload click11111111111111111"
                        + bean.getLocalid());

                GsCommon.WorkStatus work = new GsCommon.WorkStatus();
                work.workid = bean.getLocalid();

                // 如果是第一次上传
                if (bean.getStatus().equals("1.0")) {
                    work.status = GsCommon.UploadStatus.UnUpload;
                } else {
                    work.status = GsCommon.UploadStatus.IsUploading;
                }
                // statusnum takes the numeric value of the same status text, so a non-numeric
                // status throws here before anything is queued.
                work.statusnum = Double.valueOf(bean.getStatus());
                AppContext.work_status.add(work);
                System.out.println("to_upload click22222222222222222222222222"
                        + bean.getLocalid());
                // While an upload is already running, the service is not started again and the new
                // entry simply stays in the shared queue.
                if (!AppContext.isUploading) {
                    Intent intent = new Intent();
                    intent.setClass(ctx.getActivity(),
                            UploadServiceImpl.class);
                    intent.setAction("com.torlaria.gs.intent.action.upload");
                    ctx.getActivity().startService(intent);
                }
                // The broadcast is sent on every tap, whether or not the service was started.
                Intent ui_intent = new Intent();
                ui_intent
                        .setAction("com.torlaria.gs.action.upload.work.change");
                ctx.getActivity().sendBroadcast(ui_intent);
            }

        }
        
        /**
         * Confirms through a dialog before deleting. A published work is deleted through the
         * fragment using the string tag as its id. A draft is removed from the database and from
         * workList by its flat position, the draft count and red dot are updated, and the list is
         * re-paired and refreshed.
         */
        public class DeleteCourseListener implements OnClickListener {
            private View changeCover;

            public DeleteCourseListener(View changeCover) {
                super();
                this.changeCover = changeCover;
            }

            @Override
            public void onClick(final View v) {
                UiHelper.showDialog("是否要删除秘籍",
                        MyMainPageAdapter.this.ctx.getActivity(),
                        new OnClickListener() {

                            @Override
                            public void onClick(View confirView) {
                                changeCover.setVisibility(View.GONE);
                                v.setVisibility(View.GONE);
                                String workId = (String) v.getTag();
                                if (!MyMainPageAdapter.this.isDraft()) {
                                    ((NewMyInfoFragment) MyMainPageAdapter.this.ctx)
                                            .deleteWork(workId);
                                } else {

                                    String localid = (String) v
                                            .getTag(R.id.item_id);
                                    // The position tag is the flat index, which matches workList
                                    // indices because setList builds the rows in list order.
                                    int pos = (Integer) v
                                            .getTag(R.id.item_position);

                                    d_service.deleteWorkInfoById(localid);
                                    // remove is called with an unboxed int, so it removes by index
                                    // rather than by object.
                                    workList.remove(pos);
                                    RedDotMsgTips
                                            .setDraftNum(workList.size());

                                    if (workList.size() > 0) {
                                        ((NewMyInfoFragment) MyMainPageAdapter.this.ctx).draftDot
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        ((NewMyInfoFragment) MyMainPageAdapter.this.ctx).draftDot
                                                .setVisibility(View.GONE);
                                    }
                                    // Re-pairing is needed because removing one work shifts every
                                    // later work. For example, removing index 1 from the rows
                                    // [0,1],[2] gives the single row [0,2].
                                    MyMainPageAdapter.this.setList(MyMainPageAdapter.this.workList);
                                    MyMainPageAdapter.this.notifyDataSetChanged();

                                    HintDlgUtils.showPopUp(
                                            MyMainPageAdapter.this.ctx.getActivity(),
                                            MyMainPageAdapter.this.ctx.getActivity()
                                                    .findViewById(R.id.mainLayout),
                                            "删除成功", 800);
                                }
                            }

                        });
            }

        }
        /**
         * Hides itself and the delete button, then reads the WorkBean from its tag. A published
         * work goes to the fragment's choistCover with its id, image and username. A draft goes to
         * jumpCoverActivity with its local id and the cover and title views.
         */
        public class ChangeCoverListener implements OnClickListener {
            private View deleteCourse;
            private TextView title;
            private ImageView imageIcon;

            public ChangeCoverListener(View deleteCourse, ImageView cover,
                    TextView title) {
                super();
                this.deleteCourse = deleteCourse;
                this.title = title;
                this.imageIcon = cover;
            }

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                deleteCourse.setVisibility(View.GONE);
                WorkBean info = (WorkBean) v.getTag();
                if (!MyMainPageAdapter.this.isDraft()) {
                    ((NewMyInfoFragment) MyMainPageAdapter.this.ctx).choistCover(
                            info.getWorkId(), info.getImage(),info.getUsername());
                } else {
                    ((NewMyInfoFragment) MyMainPageAdapter.this.ctx).jumpCoverActivity(
                            info.getLocalid(), imageIcon, title, info);
                }
            }

        }
}
