/*
 * Chat input bar that switches between an audio-record mode and a text mode, and tracks whether an
 * emoji panel should be shown. Typed text and finished recordings are delivered to a delegate as
 * SendMessageToolEntity objects, with type 0 for text and type 1 for audio. Each constructor
 * inflates the layout through init. initData must be called afterwards, with an Activity context,
 * before play or recording, because it builds the AudioManager around the inflated AudioImage.
 * AudioManager then reports back through the AudioCallBack methods doStartRecord and
 * doFinishRecord.
 */
package com.torlaria.gs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.media.AudioCallBack;
import com.torlaria.gs.media.AudioImage;
import com.torlaria.gs.media.AudioManager;
import com.torlaria.gs.model.AudioInfo;

import emojicon.EmojiconsFragment;
import emojicon.emoji.Emojicon;

@SuppressLint("ViewConstructor")
public class SendMessageTool extends RelativeLayout implements View.OnClickListener ,AudioCallBack {

	private EditText editText;
	private ImageView emojiBtn;
	private AudioImage audioImage;
	private View textInputLayout;
	private View audioInputLayout;
	private Button changeToTextBtn;
	private Button changeToAudioBtn;
	private Button sendBtn;

	/**
	 * Mirrors the emoji panel state last sent to the delegate, and every change to it is forwarded
	 * through sendMessageToolEmojiBtnOnclick.
	 */
	private boolean isEmojiShow;

	private Context mContext;

	/**
	 * Must be set before the emoji button or the text-mode button is tapped, or the editor is
	 * touched while the emoji flag is on, because those paths call it without a null check.
	 */
	private SendMessageToolDelegate sendMessageToolDelegate;
	
	/**
	 * Over-limit toast: the first over-limit event creates and shows it, and each later one
	 * cancels that same instance.
	 */
	private Toast toast;

	public SendMessageTool(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public SendMessageTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public SendMessageTool(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Stays null until initData runs, so play and recording depend on initData having been called.
	 */
	private AudioManager audioManager ;	//音频控制器	
	
	public void initData(){
		// The cast requires the view to have been created with an Activity context, and audioImage
		// must already exist from init.
		audioManager = new AudioManager(audioImage,(Activity)mContext);
		audioManager.setCallBack(this);
	}

	public void play(String path) {
		audioManager.startPlay(path);
	}
	
	
	/**
	 * Path of the most recent finished recording, set in doFinishRecord whether or not a delegate
	 * is present.
	 */
	String path ;
	/**
	 * 初始化当前类
	 */
	private void init() {
		path = null;
		// Because a root is passed, inflate attaches the layout to this view and returns this view
		// itself, so layout and this are the same object.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.send_message_tool, this);
		// 内容控件
		textInputLayout = findViewById(R.id.textInputLayout);
		audioInputLayout = findViewById(R.id.audioInputLayout);
		
		editText = (EditText) findViewById(R.id.editText);
		editText.clearFocus();
		
		audioImage = (AudioImage) findViewById(R.id.audio_image);
		
		// 音频、文字切换按钮
		audioImage.setRecordBtnImage(R.drawable.comment_recording);
		changeToTextBtn = (Button) findViewById(R.id.changeToTextBtn);
		changeToTextBtn.setOnClickListener(this);
		changeToAudioBtn = (Button) findViewById(R.id.changeToAudioBtn);
		changeToAudioBtn.setOnClickListener(this);
		
		sendBtn = (Button) findViewById(R.id.sendButton);
		sendBtn.setOnClickListener(this);
		
		// 表情按钮
		emojiBtn = (ImageView) findViewById(R.id.emojiBtn);
		emojiBtn.setOnClickListener(this);
		
		isEmojiShow = false;
		
		// 默认显示音频输入框
		textInputLayout.setVisibility(View.GONE);
		audioInputLayout.setVisibility(View.VISIBLE);
		
		sendBtn.setEnabled(false);
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button enabled only while the text is non-empty.
				if(editText.length()>0){
					sendBtn.setEnabled(true);
				}else{
					sendBtn.setEnabled(false);
				}
				// Text at or above 500 characters triggers the over-limit toast handling.
				if (editText.getText().length() >= 500) {
					if(toast != null){
						toast.cancel();
					}else{
						toast =  Toast.makeText(mContext, "字数超出上限", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
		});
		
		// Touching the editor while the emoji panel is shown tells the delegate to hide it.
		// Returning false lets the EditText still handle the touch for cursor placement and the
		// keyboard.
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isEmojiShow) {
					isEmojiShow = false;
					sendMessageToolDelegate.sendMessageToolEmojiBtnOnclick(isEmojiShow);
				}
				return false;
			}
		});
		
		
		// Children get focus before this container, and both calls act on the same view.
		layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	public void setRecordBtnImage(int rid) {
		audioImage.setRecordBtnImage(rid);
	}

