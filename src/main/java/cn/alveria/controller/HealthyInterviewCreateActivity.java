/*
 * Shows the follow-up forms that can be created for a resident and opens the chosen form's URL in
 * SimpleWebView. The list is parsed from the JSON string in the "data" extra. onCreate builds the
 * backing list and its adapter, and @AfterViews initView then binds them to the list view and
 * fills the list. When the web view comes back with any result other than cancel, this activity
 * returns result code 1007 to its caller and closes.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.HealthyInerviewCreateListAdapter;
import cn.alveria.model.InterviewDetailData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_interview_addlist)
public class HealthyInterviewCreateActivity extends Activity implements
		AdapterView.OnItemClickListener {

	@ViewById(R.id.list_interview)
	protected XListView interviewList;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	
	/**
	 * Backing list shared with the adapter; initView adds the parsed entries here and then calls
	 * notifyDataSetChanged.
	 */
	private List<Map> createList;

	private HealthyInerviewCreateListAdapter createListAdapter;

	private ImageLoaderService mImageLoaderService;

	/**
	 * Raw JSON text from the launching intent, kept for the parse in initView.
	 */
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		
		createList = new ArrayList<Map>();
		
		// Built before the views are injected so that initView can attach it right away.
		createListAdapter=new HealthyInerviewCreateListAdapter(this, createList, mImageLoaderService);

	}

	@AfterViews
	protected void initView() {
		// Pull-to-refresh and load-more are turned off because the whole list arrives in the
		// intent and is never fetched again.
		interviewList.setPullRefreshEnable(false);
		interviewList.setPullLoadEnable(false);
		interviewList.setOnItemClickListener(this);
		interviewList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		interviewList.setAdapter(createListAdapter);
		// Requires the launching intent to carry extras with a "data" string.
		data = getIntent().getExtras().getString("data");
		InterviewDetailData interviewListData = JSONObject.parseObject(
				data, InterviewDetailData.class);
		// A null parse result leaves the list empty and the no-result view unchanged.
		if (interviewListData != null) {
			List<Map> CreateList = interviewListData.getCreateList();
			if (CreateList == null || CreateList.size() == 0) {
				NoResult.setVisibility(View.VISIBLE);				
			} else {
				createList.addAll(CreateList);
				createListAdapter.notifyDataSetChanged();
			}
		}

		rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before indexing, so position 1 maps to the
		// first entry.
		Map<String, String> map=createList.get(position-1);
		Set<String> keySet = map.keySet();
		// Every entry of the map is visited: each non-empty value starts its own web view with
		// request code 1008, and each empty value shows a toast.
		for(Iterator<String> iter = keySet.iterator(); iter.hasNext();){
			String k = iter.next();
			Object v = map.get(k);
			if(v.toString()!=null && !v.toString().equals("")){
				Intent addIntent = new Intent();
				addIntent.setClass(HealthyInterviewCreateActivity.this ,
						SimpleWebView.class);
				addIntent.putExtra("URL", v.toString());
				addIntent.putExtra("title", "新建随访");
				Log.d("URL", v.toString());
				startActivityForResult(addIntent,1008);
			}else{
				Toast.makeText(HealthyInterviewCreateActivity.this, "暂时无法创建", Toast.LENGTH_LONG).show();
			}
		}

	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled return does nothing, so going back from the web view keeps this list open.
		if (resultCode == Activity.RESULT_CANCELED) {
			;
		} else {
			switch (requestCode) {

			case 1008:
                Intent intent = new Intent(HealthyInterviewCreateActivity.this, HealthyInterviewItemActivity_.class);                
                // Result code 1007 tells the caller to refresh; the intent only carries that code
                // back.
                setResult(1007,intent);
                finish();                   
				break;

			default:
				break;
			}
		}
	}
	

}
