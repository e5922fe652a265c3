/*
 * Backs a list view with one row per item of the given list, each row showing a user, two fields
 * read by getSqrq and getSqjg, and a status label. getView inflates a row layout once and caches
 * its child views in a ViewHolder stored as the row's tag. On every call it rebinds the fields
 * from the item at that position. The item's state sets the label's text and colour, and decides
 * whether the reason line is shown.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.TjOrderRecordData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class TjOrderAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so getCount and getView report whatever it holds at
     * the moment the list view asks.
     */
    public final List<TjOrderRecordData.ListBean> mCounts;
    public final Context mContext;
    private final ImageLoaderService mImageLoaderService;
    public final LayoutInflater mInflater;

    public TjOrderAdapter(Context context, List<TjOrderRecordData.ListBean> CountDatas, ImageLoaderService imageLoaderService) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mCounts = CountDatas;
        this.mImageLoaderService = imageLoaderService;
    }

    @Override
    public int getCount() {
        return this.mCounts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mCounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an id does not stay with its item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse. The new row is inflated with the
        // parent only for its layout parameters and is not attached, because the list view adds it
        // itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_record_tj_order, viewGroup, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            viewHolder.l_reason = (LinearLayout) convertView.findViewById(R.id.l_reason);
            // Storing the holder as the tag lets reused rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name, time and number fields are rewritten on every call, so a reused row never
        // shows these values from an earlier item.
        viewHolder.tv_name.setText(this.mCounts.get(position).getUser());
        viewHolder.tv_time.setText(this.mCounts.get(position).getSqrq());
        viewHolder.tv_num.setText(this.mCounts.get(position).getSqjg());
        // Each state sets text, colour and reason visibility because a recycled row keeps whatever
        // the previous item set. Only state 3 shows the rejection reason.
        switch (this.mCounts.get(position).getState()) {
            case 1:
                viewHolder.tv_type.setText("已通过");
                viewHolder.l_reason.setVisibility(View.GONE);
                viewHolder.tv_type.setTextColor(this.mContext.getResources().getColor(R.color.green_text));
                break;
            case 2:
                viewHolder.tv_type.setText("审核中");
                viewHolder.l_reason.setVisibility(View.GONE);
                viewHolder.tv_type.setTextColor(this.mContext.getResources().getColor(R.color.green_text));
                break;
            case 3:
                viewHolder.tv_type.setText("被驳回");
                viewHolder.tv_reason.setText(this.mCounts.get(position).getBhyy());
                viewHolder.l_reason.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setTextColor(this.mContext.getResources().getColor(R.color.red));
                break;
        }
        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        LinearLayout l_reason;
        TextView tv_name;
        TextView tv_num;
        TextView tv_reason;
        TextView tv_time;
        TextView tv_type;
    }
}
