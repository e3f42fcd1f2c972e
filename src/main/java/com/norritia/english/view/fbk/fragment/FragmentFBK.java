/*
 * Shows one page of a paged question sequence by wrapping a QuestionGroupFBK for a single group,
 * and sets its navigation buttons from its position among size pages. Each button click first
 * stops the group's media and then hands control to the host's callback. Moving forward also
 * stores every answered question through DaoFbk, keyed by the current login name and this page's
 * type. The host drives media through start() and stop(), which need the view to exist, or calls
 * setFirstShow(true) before the view is created so that onCreateView starts it.
 */
package com.norritia.english.view.fbk.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.dao.DaoFbk;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;
import com.norritia.english.view.fbk.component.QuestionGroupFBK;

public class FragmentFBK extends Fragment {
	private QuestionGroupDTO dto;
	private QuestionGroupFBK questionGroup;
	private int index; // 第几个
	private int size; // 数量
	private boolean firstShow; // 第一个调用start()
	protected View mainView;
	private CallbackFragmentFBK callback;
	private String type;

	public interface CallbackFragmentFBK {
		void goon();
		void back();
		void submit();
	}

	public FragmentFBK() {
		super();
	}

	/**
	 * The group and callback are kept only in fields, so an instance made through the empty
	 * constructor has a null dto.
	 */
	public FragmentFBK(QuestionGroupDTO dto, int index, int size, CallbackFragmentFBK callback, String type) {
		super();
		this.dto = dto;
		this.index = index;
		this.size = size;
		this.callback = callback;
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Re-created by the system (rotation) without its group and callback: AtyFBK builds its
		// pages again, so this one leaves without a view.
		if (dto == null) {
			getFragmentManager().beginTransaction().remove(this).commit();
			return null;
		}
		mainView = inflater.inflate(R.layout.fbk_fragment, (ViewGroup) getActivity().findViewById(R.id.vp), false);

		LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.ll);
		questionGroup = new QuestionGroupFBK(getActivity(), dto, false);
		ll.addView(questionGroup);

		TextView txtBtn1 =	(TextView) mainView.findViewById(R.id.txtBtn1);
		TextView txtBtn2 =	(TextView) mainView.findViewById(R.id.txtBtn2);
		// The single-page case is tested first because with size 1 the index 0 is also the last.
		// For example, size 3 gives index 0 a next button only, index 1 back and next, and index 2
		// back and submit.
		if (( index== 0 ) && (index == size - 1)) {
			txtBtn1.setText("提交");
			txtBtn1.setOnClickListener(onSubmit);
			txtBtn2.setVisibility(View.GONE);
		}else if (index == size - 1) {
			txtBtn1.setText("上一题");
			txtBtn1.setOnClickListener(onBack);
			txtBtn2.setText("提交");
			txtBtn2.setOnClickListener(onSubmit);
			txtBtn2.setVisibility(View.VISIBLE);
		}else if (index== 0 ) {
			txtBtn1.setText("下一题");
			txtBtn1.setOnClickListener(onGoOn);
			txtBtn2.setVisibility(View.GONE);
		}else {
			txtBtn1.setText("上一题");
			txtBtn1.setOnClickListener(onBack);
			txtBtn2.setText("下一题");
			txtBtn2.setOnClickListener(onGoOn);
			txtBtn2.setVisibility(View.VISIBLE);
		}
		
		// The flag is cleared after use so that a later rebuild of the view does not start
		// playback again.
		if (firstShow) {
			start();
		}
		firstShow = false;

		return mainView;
	}
	private View.OnClickListener onBack=new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			FragmentFBK.this.stop();
			callback.back();
        }
	};
	private View.OnClickListener onGoOn=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentFBK.this.stop();
			// Only answers with non-empty text are written; the back and submit buttons store
			// nothing here.
			DaoFbk dao=new DaoFbk();
			String loginName= GlobalRes.getInstance().getBeans().getLoginName();
			
			for (QuestionDTO q : dto.getQuestionDtos()) {
				if (!TextUtils.isEmpty(q.getUserAnswer())) {
					dao.update(loginName, type, q);
				}
			}
			callback.goon(); 
		}
	};
	private View.OnClickListener onSubmit=new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			FragmentFBK.this.stop();
			callback.submit();
        }
	};

	/**
	 * questionGroup is created in onCreateView, so calling this before then throws a
	 * NullPointerException.
	 */
	public void start() {
		questionGroup.start();
	}

	public void stop() {
		questionGroup.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false in every case.
	 */
	public boolean onBack() {
		return false;
	}

	public boolean isFirstShow() {
		return firstShow;
	}

	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}
}
