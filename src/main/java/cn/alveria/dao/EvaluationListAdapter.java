/*
 * Shows a list of evaluations, one row per EvaluationData.ListBean in the list given to the
 * constructor. Each row shows the resident's name and avatar, a star rating taken from the score
 * text, the remark or a placeholder, a label for the score type and the score time. getView reuses
 * rows through a static ViewHolder stored in each view's tag and refills every field from the list
 * on each call.
 */
package cn.alveria.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.model.EvaluationData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.StringUtil;

import java.util.List;

/**
 * 
 * @功能描述 EvaluationListAdapter 我的评价列表
 */
@SuppressLint("HandlerLeak")
public class EvaluationListAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<EvaluationData.ListBean> mEvaluationList;

	private final LayoutInflater mInflater;

	private final ImageLoaderService mImageLoaderService;

	public EvaluationListAdapter(Context context, List<EvaluationData.ListBean> list,
			ImageLoaderService mImageLoaderService) {
		mContext = context;
		mEvaluationList = list;
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoaderService = mImageLoaderService;
	}

	@Override
	public int getCount() {

		return mEvaluationList.size();
	}

	@Override
	public EvaluationData.ListBean getItem(int arg0) {

		return mEvaluationList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_my_evaluation_list_item, parent, false);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.tv_evaluation = (TextView) convertView
					.findViewById(R.id.tv_evaluation);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mEvaluationList.get(position).getResidentName());
		// The avatar is always loaded. "1" uses the boy default image, and any other value,
		// including an empty sex, uses the girl one.
		if (!StringUtil.isEmpty(mEvaluationList.get(position).getSex())
				&& mEvaluationList.get(position).getSex().equals("1")) {
			mImageLoaderService.displayImage(mEvaluationList.get(position)
					.getAvatar(), holder.iv_avatar,
					mImageLoaderService
							.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),
					null);
		} else {
			mImageLoaderService.displayImage(mEvaluationList.get(position)
					.getAvatar(), holder.iv_avatar,
					mImageLoaderService
							.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),
					null);
		}
		// The rating defaults to 0 stars when the score text is empty.
		Float num_score = 0f;
		if (!StringUtil.isEmpty(mEvaluationList.get(position).getScore())) {
			// parseFloat reads the score text as a number, so "4.5" gives 4.5; text that is not a
			// number throws NumberFormatException here.
			num_score = Float.parseFloat(mEvaluationList.get(position)
					.getScore());
		}
		// Scores of 5 or more are capped, so "7" shows 5 stars while "3.5" is passed through as
		// 3.5.
		if (num_score >= 5) {
			holder.ratingbar.setRating(5.0f);
		} else {
			holder.ratingbar.setRating(num_score);
		}

		// An empty remark shows 无评价 instead, so a reused row never keeps an earlier remark.
		if (!StringUtil.isEmpty(mEvaluationList.get(position).getRemark())) {
			holder.tv_evaluation.setText(mEvaluationList.get(position)
					.getRemark());
		} else {
			holder.tv_evaluation.setText("无评价");
		}
		// Score type codes map to labels: "1" shows 体检, "2" 随访, "3" 干预; an empty code clears the
		// label and other codes set no text.
		if (!StringUtil.isEmpty(mEvaluationList.get(position).getScoreType())) {
			if (mEvaluationList.get(position).getScoreType().equals("1")) {
				holder.tv_sign.setText("体检");
			} else if (mEvaluationList.get(position).getScoreType()
					.equals("2")) {
				holder.tv_sign.setText("随访");
			} else if (mEvaluationList.get(position).getScoreType()
					.equals("3")) {
				holder.tv_sign.setText("干预");
			}
		} else {
			holder.tv_sign.setText("");
		}

		// The score time is shown exactly as received, with no parsing or formatting.
		holder.tv_time.setText(mEvaluationList.get(position).getScoreTime());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name, tv_evaluation, tv_sign, tv_time;
		RatingBar ratingbar;
	}
}
