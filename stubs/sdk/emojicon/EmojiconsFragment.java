/*
 * Stands in for emojicon.EmojiconsFragment (the emojicon library's emoji keyboard): the emoji grid
 * of EmojiconGridFragment above a backspace key. Taps go to the hosting activity when it implements
 * EmojiconGridFragment.OnEmojiconClickedListener / OnEmojiconBackspaceClickedListener; input and
 * backspace apply them to an EditText.
 */
package emojicon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		root.addView(EmojiconGridFragment.createGrid(getActivity()),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView backspace = new TextView(getActivity());
		backspace.setText("删除");
		backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		backspace.setTextColor(Color.WHITE);
		backspace.setBackgroundColor(Color.rgb(0x88, 0x88, 0x88));
		backspace.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		backspace.setPadding(pad * 2, pad, pad * 2, pad);
		// Each tap deletes once and only the activity is asked; the library's key repeats while
		// held and also accepts a listening parent fragment.
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		root.addView(backspace, lp);
		return root;
	}

	/** Puts the emoji in place of the selection (or at the cursor, or at the end without one). */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/** Deletes the selection, or the one character (a whole emoji) before the cursor. */
	public static void backspace(EditText editText) {
		// Edits the text directly, where the library dispatches a delete key event to the
		// EditText, which key listeners on it would see.
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			text.delete(start - Character.charCount(Character.codePointBefore(text, start)), start);
		}
	}
}
