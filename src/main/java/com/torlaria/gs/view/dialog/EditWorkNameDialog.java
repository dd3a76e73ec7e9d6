/*
 * Shows a centred dialog for entering a work name, and it appears as soon as it is constructed. A
 * text watcher weighs each character where StringUtils.checkChs is true as 2 and any other as 1.
 * OK is enabled only for weights from 1 to 22, and the remaining count shows once the weight
 * passes 10. OK hands the text to the listener, and either button dismisses the dialog.
 */
package com.torlaria.gs.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.StringUtils;

import java.util.List;

public class EditWorkNameDialog implements android.view.View.OnClickListener{
	private String name="";
	private ImageView okBtn;
	private TextView workCount;
	private EditWorkNameDialogListener listener;
	private EditText workName;
	private Dialog dialog;

	public interface EditWorkNameDialogListener{
		public void onClickOKBtn(String content);
	}
	public EditWorkNameDialog(Context ctx){
		dialog = new Dialog(ctx, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		View view = LayoutInflater.from(ctx).inflate(R.layout.edit_workname_dialog, null);
		initPop(view,null);
	}
	
	/**
	 * @param ctx
	 * @param workName 初始作品名
	 */
	public EditWorkNameDialog(Context ctx,String workName){
		name = workName;
		dialog = new Dialog(ctx, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		View view = LayoutInflater.from(ctx).inflate(R.layout.edit_workname_dialog, null);
		initPop(view,null);
	}
	
	private void initPop(View dlgView,List<String> names){
		
		dlgView.findViewById(R.id.cancelBtn).setOnClickListener(this);
		okBtn = (ImageView)dlgView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this );
		// The watcher is attached after setText, so OK stays disabled for a preset name until the
		// user edits it.
		okBtn.setEnabled(false);
		workCount = (TextView )dlgView.findViewById(R.id.workCount);
		workName = (EditText)dlgView.findViewById(R.id.workName);
		workName.setText(name);
		CharSequence text = workName.getText();
		// Puts the cursor at the end of the preset name.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
		workName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str=s.toString();
				int strLength = 0;
				// e.g. "ab" plus two characters that pass checkChs weighs 1+1+2+2 = 6.
				for (int i = 0; i < s.length(); i++) {
					String s1 = str.substring(i, i + 1);
					if (StringUtils.checkChs(s1)) {
						strLength += 2;
					} else {
						strLength += 1;
					}
				}
				// A weight of 25 gives tip -3 in red with OK disabled, and 15 gives tip 7 in grey
				// with OK enabled.
				if (strLength > 10) {
					workCount.setVisibility(View.VISIBLE);
					int tip = 22 - strLength;
					if (tip <0) {
						workCount.setTextColor(Color.RED);
						okBtn.setEnabled(false);
					}else{
						workCount.setTextColor(Color.GRAY);
						okBtn.setEnabled(true);
					}
					workCount.setText(String.valueOf(tip));
				}else{
					if(strLength == 0){
						okBtn.setEnabled(false);
					}else{
						okBtn.setEnabled(true);
					}
					workCount.setVisibility(View.INVISIBLE);
				}
			}
		});
		Window window = dialog.getWindow();  
        window.setGravity(Gravity.CENTER);  
        window.setWindowAnimations(R.style.mystyle);  
        // Asks for the soft keyboard to show with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Showing here means callers never call show themselves, and the content view is attached
        // once the window is up.
        dialog.show();  
        dialog.setContentView(dlgView); 
	}


	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.okBtn){
			// Without a listener OK only dismisses.
			if(listener!=null)listener.onClickOKBtn(workName.getText().toString());
		}
		dialog.dismiss();
	}

	public void setEditWorkNameDialogListener(EditWorkNameDialogListener editWorkNameDialogListener) {
		this.listener = editWorkNameDialogListener;
	}
}
