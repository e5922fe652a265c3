/*
 * Renders ServicePack items as cards in the service_pack_item layout, showing the name, start and
 * end dates, and price. getView compares today with each pack's fwjzrq end date. Packs still in
 * term alternate orange and green by row position, while packs past it are drawn gray. A gxhbj of
 * 1 also shows the r_gxhbj block. Each bind sets every styled view in both branches, so a recycled
 * row never keeps another pack's colors.
 */
package cn.alveria.dao;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.ServicePack;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.DateUtilsNew;

import java.util.Calendar;
import java.util.List;

public class ServicePackListAdapter extends BaseAdapter{
    public final Context mContext;
    public final LayoutInflater mInflater;
    public final List<ServicePack> mCounts;
    private final ImageLoaderService mImageLoaderService;

    public ServicePackListAdapter(final Context context, List<ServicePack> CountDatas,ImageLoaderService imageLoaderService) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mCounts = CountDatas;
        this.mImageLoaderService = imageLoaderService;
    }

    @Override
    public int getCount() {
        return mCounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mCounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new card is inflated only when no recycled view is given; its child views are
            // cached in the ViewHolder tag for later binds.
            convertView = mInflater.inflate(R.layout.service_pack_item, parent, false);

            holder.fwbmc = (TextView) convertView.findViewById(R.id.tv_fwbmc);
            holder.fwsxrq = (TextView) convertView.findViewById(R.id.tv_fwsxrq);
            holder.fwjzsj = (TextView) convertView.findViewById(R.id.tv_fwjzsj);
            holder.fwbjg = (TextView) convertView.findViewById(R.id.tv_price);
            holder.l_content = (LinearLayout)convertView.findViewById(R.id.l_content);
            holder.line = (ImageView) convertView.findViewById(R.id.orange_line);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
            holder.r_gxhbj = (RelativeLayout) convertView.findViewById(R.id.r_gxhbj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The raw fwjzrq is shown in fwjzsj, while the comparison below uses a reformatted copy.
        holder.fwbmc.setText(mCounts.get(position).getFwbmc());
        holder.fwsxrq.setText(mCounts.get(position).getFwsxrq());
        holder.fwjzsj.setText(mCounts.get(position).getFwjzrq());
        holder.fwbjg.setText(mCounts.get(position).getFwbjg());//价格

        mCounts.get(position).getFwsxrq();
        String fwjzrq = mCounts.get(position).getFwjzrq();
        String today;

        // Today is built as year-month-day without zero padding; month index 0 plus 1 gives 1.
        // getDateStrFormat then reformats the string before the comparison.
        Calendar cal = Calendar.getInstance();
        String year = "" + cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH) + 1;
        String month = mMonth + "";

        String day = "" + cal.get(Calendar.DAY_OF_MONTH);
        today = year + "-" + month + "-" + day;

        //判断当前日期是否未超过签约结束日期
        today = DateUtilsNew.getDateStrFormat(today);
        // fwjzrq is read with the pattern yyyy-MM-dd HH:mm:ss and reduced to yyyy-MM-dd to match
        // today's format. Both strings are logged under the tags data and date.
        String date = DateUtilsNew.format(fwjzrq,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        Log.d("data",today);
        Log.d("date",date);
        // If the comparison throws, d2 stays at 0, which counts as still in term.
        int d2 = 0;
        try {
            d2 = DateUtilsNew.compareEndAndStart(today, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A d2 of 0 or more is treated as still in term and gets the colored styling.
        if(d2>=0) {



            // Color follows list position, not the pack: positions 0, 2 and 4 are orange and 1, 3
            // and 5 are green, so a pack changes color if the rows shift.
            if(position%2==0){
                holder.l_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pack_orange_left));
                holder.line.setImageResource(R.drawable.orange_line_l);

                holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.package_orange));
                holder.tv_validity.setTextColor(mContext.getResources().getColor(R.color.package_orange));
                holder.fwbjg.setTextColor(mContext.getResources().getColor(R.color.package_orange));
            }else{
                holder.l_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pack_green_left));
                holder.line.setImageResource(R.drawable.g_line_l);

                holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.package_green));
                holder.tv_validity.setTextColor(mContext.getResources().getColor(R.color.package_green));
                holder.fwbjg.setTextColor(mContext.getResources().getColor(R.color.package_green));
            }

        }else{
            // Packs past their term are gray whatever their position.
            holder.l_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pack_gray_left));
            holder.line.setImageResource(R.drawable.gray_line_l);

            holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.package_gray));
            holder.tv_validity.setTextColor(mContext.getResources().getColor(R.color.package_gray));
            holder.fwbjg.setTextColor(mContext.getResources().getColor(R.color.package_gray));
        }

        // gxhbj is compared by calling equals on it, so it must not be null. Any value other than
        // 1 hides r_gxhbj, which also clears visibility left over from a recycled row.
        if(mCounts.get(position).getGxhbj().equals("1")){
            holder.r_gxhbj.setVisibility(View.VISIBLE);
        }else{
            holder.r_gxhbj.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the card's views per inflated row; line is the ImageView whose resource changes with
     * the color scheme.
     */
    class ViewHolder {
        LinearLayout l_content;
        TextView fwbmc;
        TextView fwsxrq;
        TextView fwjzsj;
        TextView fwbjg;
        TextView tv_unit;
        TextView tv_validity;
        RelativeLayout r_gxhbj;
        ImageView line;
    }
}
