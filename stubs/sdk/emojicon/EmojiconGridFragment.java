/*
 * Stands in for emojicon.EmojiconGridFragment (the emojicon library's page of emoji): a grid of
 * emoji characters; a tap goes to the hosting activity when it implements
 * OnEmojiconClickedListener. EmojiconsFragment shows the same grid.
 */
package emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

	private static final int[] CODE_POINTS = {
		0x1F604, 0x1F603, 0x1F600, 0x1F60A, 0x1F609, 0x1F60D, 0x1F618, 0x1F61A,
		0x1F61C, 0x1F61D, 0x1F61B, 0x1F633, 0x1F601, 0x1F614, 0x1F60C, 0x1F612,
		0x1F61E, 0x1F623, 0x1F622, 0x1F602, 0x1F62D, 0x1F62A, 0x1F625, 0x1F630,
		0x1F605, 0x1F613, 0x1F629, 0x1F62B, 0x1F628, 0x1F631, 0x1F620, 0x1F621,
		0x1F624, 0x1F616, 0x1F606, 0x1F60B, 0x1F637, 0x1F60E, 0x1F634, 0x1F632,
		0x1F608, 0x1F607, 0x1F60F, 0x1F610, 0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F,
		0x1F4AA, 0x1F64F, 0x1F339, 0x1F494, 0x1F382, 0x1F389, 0x1F31E, 0x1F319
	};

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createGrid(getActivity());
	}

	/** The emoji grid; a tap is handed to the activity if it is an OnEmojiconClickedListener. */
	static GridView createGrid(final Activity activity) {
		GridView grid = new GridView(activity);
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return CODE_POINTS.length;
			}

			@Override
			public Object getItem(int position) {
				return Emojicon.fromCodePoint(CODE_POINTS[position]);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) convertView;
				if (text == null) {
					text = new TextView(activity);
					text.setGravity(Gravity.CENTER);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
							activity.getResources().getDisplayMetrics());
					text.setPadding(0, pad, 0, pad);
				}
				text.setText(((Emojicon) getItem(position)).getEmoji());
				return text;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A host without the listener loses the tap here, and a listening parent fragment
				// is never asked; the emojicon library also asks the parent fragment and refuses
				// other hosts with an IllegalArgumentException on attach.
				if (activity instanceof OnEmojiconClickedListener) {
					((OnEmojiconClickedListener) activity).onEmojiconClicked(
							(Emojicon) parent.getAdapter().getItem(position));
				}
			}
		});
		return grid;
	}
}