	/**
	 * 输入表情
	 * @param emojicon
	 */
	public void inputEmoji(Emojicon emojicon) {
		EmojiconsFragment.input(editText, emojicon);
	}
	
	/** Delete emoji. */       
	public void backspace() {
	    EmojiconsFragment.backspace(editText);
	}


	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendButton:
			// Over the limit, nothing is sent and the text stays in the editor.
			if (editText.getText().length() >= 500) {
				if(toast != null){
					toast.cancel();
				}else{
					toast =	 Toast.makeText(mContext, "字数超出上限", Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			}
			if (null != sendMessageToolDelegate) {
				// A text message carries the editor text converted to a String, with type 0.
				SendMessageToolEntity sMTEntity = new SendMessageToolEntity();
				sMTEntity.setContent(editText.getText()+"");
				sMTEntity.setType(0);
				sendMessageToolDelegate.sendMessageToolSendMessage(sMTEntity);
			}
			// The editor is cleared and the keyboard hidden even when no delegate received the
			// message.
			editText.setText("");
			editText.clearFocus();
			
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			break;
		case R.id.changeToAudioBtn:
			// 显示语音控件入口
			textInputLayout.setVisibility(View.GONE);
			audioInputLayout.setVisibility(View.VISIBLE);
			
			editText.clearFocus();
			InputMethodManager imm2 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			
			if (null != sendMessageToolDelegate) {
				sendMessageToolDelegate.sendMessageChangeType(1);
				isEmojiShow = false;
				sendMessageToolDelegate.sendMessageToolEmojiBtnOnclick(isEmojiShow);
			}
			
			break;
		case R.id.emojiBtn:
			// When the panel is showing, the tap brings the keyboard back. Otherwise the keyboard
			// is hidden so the panel can take its place, and the flag is inverted afterwards.
			if (isEmojiShow) {
				emojiBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.send_tool_emoji_btn_normal));
				InputMethodManager imm3 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				emojiBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.send_tool_emoji_btn_active));
				InputMethodManager imm4 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm4.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			isEmojiShow = !isEmojiShow;
			sendMessageToolDelegate.sendMessageToolEmojiBtnOnclick(isEmojiShow);
			break;
		case R.id.changeToTextBtn:
			// Switching to text focuses the editor, opens the keyboard, reports type 0 and resets
			// the emoji icon and flag.
			textInputLayout.setVisibility(View.VISIBLE);
			audioInputLayout.setVisibility(View.GONE);
			editText.requestFocus();
			InputMethodManager imm5 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm5.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if (null != sendMessageToolDelegate) {
				sendMessageToolDelegate.sendMessageChangeType(0);
			}
			emojiBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.send_tool_emoji_btn_normal));
			isEmojiShow = false;
			sendMessageToolDelegate.sendMessageToolEmojiBtnOnclick(isEmojiShow);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void doStartRecord() {
		// Forwarded from AudioManager when recording starts.
		if(sendMessageToolDelegate!=null){
			sendMessageToolDelegate.sendMessageToolStartRecord();
		}
	}

	@Override
	public void doFinishRecord(AudioInfo audioInfo) {
		path = audioInfo.getAudioPath();
		if (null != sendMessageToolDelegate) {
			SendMessageToolEntity sMTEntity = new SendMessageToolEntity();
			// An audio message stores the recording length as its content text, plus the file path
			// in audio, with type 1.
			sMTEntity.setContent("" + audioInfo.getAudioLength());
			sMTEntity.setType(1);
			sMTEntity.setAudio(audioInfo.getAudioPath());
			sendMessageToolDelegate.sendMessageToolSendMessage(sMTEntity);
		}
	}

	public void setSendMessageToolDelegate(SendMessageToolDelegate sendMessageToolDelegate) {
		// A null argument is ignored, so a delegate once set cannot be cleared through this
		// method.
		if (null != sendMessageToolDelegate) {
			this.sendMessageToolDelegate = sendMessageToolDelegate;
		}
	}

	public interface SendMessageToolDelegate {
		public void sendMessageToolEmojiBtnOnclick(boolean show);

		public void sendMessageToolSendMessage(SendMessageToolEntity sMTEntity);

		public void sendMessageChangeType(int type);

		public void sendMessageToolStartRecord();
	}

	/**
	 * 消息实体类
	 */
	public class SendMessageToolEntity {
		// text
		private String content;
		// 0 text 1 audio
		private int type;

		private String img;

		private String audio;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getAudio() {
			return audio;
		}

		public void setAudio(String audio) {
			this.audio = audio;
		}
	}

	
	
}
