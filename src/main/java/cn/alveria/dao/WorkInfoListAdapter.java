/*
 * Fills a list view with one row per item, each row showing four text fields taken from that item.
 * Rows are inflated once, and their text views are cached in a ViewHolder kept as the row's tag.
 * Each getView call rewrites every field from the item at the given position. The list is read
 * directly from the caller, and item ids are just positions.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.WorkInfoData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class WorkInfoListAdapter extends BaseAdapter {
    public final List<WorkInfoData> mCounts;
    public final Context mContext;
    private final ImageLoaderService mImageLoaderService;
    public final LayoutInflater mInflater;

    public WorkInfoListAdapter(Context context, List<WorkInfoData> CountDatas, ImageLoaderService imageLoaderService) {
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
            // The row is inflated with the parent for layout parameters but left unattached,
            // because the list view attaches it.
            convertView = this.mInflater.inflate(R.layout.my_work_count_list, viewGroup, false);
            viewHolder.yszname = (TextView) convertView.findViewById(R.id.tv_yszname);
            viewHolder.fwbwcl = (TextView) convertView.findViewById(R.id.tv_fwbwcl);
            viewHolder.jkgyzs = (TextView) convertView.findViewById(R.id.tv_jkgyzs);
            viewHolder.qyjmzs = (TextView) convertView.findViewById(R.id.tv_qyjmzs);
            // Saving the holder as the tag lets reused rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on each call, so a reused row keeps no value from the item it
        // showed before.
        viewHolder.yszname.setText(this.mCounts.get(position).getYszname());
        viewHolder.fwbwcl.setText(this.mCounts.get(position).getFwbwcl());
        viewHolder.jkgyzs.setText(this.mCounts.get(position).getJkgyzs());
        // The count is wrapped in fixed text, so a value of 12 is shown as 签约12人.
        viewHolder.qyjmzs.setText("签约" + this.mCounts.get(position).getQyjmzs() + "人");
        return convertView;
    }

    class ViewHolder {
        TextView fwbwcl;
        TextView jkgyzs;
        TextView qyjmzs;
        TextView yszname;
    }
}
