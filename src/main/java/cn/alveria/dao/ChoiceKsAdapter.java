/*
 * Lists entries from IDTypeData, each showing the name and a flow layout of child items. Tapping a
 * child item starts ChoiceOrderTimeActivity_ with a start date and an end date that are read from
 * static getters on ChoiceKsActivity when the tap happens.
 */
package cn.alveria.dao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.order.ChoiceKsActivity;
import cn.alveria.controller.order.ChoiceOrderTimeActivity_;
import cn.alveria.model.IDTypeData;
import cn.alveria.view.AutoFlowLayout;

import java.util.List;

public class ChoiceKsAdapter extends BaseAdapter {

    public final Context mContext;
    public final LayoutInflater mInflater;
    public final List<IDTypeData> dataList;

    public ChoiceKsAdapter(Context context, List<IDTypeData> dataLists) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        dataList = dataLists;
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return dataList.get(position);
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
            convertView = mInflater.inflate(R.layout.item_choice_ks,
                    parent, false);
            holder.tv_yj_ks = (TextView) convertView.findViewById(R.id.tv_yj_ks);

            holder.ej_ks = (AutoFlowLayout) convertView.findViewById(R.id.afl_cotent);
            // The ten child views are added only when the row is first inflated, so a recycled row
            // keeps them and none are added twice; each one gets the same fixed label and no data
            // from the current entry.
            for (int i = 0; i < 10; i++) {
                View item = mInflater.inflate(R.layout.item_ej_ks, null);
                TextView ej_ks = (TextView) item.findViewById(R.id.ej_ks);
                ej_ks.setText("消化科");
                holder.ej_ks.addView(item);
            }
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_yj_ks.setText(dataList.get(position).getName());
        // The listener is set again on every bind, so the last assignment replaces the one set for
        // the row's previous entry.
        holder.ej_ks.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Both dates are read when the tap happens, so they reflect ChoiceKsActivity's
                // current static state at that moment.
                String startDate = ChoiceKsActivity.getStartDate();
                String endDate = ChoiceKsActivity.getEndDate();
                Intent intent = new Intent(mContext,
                        ChoiceOrderTimeActivity_.class);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Keeps the title text view and the flow layout that holds the child items.
     */
    class ViewHolder {
        TextView tv_yj_ks;
        AutoFlowLayout ej_ks;
    }
}
