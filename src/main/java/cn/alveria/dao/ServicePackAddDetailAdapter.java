/*
 * Binds a list of ServicePackAddDetail items to rows of the family_pack_detail_item_new layout.
 * getView reuses a row's ViewHolder when one exists, then fills the title and description with
 * fallback text. It marks every row as a blue 普通项目 and turns jsbz plus nfwcs into a count label.
 * The list passed to the constructor is kept by reference, so getCount, getItem and getView read
 * the caller's list directly on each call.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ServicePackAddDetail;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.List;

public class ServicePackAddDetailAdapter extends BaseAdapter{

    public final Context mContext;
    public final LayoutInflater mInflater;
    public final List<ServicePackAddDetail> servicePackAddDetailList;

    public final ImageLoaderService mImageLoaderService;

    /**
     * The list reference is stored without copying, so changes the caller makes to it appear at
     * the next getCount or getView call.
     */
    public ServicePackAddDetailAdapter(final Context context, List<ServicePackAddDetail> servicePackAddDetailLists,ImageLoaderService imageLoaderService) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.servicePackAddDetailList = servicePackAddDetailLists;
        this.mImageLoaderService = imageLoaderService;
    }

    @Override
    public int getCount() {
        return servicePackAddDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return servicePackAddDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. A new row is inflated and its
        // child views are cached in a ViewHolder set as the tag. Otherwise the tag set here
        // earlier is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.family_pack_detail_item_new, parent, false);

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_used_count = (TextView) convertView.findViewById(R.id.tv_used_count);
            holder.iv_execute = (ImageView) convertView.findViewById(R.id.iv_execute);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, including recycled rows, so this list never shows
        // the execute icon or a used count.
        holder.iv_execute.setVisibility(View.GONE);
        holder.tv_used_count.setVisibility(View.GONE);
        // Only null falls back to the placeholder; an empty string is shown as is, which leaves a
        // blank title or description.
        if(servicePackAddDetailList.get(position).getXmmc() == null){
            holder.tv_title.setText("暂无项目名称");
        }else{
            holder.tv_title.setText(servicePackAddDetailList.get(position).getXmmc());
        }
        if(servicePackAddDetailList.get(position).getFwms() == null){
            holder.tv_description.setText("暂无项目描述");
        }else{
            holder.tv_description.setText(servicePackAddDetailList.get(position).getFwms());
        }
        holder.tv_type.setText("普通项目");
        holder.tv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_service_pack_blue));
        holder.iv_execute.setColorFilter(mContext.getResources().getColor(R.color.bg_save));

        // jsbz picks the prefix placed before nfwcs: 1 gives >, 2 gives >=, 3 gives =, 4 gives <,
        // 5 gives <=, and 6 replaces the count with 不限次数. For example, jsbz 2 with nfwcs 4 shows
        // >=4次.
        if(!StringUtil.isEmpty(servicePackAddDetailList.get(position).getJsbz())){
            if(servicePackAddDetailList.get(position).getJsbz().equals("1")){
                holder.tv_count.setText(">"+servicePackAddDetailList.get(position).getNfwcs() + "次");
            }else if(servicePackAddDetailList.get(position).getJsbz().equals("2")){
                holder.tv_count.setText(">="+servicePackAddDetailList.get(position).getNfwcs() + "次");
            }else if(servicePackAddDetailList.get(position).getJsbz().equals("3")){
                holder.tv_count.setText("="+servicePackAddDetailList.get(position).getNfwcs() + "次");
            }else if(servicePackAddDetailList.get(position).getJsbz().equals("4")){
                holder.tv_count.setText("<"+servicePackAddDetailList.get(position).getNfwcs() + "次");
            }else if(servicePackAddDetailList.get(position).getJsbz().equals("5")){
                holder.tv_count.setText("<="+servicePackAddDetailList.get(position).getNfwcs() + "次");
            }else if(servicePackAddDetailList.get(position).getJsbz().equals("6")){
                holder.tv_count.setText("不限次数");
            }
        }else{
            // An empty jsbz is labelled the same as 3, an exact count such as =4次.
            holder.tv_count.setText("="+servicePackAddDetailList.get(position).getNfwcs() + "次");
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_description;
        TextView tv_count;
        TextView tv_type;
        TextView tv_used_count;
        ImageView iv_execute;
    }

}
