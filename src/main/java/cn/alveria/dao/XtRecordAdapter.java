/*
 * Fills a list view with one row per record, each row showing six text fields: name, age, sex, two
 * dates and a jgname value. The row layout is inflated only when no row is free for reuse. Its
 * text views are cached in a ViewHolder held as the row's tag, and every getView call rewrites all
 * six fields from the item at the given position. The caller's list is read directly, and item ids
 * equal positions.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.XtRecordData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class XtRecordAdapter extends BaseAdapter {
    public final List<XtRecordData.ListBean> mCounts;
    public final Context mContext;
    private final ImageLoaderService mImageLoaderService;
    public final LayoutInflater mInflater;

    public XtRecordAdapter(Context context, List<XtRecordData.ListBean> CountDatas, ImageLoaderService imageLoaderService) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with the parent only for layout parameters and not attached,
            // because the list view adds it.
            convertView = this.mInflater.inflate(R.layout.xt_discharged_record_item, viewGroup, false);
            viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            // The start and end date fields map to the layout ids tv_in_hospital and
            // tv_out_hospital, and these two lines are the only place that pairing is made.
            viewHolder.tv_startDate = (TextView) convertView.findViewById(R.id.tv_in_hospital);
            viewHolder.tv_endDate = (TextView) convertView.findViewById(R.id.tv_out_hospital);
            viewHolder.tv_jgname = (TextView) convertView.findViewById(R.id.tv_jgname);
            // The tag carries the holder, so reused rows skip these lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is overwritten on each call, so a reused row shows no value from the
        // previous item.
        viewHolder.tv_age.setText(this.mCounts.get(position).getAge());
        viewHolder.tv_sex.setText(this.mCounts.get(position).getSex());
        viewHolder.tv_name.setText(this.mCounts.get(position).getName());
        viewHolder.tv_startDate.setText(this.mCounts.get(position).getStartDate());
        viewHolder.tv_endDate.setText(this.mCounts.get(position).getEndDate());
        viewHolder.tv_jgname.setText(this.mCounts.get(position).getJgname());
        return convertView;
    }

    /**
     * Holds a row's six text views, found once when the row is inflated.
     */
    class ViewHolder {
        TextView tv_age;
        TextView tv_endDate;
        TextView tv_jgname;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_startDate;
    }
}
