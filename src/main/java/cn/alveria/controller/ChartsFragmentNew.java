/*
 * Renders one health line chart inside a WebView. onCreateView enables JavaScript and file access
 * and loads a bundled HTML page. When that page finishes loading, MyWebViewClient calls
 * showLineChart. showLineChart reads the "No" argument to choose blood pressure ("No0"), heart
 * rate ("No1") or blood sugar ("No2") data from the fragment arguments. It builds an ECharts
 * Option, serializes it with Gson, and runs javascript:clear() followed by
 * javascript:setOption(json) in the page, so the page's own script does the drawing.
 */
package cn.alveria.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alveria.R;
import cn.alveria.model.BloodPressureData;
import cn.alveria.model.BloodSugarData;
import cn.alveria.model.HeartRateData;

import com.github.abel533.echarts.Option;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.AxisType;
import com.github.abel533.echarts.code.SeriesType;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.style.TextStyle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChartsFragmentNew extends Fragment {

	private WebView mLineChartWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_line, container, false);
		
		mLineChartWebView = (WebView) v.findViewById(R.id.lineChart1);
		
		// JavaScript must be enabled because the chart is drawn by the page's clear and setOption
		// functions, which showLineChart invokes through javascript: URLs.
		mLineChartWebView.getSettings().setAllowFileAccess(true);
		mLineChartWebView.getSettings().setJavaScriptEnabled(true);
		mLineChartWebView.setHorizontalScrollBarEnabled(false);
		mLineChartWebView.setVerticalScrollBarEnabled(false);
		
		// Loading is asynchronous, so chart data is pushed only after onPageFinished fires, never
		// directly from here.
		mLineChartWebView.loadUrl("file:///android_asset/index.html");
		
		mLineChartWebView.setWebViewClient(new MyWebViewClient());
		
		return v;
	}

	
	private void showLineChart() {
		// Any "No" value other than the three handled here draws nothing. Because the three checks
		// are separate ifs, the matching branch is the only one that runs.
		String Num = getArguments().getString("No");
		if (Num.equals("No0")) {
			ArrayList<BloodPressureData> listBP = (ArrayList<BloodPressureData>) getArguments()
					.getSerializable("mBPList");
			// 横坐标列表
			List<String> listAxis = new ArrayList<String>();
			// 系列1 收缩压，系列2 舒张压
			List<String> listSeries1 = new ArrayList<String>();
			List<String> listSeries2 = new ArrayList<String>();

			// A null or empty list leaves the axis and series lists empty, and the chart is still
			// sent with no points.
			if (null != listBP && listBP.size() > 0) {
				for (int i = 0; i < listBP.size(); i++) {
					listAxis.add(listBP.get(i).getCreatedAt());
					listSeries1.add(listBP.get(i).getSystolic());
					listSeries2.add(listBP.get(i).getDiastolic());
				}

			}

			// Clears whatever the page drew before, so a repeated onPageFinished does not stack
			// charts.
			mLineChartWebView.loadUrl("javascript:clear()");

			Option option = new Option();

			option.legend("高血压", "低血压");
			option.title().text("血压(mmHg)")
					.textStyle(new TextStyle().fontWeight("normal").fontSize(15));
			option.calculable(true);
			// Grid margins in pixels leave room for the y-axis labels on the left and the title on
			// top.
			option.grid().x("30px");
			option.grid().y("35px");
			option.grid().x2("10px");
			option.grid().y2("25px");
			option.grid().borderWidth(0);
			
			// This ValueAxis is retyped to category and carries the createdAt labels as the x
			// axis. The CategoryAxis below is retyped to value for the y axis.
			ValueAxis valueAxis = new ValueAxis();
			valueAxis.scale(true);
			valueAxis.type(AxisType.category);
			// Gson writes this as "boundaryGap":[0.0,0.0], which the replace after serialization
			// turns into "boundaryGap" : false so points sit flush on the axis ends.
			valueAxis.boundaryGap(0.0d, 0.0d);
			valueAxis.splitLine().show(false);
			valueAxis.setData(listAxis);
			option.xAxis(valueAxis);

			CategoryAxis categoryAxis = new CategoryAxis();
			categoryAxis.type(AxisType.value);
			categoryAxis.splitLine().show(false);
			option.yAxis(categoryAxis);
			

			// Series 1 (systolic) and series 2 (diastolic) line up index by index with listAxis
			// because all three lists are filled in the same loop.
			Line line1 = new Line();
			line1.smooth(true).name("高血压").itemStyle().normal().areaStyle()
					.type("default");
			line1.showAllSymbol(true);
			line1.setData(listSeries1);
			line1.type(SeriesType.line);
			option.series(line1);

			Line line2 = new Line();
			line2.smooth(true).name("低血压").itemStyle().normal().areaStyle()
					.type("default");
			line2.setData(listSeries2);
			line2.showAllSymbol(true);
			line2.type(SeriesType.line);
			option.series(line2);

			Gson gson = new Gson();
			// The replace matches Gson's compact output with no spaces. If serialization ever
			// produced different spacing, the array would stay unpatched.
			String jsonOption = gson.toJson(option)
					.replace("\"boundaryGap\":[0.0,0.0]", "\"boundaryGap\" : false");

			Log.e("jsonOption", jsonOption);
			// The JSON text is concatenated into the URL as a JavaScript object literal argument
			// to setOption.
			mLineChartWebView.loadUrl("javascript:setOption(" + jsonOption + ")");
		}
		if (Num.equals("No1")) {
			ArrayList<HeartRateData> listHR = (ArrayList<HeartRateData>) getArguments()
					.getSerializable("mHRList");
			// 横坐标列表
			List<String> listAxis = new ArrayList<String>();
			List<String> listSeries = new ArrayList<String>();

			if (null != listHR && listHR.size() > 0) {
				for (int i = 0; i < listHR.size(); i++) {
					listAxis.add(listHR.get(i).getCreatedAt());
					// Missing or empty readings are written back as "0" into the argument list's
					// own objects. For example, values "72", "", null become "72", "0", "0", so
					// gaps plot at zero instead of breaking the line.
					if(listHR.get(i).getValue()==null || listHR.get(i).getValue().equals("")){
						listHR.get(i).setValue("0");
					}
					listSeries.add(listHR.get(i).getValue());
				}
			}

			mLineChartWebView.loadUrl("javascript:clear()");

			Option option = new Option();

			option.legend("心率");
			option.title().text("心率(bpm)")
					.textStyle(new TextStyle().fontWeight("normal").fontSize(15));
			option.calculable(true);
			option.grid().x("30px");
			option.grid().y("35px");
			option.grid().x2("15px");
			option.grid().y2("25px");
			option.grid().borderWidth(0);
			
			ValueAxis valueAxis = new ValueAxis();
				// Same boundaryGap handling as the blood pressure chart, fixed up by the replace
				// after serialization.
				valueAxis.boundaryGap(0.0d, 0.0d);
			valueAxis.type(AxisType.category);
			valueAxis.splitLine().show(false);
				valueAxis.setData(listAxis);

			
				option.xAxis(valueAxis);

			CategoryAxis categoryAxis = new CategoryAxis();
			categoryAxis.type(AxisType.value);
			categoryAxis.splitLine().show(false);
			option.yAxis(categoryAxis);

			Line line2 = new Line();
			line2.smooth(true).name("心率").itemStyle().normal().areaStyle()
					.type("default");
			line2.setData(listSeries);
			line2.showAllSymbol(true);
			line2.type(SeriesType.line);
			option.series(line2);

			Gson gson = new Gson();
			String jsonOption = gson.toJson(option)
					.replace("\"boundaryGap\":[0.0,0.0]", "\"boundaryGap\" : false");

			Log.e("jsonOption", jsonOption);
			mLineChartWebView.loadUrl("javascript:setOption(" + jsonOption + ")");
		}
		if (Num.equals("No2")) {
			ArrayList<BloodSugarData> listBS = (ArrayList<BloodSugarData>) getArguments()
					.getSerializable("mBSList");
			// 横坐标列表
			List<String> listAxis = new ArrayList<String>();

			List<String> listSeries = new ArrayList<String>();

			if (null != listBS && listBS.size() > 0) {
				for (int i = 0; i < listBS.size(); i++) {
					listAxis.add(listBS.get(i).getCreatedAt());
					// Same zero-fill as heart rate. It also modifies the BloodSugarData objects
					// held in the arguments.
					if(listBS.get(i).getValue()==null || listBS.get(i).getValue().equals("")){
						listBS.get(i).setValue("0");
					}
					listSeries.add(listBS.get(i).getValue());
				}

			}

			mLineChartWebView.loadUrl("javascript:clear()");

			Option option = new Option();

			option.legend("血糖");
			option.title().text("血糖(mmo/l)")
					.textStyle(new TextStyle().fontWeight("normal").fontSize(15));
			option.calculable(true);
			option.grid().x("30px");
			option.grid().y("35px");
			option.grid().x2("15px");
			option.grid().y2("25px");
			option.grid().borderWidth(0);
			
			ValueAxis valueAxis = new ValueAxis();
				valueAxis.boundaryGap(0.0d, 0.0d);
			valueAxis.type(AxisType.category);
			valueAxis.splitLine().show(false);
				valueAxis.setData(listAxis);

			option.xAxis(valueAxis);

			CategoryAxis categoryAxis = new CategoryAxis();
			categoryAxis.type(AxisType.value);
			categoryAxis.splitLine().show(false);
			option.yAxis(categoryAxis);

			Line line2 = new Line();
			line2.smooth(true).name("血糖").itemStyle().normal().areaStyle()
					.type("default");
			line2.setData(listSeries);
			line2.showAllSymbol(true);
			line2.type(SeriesType.line);
			option.series(line2);

			Gson gson = new Gson();
			// Same boundaryGap patch as the other two charts, applied before the option reaches
			// the page.
			String jsonOption = gson.toJson(option).replace("\"boundaryGap\":[0.0,0.0]", "\"boundaryGap\" : false");
			Log.e("jsonOption", jsonOption);
			mLineChartWebView.loadUrl("javascript:setOption(" + jsonOption + ")");
		}
	}

	
	/**
	 * Each finished page load triggers a full redraw from the fragment arguments.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showLineChart();
		}
	}
}
