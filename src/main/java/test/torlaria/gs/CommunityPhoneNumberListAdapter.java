/*
 * Binds a list of Entity items to rows of an Android list, where each row shows an item's content
 * as the contact name, its contact number, and an image view. The adapter keeps the caller's list
 * and reads it on every count, item and view request, so the list must not be null and its size
 * sets the row count.
 */
package test.torlaria.gs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;

import java.util.List;

/**
 * 手机联系人列表适配器
 */

public class CommunityPhoneNumberListAdapter extends BaseAdapter {
	private List<Entity> list;//数据源list
	private LayoutInflater layoutInflater;//布局填充器
	private Context context;//上下文
	
	/**
	 * 构造方法
	 * @param _list 数据源
	 * @param _context 上下文
	 */
	public CommunityPhoneNumberListAdapter(List<Entity> _list, Context _context) {
		list = _list;
		context = _context;
		// The inflater is built once from the context and reused by every getView call.
		layoutInflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return this.list.size();
	}

	
	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	
	@Override
	public long getItemId(int id) {
		// The row position serves as the id, so an id stays tied to an item only while the list
		// order is unchanged.
		return id;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder h = new Holder();
		// A new row layout is inflated on every call and replaces the passed convertView, so a new
		// Holder is filled each time.
		convertView = layoutInflater.inflate(R.layout.phonenumber_list_item, null);
		h.contactnameText = (TextView) convertView.findViewById(R.id.contactnameText);
		h.contactnumberText = (TextView) convertView.findViewById(R.id.contactnumberTextView);
		h.contentImage = (ImageView) convertView.findViewById(R.id.contentImage);
		// Position must lie in 0 to size minus one, or list.get throws.
		h.contactnameText.setText(list.get(position).getContent());
		h.contactnumberText.setText(list.get(position).getContactnumber());
		try {
			h.contentImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView contentImage = h.contentImage;
				}
			});
		} catch (Exception e) {
			System.out.println("异常错误" + e.getMessage());
		}
		System.out.println(list.get(position).toString() + position);
		return convertView;
	}
	
	/**
	 * 持有者
	 */
	public class Holder {
		public TextView contactnameText;//手机联系人称呼的文本
		public TextView contactnumberText;//手机联系人电话号码的文本
		public ImageView contentImage;//图片
	}
}
