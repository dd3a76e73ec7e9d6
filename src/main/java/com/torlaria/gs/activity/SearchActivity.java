/*
 * Runs a search screen over works, authors and tags. It starts by showing a cloud of hot tags read
 * from an app parameter. A tag tap, a keyboard search or a category tab switch hides the cloud and
 * starts a SearchTask for the current category. Three SearchCategory objects each keep their own
 * key, page number, result list and adapter. curSearchCategory points at one of them, and the list
 * view is re-bound to its adapter whenever the category changes. Result rows open a user profile
 * or a course preview, and onClickAttatBtn runs AttentionTask to follow or unfollow a listed user.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.adapter.SearchAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.SearchResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.SearchBaseInfo;
import com.torlaria.gs.model.SearchUserInfo;
import com.torlaria.gs.model.SearchWorkInfo;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.AttentionService.AttentionType;
import com.torlaria.gs.service.SearchService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.SearchServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.torlaria.gs.view.dialog.PicturePopWindow.PicturePopListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener,OnEditorActionListener,AdapterView.OnItemClickListener{
	private RelativeLayout searchresulttab;
	private LinearLayout dynamicTagLayout;
	/**
	 * Points at one of the three category objects. loadData, the refresh callbacks, tag taps and
	 * row clicks all read it, so initEvn must set it before onCreate binds its adapter.
	 */
	private SearchCategory curSearchCategory;
	private SearchCategory workSearchCategory;
	private SearchCategory authorSearchCategory;
	private SearchCategory tagSearchCategory;
	private PullToRefreshListView refreshView;
	private ListView listView;
	private SearchService searchService;
	private AttentionService attentionService;
	private Button attBtn;
	private SearchUserInfo userInfo;
	/**
	 * SearchTask turns this into the numeric category it sends: author 0, work 1, tag 2.
	 */
	enum Category
	{
		eCategoryWork,
		eCategoryAuthor,
		eCategoryTag
	}
	/**
	 * Set by the highhand and follower buttons. It only decides which images changleStat shows and
	 * which branch onItemClick takes; it is not sent with the search request.
	 */
	enum WorkCategory{
		eHighhand,
		eFollower
	}
	
	/**
	 * Keeps per-category state, so switching tabs keeps each tab's results and paging instead of
	 * sharing one list.
	 */
	private class SearchCategory{
		private Category category;
		private WorkCategory workCategory;
		private List<SearchBaseInfo> datas;
		private SearchAdapter adapter;
		/**
		 * The next page to request. It starts at 1, is reset to 1 for a new key, and SearchTask
		 * advances it only when a page returns rows.
		 */
		private int pageNum = 1;
		/**
		 * While this stays empty, loadData sends no request for the category.
		 */
		private String searchkey = "";
		public SearchCategory(Category category)
		{
			this.category = category;
			this.workCategory = WorkCategory.eHighhand;
			
			datas = new ArrayList<SearchBaseInfo>();
			// The same datas list is handed to the adapter; SearchTask changes datas and then
			// calls notifyDataSetChanged on this adapter.
			adapter = new SearchAdapter(SearchActivity.this,datas);
		}
		public Category getCategory() {
			return category;
		}
		
		public int getPageNum() {
			return pageNum;
		}
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
		public String getSearchkey() {
			return searchkey;
		}
		public void setSearchkey(String searchkey) {
			this.searchkey = searchkey;
		}
		public WorkCategory getWorkCategory() {
			return workCategory;
		}
		public void setWorkCategory(WorkCategory workCategory) {
			this.workCategory = workCategory;
		}
		
		public SearchAdapter getAdapter() {
			return adapter;
		}
		
		public List<SearchBaseInfo> getDatas() {
			return datas;
		}

	}
	/**
	 * Must run before anything reads curSearchCategory. It starts on the tag category, so a search
	 * from the hot-tag cloud looks up tags.
	 */
	public void initEvn()
	{
		searchService = new SearchServiceImpl();
		attentionService = new AttentionServiceImpl();
		workSearchCategory = new SearchCategory(Category.eCategoryWork);
		authorSearchCategory = new SearchCategory(Category.eCategoryAuthor);
		tagSearchCategory = new SearchCategory(Category.eCategoryTag);
		curSearchCategory = tagSearchCategory;
	}
	
	
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        TextView button = (TextView)findViewById(R.id.cancelbtn);
        button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
        initEvn();
        searchresulttab = (RelativeLayout)findViewById(R.id.searchresulttab);
        refreshView = (PullToRefreshListView)findViewById(R.id.listview);
        // getRefreshableView gives the inner ListView, which gets the adapter and item listener;
        // the refresh listener stays on the wrapper.
        listView = refreshView.getRefreshableView(); 
        listView.setAdapter(curSearchCategory.getAdapter());
        listView.setDivider(null);
        
		refreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down re-reads the edit text, so a typed but unsubmitted key starts a fresh
				// search from page 1.
				EditText et = (EditText)findViewById(R.id.searchedittext);
				curSearchCategory.setPageNum(1);
				curSearchCategory.setSearchkey(et.getText().toString());
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up keeps the key and pageNum, so it asks for the page SearchTask last
					// advanced to; after an empty page, pageNum is unchanged and the same page is
					// requested again.
					loadData();
			}
		});
		
		listView.setOnItemClickListener(this);
		TextView authorbutton = (TextView)findViewById(R.id.authorbtn);
		TextView workbutton = (TextView)findViewById(R.id.workbtn);
		TextView tagbutton = (TextView)findViewById(R.id.tagbtn);
		
		ImageButton highhandbtn = (ImageButton)findViewById(R.id.highhandbtn);
		ImageButton followerbtn = (ImageButton)findViewById(R.id.followerbtn);
		
		authorbutton.setOnClickListener(this);
		workbutton.setOnClickListener(this);
		tagbutton.setOnClickListener(this);
		highhandbtn.setOnClickListener(this);
		followerbtn.setOnClickListener(this);
		
		EditText et = (EditText)findViewById(R.id.searchedittext);
		et.setOnEditorActionListener(this);
		// Shows a search action on the soft keyboard; pressing it reaches onEditorAction.
		et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		dynamicTagLayout = (LinearLayout)findViewById(R.id.hottaglayout); 
		createDynamicTag();
    }
    
    /**
     * Pixel amounts used only in createDynamicTag's width estimate, where each tag costs
     * 2*PADDING+2*MARGIN = 122 plus its text width. PADDING is also the tag's real horizontal
     * padding, but the margins actually set are 10.
     */
    public static final int MARGIN = 18;
    public static final int PADDING = 43;
    
    /**
     * Wraps the comma-separated hot tags greedily into full-width rows and adds the rows to
     * dynamicTagLayout.
     */
    private void createDynamicTag(){
    	String cloudTag = AppContext.getAppParameter().getCloudtag();
    	String[] tags = cloudTag.split(",");
    	
    	float countWidth = 0;
    	// The row limit is the screen width plus 13 dip converted to pixels.
    	int screenWidth = AppContext.deviceInfo.getScreenWidth() + UiUtils.convertDIP2PX(this, 13);
    	List<LinearLayout> layouts = new ArrayList<LinearLayout>();
    	layouts.add(getLayout());
    	
    	for(String tag : tags){
    		TextView textView = getTagTextView(tag);
    		
    		// 动态排版
    		float textWidth = textView.getPaint().measureText(tag);
    		// Example: with a 1100 px limit and tag texts 200 px wide, the running totals are 322,
    		// 644 and 966; the fourth tag would make 1288, so it starts a new row.
    		countWidth += (PADDING * 2 + MARGIN * 2) + textWidth;
    		if(countWidth > screenWidth){
    			layouts.add(getLayout());
    			// The overflowing tag opens the new row, so the count restarts from its own width
    			// alone.
    			countWidth = (PADDING * 2 + MARGIN * 2) + textWidth; 
    		}
    		// Tags always go into the newest row.
    		layouts.get(layouts.size() - 1).addView(textView);
    	}
    	
    	for(LinearLayout l : layouts){
    		dynamicTagLayout.addView(l);
    	}
    }
    
    /**
     * A LinearLayout with the default horizontal orientation, so the tags in one row sit side by
     * side.
     */
    private LinearLayout getLayout() {
    	LinearLayout linearLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }
    
    private TextView getTagTextView(String hotTag){
    	TextView textView = new TextView(this);
    	textView.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    	 //设置控件距离父布局的边距
        params.setMargins(10, 12, 10, 12);
    	textView.setLayoutParams(params);
    	textView.setTextSize(15);
    	textView.setTextColor(getResources().getColor(R.color.cloud_tag_text));
    	textView.setPadding(PADDING, 16, PADDING, 16);
    	textView.setBackgroundResource(R.drawable.hot_tag_radius_border);
    	textView.setOnClickListener(new TagTextListener());
    	textView.setText(hotTag);
    	return textView;
    }
    
    /**
     * A tag tap hides the cloud, shows the result tabs, copies the tag text into the edit box and
     * highlights the tag tab. The search runs in whichever category curSearchCategory holds, which
     * is the tag category unless a tab was chosen first.
     */
    private class TagTextListener implements OnClickListener{
    	@Override
		public void onClick(View view) {
    		dynamicTagLayout.setVisibility(View.GONE);
    		searchresulttab.setVisibility(View.VISIBLE);
    		curSearchCategory.setSearchkey(((TextView)view).getText().toString());
    		// loadData reads both the key and the page number, so both are set before it is
    		// called.
    		curSearchCategory.setPageNum(1);
			EditText et = (EditText)findViewById(R.id.searchedittext);
			// Keeps the edit box equal to the key, so a pull-down, which re-reads the box, repeats
			// the same tag search.
			et.setText(((TextView)view).getText().toString());
			
			TextView authorbutton = (TextView)findViewById(R.id.authorbtn);
			TextView workbutton = (TextView)findViewById(R.id.workbtn);
			TextView tagbutton = (TextView)findViewById(R.id.tagbtn);
			workbutton.setTextColor(0xFFC6D0D2);
			authorbutton.setTextColor(0xFFC6D0D2);
			tagbutton.setTextColor(0xFF32C1E2);
    		loadData();
    	}
    }

	/**
	 * Indexes datas by arg3, the row id the adapter supplies, not by the position arg2. User rows
	 * open the profile screen with a userId extra. Work rows open CoursePreviewActivity with the
	 * work id and name extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		SearchBaseInfo info = null;
		if(arg3 < curSearchCategory.getDatas().size())
		{
			info = curSearchCategory.getDatas().get((int)arg3);
		}
		if(info.getSearchCategory() == SearchBaseInfo.SearchCategory.eCategoryUser)
		{
			SearchUserInfo searchinfo = (SearchUserInfo)info;
			Intent i = new Intent(this,NewMyInfoFragmentActivity.class);
			i.putExtra("userId", searchinfo.getUserid());
			startActivity(i);
		}
		else if(info.getSearchCategory() == SearchBaseInfo.SearchCategory.eCategoryWork)
		{
			SearchWorkInfo searchinfo = (SearchWorkInfo)info;
			Intent intent = null;
			
			// Both work categories currently build the same intent with the same extras.
			if(curSearchCategory.workCategory == WorkCategory.eHighhand)
			{
				intent = new Intent(this, CoursePreviewActivity.class);

				intent.putExtra("com.torlaria.gs.common.intent.current.work.id", searchinfo.getWorkid());
				intent.putExtra("com.torlaria.gs.common.intent.current.work.name", searchinfo.getWorkname());
				startActivity(intent);
			}
			else if(curSearchCategory.workCategory == WorkCategory.eFollower)
			{
				intent = new Intent(this, CoursePreviewActivity.class);
				
				intent.putExtra("com.torlaria.gs.common.intent.current.work.id", searchinfo.getWorkid());
				intent.putExtra("com.torlaria.gs.common.intent.current.work.name", searchinfo.getWorkname());
				startActivity(intent);
			}
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// While the hot-tag cloud is still showing, a keyboard search switches to the author
		// category first, so the first typed search looks up users. Its key is set first, so the
		// switch sends nothing and the search below is sent once.
		if(dynamicTagLayout.getVisibility() == View.VISIBLE){
			curSearchCategory = authorSearchCategory;
			authorSearchCategory.setSearchkey(v.getText().toString());
			onChangleCategory(R.id.authorbtn);
		}
		// The search runs only when a KeyEvent comes with the action; with a null event the method
		// just returns false.
		if(event != null)
		{
			EditText text = null;
			if(R.id.searchedittext == v.getId())
			{
				text = (EditText)v;
			}
			curSearchCategory.setSearchkey(text.getText().toString());
			curSearchCategory.setPageNum(1);
			loadData();
			// Hiding the cloud after the search stops later keyboard searches from switching back
			// to the author category above.
			dynamicTagLayout.setVisibility(View.GONE);
			searchresulttab.setVisibility(View.VISIBLE);
		}
		// Returning false lets the editor's default handling of the action run as well.
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		TextView authorbutton = (TextView)findViewById(R.id.authorbtn);
		TextView workbutton = (TextView)findViewById(R.id.workbtn);
		TextView tagbutton = (TextView)findViewById(R.id.tagbtn);
		switch(v.getId())
		{
		case R.id.authorbtn:
			workbutton.setTextColor(0xFFC6D0D2);
			authorbutton.setTextColor(0xFF32C1E2);
			tagbutton.setTextColor(0xFFC6D0D2);
			break;
		case R.id.workbtn:
			workbutton.setTextColor(0xFF32C1E2);
			authorbutton.setTextColor(0xFFC6D0D2);
			tagbutton.setTextColor(0xFFC6D0D2);
			break;
		case R.id.tagbtn:
			workbutton.setTextColor(0xFFC6D0D2);
			authorbutton.setTextColor(0xFFC6D0D2);
			tagbutton.setTextColor(0xFF32C1E2);
			break;
		case R.id.highhandbtn:
			changleStat(true);
			break;
		case R.id.followerbtn:
			changleStat(false);
			break;
		}
		if(v.getId() == R.id.btnok)
		{
			
		}
		else if(v.getId() == R.id.cancel)
		{
			
		}
		else if(R.id.listview == v.getId()){
			
		}else
		{
			onChangleCategory(v.getId());
		}

	}
	
	/**
	 * The button's tag must be a SearchUserInfo. Relation 0 follows at once, and any other
	 * relation goes through the confirm popup. The button and user are kept in fields so the popup
	 * callback can reach them.
	 */
	public void onClickAttatBtn(Button btn){
		attBtn = btn;
		userInfo = (SearchUserInfo)btn.getTag();
		if(userInfo.getRelation() == 0)
		{
			
			// The empty array is only there for execute; doInBackground ignores params and uses
			// the user and button given to the constructor.
			new AttentionTask(userInfo,btn).execute(new PersonListInfo[0]);
		}else{
			AddPopupWindow();
		}
	}
	
	/**
	 * Builds a one-button confirm popup. actionFirst re-reads the user from attBtn's tag and runs
	 * AttentionTask, which unfollows because the relation is non-zero. The other two actions only
	 * dismiss.
	 */
	private void AddPopupWindow(){
		ArrayList<String> button = new ArrayList<String>();
		button.add("确定");
		final PicturePopWindow window = new PicturePopWindow(this, button, "确定要取消关注？");
		window.setPopListener(new PicturePopListener() {
			
			@Override
			public void actionThird() {
				window.dismiss();
			}
			
			@Override
			public void actionSecond() {
				window.dismiss();
			}
			
			@Override
			public void actionFirst() {
				userInfo = (SearchUserInfo)attBtn.getTag();
				new AttentionTask(userInfo,attBtn)
				.execute(new PersonListInfo[0]);
			}
		});
		
	}
	
	@SuppressLint("NewApi")
	private class AttentionTask extends AsyncTask<PersonListInfo, Void, ProcessResult>
	{
		private SearchUserInfo personInfo;
		private Button button;
		public AttentionTask(SearchUserInfo info,Button button)
		{
			personInfo = info;
			this.button = button;
		}
		@Override
		protected ProcessResult doInBackground(PersonListInfo ... params) {
			ProcessResult result = null;
			try {
				if(personInfo.getRelation() == 0)
				{
					 result = attentionService.attentioUser(personInfo.getUserid(),
							AttentionType.eAttention, SearchActivity.this);
				} else {
					 result = attentionService.attentioUser(personInfo.getUserid(),
							AttentionType.eUnAttention, SearchActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final ProcessResult result) {
			// UI updates are skipped once the activity is finishing.
			if(SearchActivity.this != null && !SearchActivity.this.isFinishing())
			{
				if(result != null )
				{
					if(200 == result.getCode())
					{
						AttentionResult listResult = (AttentionResult) result.getValue();
						personInfo.setRelation(listResult.getRelation());
						button.setBackgroundResource(getAttentionShipResource(personInfo.getRelation()));
					}
					else
					{
						// onPostExecute already runs on the UI thread, so runOnUiThread runs this
						// Runnable immediately.
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								HintDlgUtils.showPopUp(SearchActivity.this,findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
							}});
						
					}
				}
				else
				{
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							HintDlgUtils.showPopUp(SearchActivity.this,findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
						}});
					
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The progress dialog is created and shown in the constructor, so each loadData shows a new
	 * dialog and the task must be built on the UI thread. onPostExecute dismisses it even when the
	 * activity is finishing.
	 */
	private class SearchTask extends AsyncTask<Object, Void, ProcessResult>
	{
		private SearchCategory searchCategory ;
		private CustomProgressDialog pdialog;
		
		public SearchTask(SearchCategory searchCategory)
		{
			this.searchCategory = searchCategory;
			pdialog = CustomProgressDialog.createDialog(SearchActivity.this);
			pdialog.show();
		}
		@Override
		protected ProcessResult doInBackground(Object ... params) {
			ProcessResult result = null;
			try {
				int cat = 0;
				switch (searchCategory.getCategory()) {
				case eCategoryWork:
					cat = 1;
					break;
				case eCategoryAuthor:
					cat = 0;
					break;
				case eCategoryTag:
					cat = 2;
					break;
				}
				// Sends the category's page, numeric category and key; the category object was
				// captured at creation, so a later tab switch does not redirect this result.
				result = searchService.search(searchCategory.getPageNum(),cat,searchCategory.getSearchkey(),SearchActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final ProcessResult result) {
			pdialog.dismiss();
			if(SearchActivity.this != null && !SearchActivity.this.isFinishing())
			{
				if(result != null )
				{
					if(200 == result.getCode())
					{
						SearchResult searchResult = (SearchResult) result.getValue();
						// Page 1 replaces the kept results, and later pages append to them.
						if(searchCategory.getPageNum() == 1)
						{
							searchCategory.getDatas().clear();
						}
						List<SearchBaseInfo> resultlist = new ArrayList<SearchBaseInfo>();
						// Only the author category reads the user array; the work and tag
						// categories both read the work array.
						if(searchCategory.getCategory() == Category.eCategoryAuthor )
							resultlist.addAll(searchResult.getUserarray());
						else
							resultlist.addAll(searchResult.getWorkarray());
						// 如果最后服务器返回了一些数据，那么页码才进行+1
						if(resultlist.size() !=  0)searchCategory.setPageNum(searchCategory.getPageNum() + 1);
						// Example: page 1 returns 10 rows, so pageNum becomes 2 and datas holds
						// 10. The next pull-up fetches page 2, and if that page is empty pageNum
						// stays 2.
						searchCategory.getDatas().addAll(resultlist);
						searchCategory.getAdapter().notifyDataSetChanged();
						// pageNum can still be 1 here only if the first page returned nothing;
						// datas was cleared above, so the no-results hint shows.
						if(searchCategory.getPageNum() == 1)
						{
							if(searchCategory.getDatas().size() == 0)
							{
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										HintDlgUtils.showPopUp(SearchActivity.this,findViewById(R.id.root), "未搜索到相关内容");
									}});
								
							}
						}
						
					}
					else
					{
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								HintDlgUtils.showPopUp(SearchActivity.this,findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
							}});
						
					}
				}
				else
				{
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							HintDlgUtils.showPopUp(SearchActivity.this,findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
						}});
					
				}
				// Ends the pull-to-refresh indicator; this also runs for searches started by a tab
				// or tag tap.
				refreshView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}	
	
	/**
	 * Only swaps the two button images and their underlines: true shows the tutorial side as
	 * active, false the homework side. It changes no search state.
	 */
	public void changleStat(boolean isHighand){
		ImageButton highhandbtn = (ImageButton)findViewById(R.id.highhandbtn);
		ImageButton followerbtn = (ImageButton)findViewById(R.id.followerbtn);
		ImageView highandline = (ImageView)findViewById(R.id.masterhandbtnline);
		ImageView studentline = (ImageView)findViewById(R.id.studentbtnline);
		if(isHighand)
		{
			highhandbtn.setImageDrawable(getResources().getDrawable(R.drawable.select_tutorial_active));
			followerbtn.setImageDrawable(getResources().getDrawable(R.drawable.select_homework));
			highandline.setVisibility(View.VISIBLE);
			studentline.setVisibility(View.INVISIBLE);
		}
		else
		{
			highhandbtn.setImageDrawable(getResources().getDrawable(R.drawable.select_tutorial));
			followerbtn.setImageDrawable(getResources().getDrawable(R.drawable.select_homework_active));
			highandline.setVisibility(View.INVISIBLE);
			studentline.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Tab ids switch curSearchCategory, and the highhand and follower ids set its work category.
	 * The list is then re-bound so it shows that category's kept results. A search runs if the
	 * category's stored key differs from the edit box or a work button was pressed. Example: the
	 * author tab holds results for "cat", and the user types "dog" and taps author, so the page
	 * resets to 1 and "dog" is searched. Returning to a tab whose key matches shows its kept
	 * results without a request.
	 */
	public void onChangleCategory(int objectid)
	{
		EditText et = (EditText)findViewById(R.id.searchedittext);
		switch(objectid)
		{
		case R.id.authorbtn:
			curSearchCategory = authorSearchCategory;
			break;
		case R.id.workbtn:
			curSearchCategory = workSearchCategory;
			break;
		case R.id.tagbtn:
			curSearchCategory = tagSearchCategory;
			break;
		case R.id.highhandbtn:
			curSearchCategory.setWorkCategory(WorkCategory.eHighhand);
			break;
		case R.id.followerbtn:
			curSearchCategory.setWorkCategory(WorkCategory.eFollower);
			break;
		}
		listView.setAdapter(curSearchCategory.getAdapter());
	
		curSearchCategory.getAdapter().notifyDataSetChanged();
		// Brings the buttons in line with the newly current category's work category.
		changleStat(curSearchCategory.getWorkCategory() == WorkCategory.eHighhand);
		boolean isckey = false;
		if(curSearchCategory.getSearchkey().equals(et.getText().toString()))
		{
			isckey = false;
		}
		else
		{
			isckey = true;
		}
		boolean isCategoryChangle = false;
		switch(objectid){
		case R.id.highhandbtn:
		case R.id.followerbtn:
			isCategoryChangle = true;
			break;
		}
		if(isckey || isCategoryChangle)
		{
			curSearchCategory.setSearchkey(et.getText().toString());
			curSearchCategory.setPageNum(1);
			loadData();
		}
	}
	/**
	 * Searches only with a non-empty key; otherwise it just ends the refresh indicator so a pull
	 * gesture does not hang.
	 */
	public void loadData()
	{
		if(curSearchCategory.getSearchkey().length() > 0){
			new SearchTask(curSearchCategory).execute();
		}else{
			refreshView.onRefreshComplete();
		}
		
	}
	
	/**
	 * Relation 0 maps to follow_btn and 2 to following_btn; any other value maps to followed_btn.
	 */
	private int getAttentionShipResource(int relationShip)
	{
		int resId = R.drawable.follow_btn;
		if(relationShip == 0)
		{
			resId = R.drawable.follow_btn;
		}
		else if(2 == relationShip)
		{
			resId = R.drawable.following_btn;
		}
		else
		{
			resId = R.drawable.followed_btn;
		}
		return resId;
	}

}
