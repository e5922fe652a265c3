/*
 * Binds ServicePackDetail items to the same row layout as the add-detail list, adding a used-count
 * line, an expiry check and a completion icon. For each row, getView reads the pack end date from
 * ServicePackDetailActivity.getFwjzrq() and compares it with today. Within the term, rows with
 * fgwitem 1 show an orange 公卫项目 tag and the rest show a blue 普通项目 tag with a jsbz-based count.
 * Past the term, rows show 普通项目 with an empty count. Only the blue in-term branch can mark a row
 * complete, which puts an icon over the end of the title.
 */
package cn.alveria.dao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.ServicePackDetailActivity;
import cn.alveria.model.ServicePackDetail;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.util.StringUtil;

import java.util.Calendar;
import java.util.List;

public class ServicePackDetailListAdapter extends BaseAdapter{
    public final Context mContext;
    public final LayoutInflater mInflater;
    public final List<ServicePackDetail> mCounts;
    private final ImageLoaderService mImageLoaderService;

    public ServicePackDetailListAdapter(final Context context, List<ServicePackDetail> CountDatas,ImageLoaderService imageLoaderService) {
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
            convertView = mInflater.inflate(R.layout.family_pack_detail_item_new, parent, false);

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_used_count = (TextView) convertView.findViewById(R.id.tv_used_count);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_execute = (ImageView) convertView.findViewById(R.id.iv_execute);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mCounts.get(position).getXmmc() == null){
            holder.tv_title.setText("暂无项目名称");
        }else{
            holder.tv_title.setText(mCounts.get(position).getXmmc());
        }
        if(mCounts.get(position).getFwms() == null){
            holder.tv_description.setText("暂无项目描述");
        }else{
            holder.tv_description.setText(mCounts.get(position).getFwms());
        }



        // The used count comes from yfwcs for every row; for example, yfwcs 3 shows 已完成3次.
        holder.tv_used_count.setText("已完成"+mCounts.get(position).getYfwcs()+"次");
        boolean isComplete = false; //是否执行完成

        //套餐的结束日期
        String fwjzrq = ServicePackDetailActivity.getFwjzrq();
        //当前时间
        String today;
        // Today is assembled as year-month-day. Calendar.MONTH is zero based, so index 2 becomes
        // 3, and month and day are not zero padded before getDateStrFormat reformats the string.
        Calendar cal = Calendar.getInstance();
        String year = "" + cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH) + 1;
        String month = mMonth + "";
        String day = "" + cal.get(Calendar.DAY_OF_MONTH);
        today = year + "-" + month + "-" + day;
        today = DateUtilsNew.getDateStrFormat(today);
        // The end date is parsed with the pattern yyyy-MM-dd HH:mm:ss and cut to yyyy-MM-dd, so
        // both sides of the comparison use the same pattern. Every row compares against this one
        // shared end date.
        String date = DateUtilsNew.format(fwjzrq,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        // If the comparison throws, d2 stays 0 and the row is styled as still within its term.
        int d2 = 0;
        try {
            d2 = DateUtilsNew.compareEndAndStart(today, date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both counts must parse as integers; otherwise parseInt throws NumberFormatException.
        // This runs for every row before the expiry branch.
        int yfwcs = Integer.parseInt(mCounts.get(position).getYfwcs());//已服务次数
        int nfwcs = Integer.parseInt(mCounts.get(position).getNfwcs());//年度服务次数

        // A non-negative d2 takes the in-term styling; a negative one takes the expired styling
        // below.
        if(d2 >= 0){
            // fgwitem is compared by calling equals on it, so it must not be null. 公卫项目 rows never
            // count as complete.
            if(mCounts.get(position).getFgwitem().equals("1")){
                //公卫项目  橙色
                holder.tv_type.setText("公卫项目");
                holder.tv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_service_pack_orange));
                holder.iv_execute.setColorFilter(mContext.getResources().getColor(R.color.package_orange));
                isComplete = false;
            }else{
                //普通项目 蓝色
                holder.tv_type.setText("普通项目");
                holder.tv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_service_pack_blue));
                holder.iv_execute.setColorFilter(mContext.getResources().getColor(R.color.bg_save));

                // Completion by jsbz: 1 needs yfwcs strictly above nfwcs, 2 and 3 need yfwcs at
                // least nfwcs, and 4, 5 and 6 never complete. With nfwcs 4, a yfwcs of 4 completes
                // under 2 or 3 but not under 1.
                if(!StringUtil.isEmpty(mCounts.get(position).getJsbz())){
                    if(mCounts.get(position).getJsbz().equals("1")){
                        holder.tv_count.setText(">"+mCounts.get(position).getNfwcs() + "次");
                        if(yfwcs > nfwcs){isComplete = true;}else{isComplete = false;}
                    }else if(mCounts.get(position).getJsbz().equals("2")){
                        holder.tv_count.setText(">="+mCounts.get(position).getNfwcs() + "次");
                        if(yfwcs >= nfwcs){isComplete = true;}else{isComplete = false;}
                    }else if(mCounts.get(position).getJsbz().equals("3")){
                        holder.tv_count.setText("="+mCounts.get(position).getNfwcs() + "次");
                        if(yfwcs >= nfwcs){isComplete = true;}else{isComplete = false;}
                    }else if(mCounts.get(position).getJsbz().equals("4")){
                        holder.tv_count.setText("<"+mCounts.get(position).getNfwcs() + "次");
                        isComplete = false;
                    }else if(mCounts.get(position).getJsbz().equals("5")){
                        holder.tv_count.setText("<="+mCounts.get(position).getNfwcs() + "次");
                        isComplete = false;
                    }else if(mCounts.get(position).getJsbz().equals("6")){
                        holder.tv_count.setText("不限次数");
                        isComplete = false;
                    }
                }else{
                    // An empty jsbz behaves like 3: the label reads =nfwcs次 and the row completes
                    // once yfwcs reaches nfwcs.
                    holder.tv_count.setText("="+mCounts.get(position).getNfwcs() + "次");
                    if(yfwcs >= nfwcs){isComplete = true;}else{isComplete = false;}
                }

            }

        }else{
            // Expired rows keep the blue 普通项目 tag, tint the icon orange and blank the count label.
            // isComplete stays false, so no icon is added.
            holder.tv_type.setText("普通项目");
            holder.tv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_service_pack_blue));
            holder.iv_execute.setColorFilter(mContext.getResources().getColor(R.color.package_orange));
            holder.tv_used_count.setText("已完成"+mCounts.get(position).getYfwcs()+"次");
            holder.tv_count.setText("");
        }

        // The title is wrapped in a SpannableString, and an ImageSpan of package_complete covers
        // its last two characters, so the icon draws in their place. setBounds makes the icon 90
        // by 60 pixels, starting 10 to the right and 10 above the baseline origin.
        if(isComplete){
            //添加完成icon
            SpannableString spannableString = new SpannableString(holder.tv_title.getText());
            Drawable d = mContext.getResources().getDrawable(R.drawable.package_complete);
            d.setBounds(10, -10, 100, 50);
            ImageSpan span = new ImageSpan(d);
            spannableString.setSpan(span,holder.tv_title.getText().length()-2,holder.tv_title.getText().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_title.setText(spannableString);
        }


        return convertView;
    }

    /**
     * Caches the same child views as the add-detail holder, looked up once per inflated row.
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
