/*
 * Shows each day from the start date to the end date passed in the extras as a selectable entry in
 * a horizontal list. init builds the list of days and turns each into an OrderDateData holding the
 * weekday and the month-day text. The adapter is created in onCreate over the same dateList,
 * starting at position 0. Tapping an entry stores its position and passes it to the adapter
 * through getmCurrentPos.
 */
package cn.alveria.controller.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import cn.alveria.R;
import cn.alveria.dao.ChoiceDateAdapter;
import cn.alveria.model.OrderDateData;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.view.HorizontalListView;
import cn.alveria.view.NoScrollListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_order_time)
public class ChoiceOrderTimeActivity extends AppCompatActivity {
    public static ChoiceOrderTimeActivity instance = null;
    @ViewById(R.id.lv_date)
    public HorizontalListView lv_date;
    @ViewById(R.id.main_list)
    public NoScrollListview mListView;
    public List<OrderDateData> dateList = new ArrayList<OrderDateData>();
    public ChoiceDateAdapter mAdapter;
    public String startDate;
    public String endDate;
    /**
     * Set to 0 when the adapter is created, so the first date starts as the current position.
     */
    private int mCurrentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mAdapter = new ChoiceDateAdapter(this, dateList,mCurrentPos);
    }

    @AfterViews
    public void init() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry startDate and
        // endDate in a form DateUtilsNew.parseDate accepts.
        startDate= bundle.getString("startDate");
        endDate= bundle.getString("endDate");
        Date start = DateUtilsNew.parseDate(startDate);
        Date end =DateUtilsNew.parseDate(endDate);
        // The start date is added first, then whatever getBetweenDates returns for the range.
        List<Date> dates=new ArrayList<Date>();
        dates.add(start);
        List<Date> result=DateUtilsNew.getBetweenDates(start, end);
        dates.addAll(result);
        // The end date is added separately only when it differs from the start, so a one-day range
        // produces a single entry.
        if(!startDate.equals(endDate)){
            dates.add(end);
        }

        for(int i=0;i<dates.size();i++){
            OrderDateData orderDateData;
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            String dateStr= sdf.format(dates.get(i));
            String weekStr=DateUtilsNew.dateToWeek(dateStr);
            // substring(5) drops the "yyyy-" prefix from the ten-character yyyy-MM-dd text,
            // leaving the five-character MM-dd part.
            dateStr=dateStr.substring(5);
            orderDateData=new OrderDateData(weekStr,dateStr);
            dateList.add(orderDateData);
        }

        lv_date.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is stored here and then passed to the adapter.
                mCurrentPos=position;
                mAdapter.getmCurrentPos(mCurrentPos);
            }
        });

    }

}
