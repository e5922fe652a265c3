/*
 * Feeds a list of one resident's signing records. Each row has two lines: the kind of signing,
 * taken from qylx, and the agreement number from qyxyid. The caller's list is kept by reference
 * and read in order. Rows are recycled through a holder that caches both text views.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.SignedRecord;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

/**
 * A resident's signing history. Each row shows how the contract was signed and its number.
 */
public class SignedHistoryAdapter extends BaseAdapter {

	public final Context mContext;
	public final LayoutInflater mInflater;
	public final List<SignedRecord.ListBean> historyList;
	public final ImageLoaderService mImageLoaderService;

	public SignedHistoryAdapter(Context context, List<SignedRecord.ListBean> historyLists,
			ImageLoaderService imageLoaderService) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		historyList = historyLists;
		mImageLoaderService = imageLoaderService;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the tapped record is read back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Without a recycled row, the layout is inflated unattached, and both text views are
			// cached in the tag.
			convertView = mInflater.inflate(R.layout.signed_history_list_item, parent, false);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignedRecord.ListBean record = historyList.get(position);
		// qylx "0": signed on the paper form (photos); any other value: signed online.
		holder.type.setText("0".equals(record.getQylx()) ? "纸质签约" : "网络签约");
		// The number is concatenated after the label. For example, qyxyid "123" shows "协议编号：123",
		// and a null id shows "协议编号：null".
		holder.number.setText("协议编号：" + record.getQyxyid());
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView number;
	}
}
