/*
 * Shows ServicePackRecord history entries as rows whose title is built from address and zxsj and
 * whose description comes from content. getView reuses the row's ViewHolder and shortens zxsj to
 * month and day when it falls in the current year. It substitutes 暂无 placeholders for an empty
 * address or content.
 */
package cn.alveria.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ServicePackRecord;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ServicePackHistoryAdapter extends BaseAdapter{

    public final Context mContext;
    public final LayoutInflater mInflater;
    public final List<ServicePackRecord> serviceHistoryRecordList;

    public final ImageLoaderService mImageLoaderService;

    public ServicePackHistoryAdapter(final Context context, List<ServicePackRecord> serviceHistoryRecordLists, ImageLoaderService imageLoaderService) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.serviceHistoryRecordList = serviceHistoryRecordLists;
        this.mImageLoaderService = imageLoaderService;
    }

    @Override
    public int getCount() {
        return serviceHistoryRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceHistoryRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only the title and description views are looked up and cached, since getView binds just
        // these two.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_pack_history_record_item, parent, false);

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only the current year is taken from the system clock; it decides whether zxsj counts as
        // a date in this year.
        Calendar calendar=Calendar.getInstance(Locale.CHINA);//获取系统时间
        int year = calendar.get(Calendar.YEAR);
        String yearString = year + "";
        String str = serviceHistoryRecordList.get(position).getZxsj().toString();
        // When zxsj is a date in the current year with 年, 月 and 日 in order, the title shows only
        // the month and day cut from it; otherwise the whole zxsj text is shown.
        if(str.startsWith(yearString + "年") && str.indexOf("月") > str.indexOf("年") && str.indexOf("日") > str.indexOf("月")){
            str.substring(0, 4);
            // Month and day are the substrings between 年 and 月 and between 月 and 日. For a
            // current-year zxsj of the form year年03月07日, this gives 03 and 07 and a title of
            // address·03月07日.
            String month = str.substring(str.indexOf("年") + 1, str.indexOf("月"));
            String day = str.substring(str.indexOf("月") + 1, str.indexOf("日"));
            // An address that StringUtil.isEmpty reports as empty falls back to 暂无地点, with the
            // same · separator a real address gets.
            if(!StringUtil.isEmpty(serviceHistoryRecordList.get(position).getAddress())){
                holder.tv_title.setText(serviceHistoryRecordList.get(position).getAddress()+"·"+month+"月"+day+"日");
            }else{
                holder.tv_title.setText("暂无地点·"+month+"月"+day+"日");
            }
        }else{
            // Other years, or text without 年, 月 and 日 in order, keep the whole zxsj after the
            // separator; for example, 暂无地点· is followed by the full string.
            if(!StringUtil.isEmpty(serviceHistoryRecordList.get(position).getAddress())) {
                holder.tv_title.setText(serviceHistoryRecordList.get(position).getAddress() + "·" + str);
            }else{
                holder.tv_title.setText("暂无地点·" + str);
            }
        }

        // Empty content shows 暂无 instead of a blank description.
        if(!StringUtil.isEmpty(serviceHistoryRecordList.get(position).getContent())) {
            holder.tv_description.setText(serviceHistoryRecordList.get(position).getContent().toString());
        }else{
            holder.tv_description.setText("暂无");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_description;
    }

}
