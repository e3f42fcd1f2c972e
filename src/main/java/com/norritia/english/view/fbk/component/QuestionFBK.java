/*
 * Builds the view for one question and writes the learner's answer back into its QuestionDTO,
 * setting userAnswer and the right flag that the score later counts. Type 0 is a fill-in blank:
 * tapping the text opens DialogFBK, whose callback stores the text and redraws the blank. Type 1
 * lists OptionFBK rows whose taps come back through onSelected. With showHelp set, the view is for
 * review: the help text shows, input is not wired, and answers are colored right or wrong.
 */
package com.norritia.english.view.fbk.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.GlobalApp;
import com.norritia.english.entity.server.fbk.OptionDTO;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.view.fbk.dialog.DialogFBK;
import com.norritia.english.view.read.ReadPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class QuestionFBK extends LinearLayout {

	private static final String UNDERLINE_CODE = "###";

	private TextView txt, txtHelp;

	private List<OptionFBK> options = new ArrayList<OptionFBK>();

	private DialogFBK dialog;

	private QuestionDTO dto;

	@SuppressLint("InflateParams")
	public QuestionFBK(Context context, final QuestionDTO dto, boolean showHelp) {
		super(context);

		this.dto = dto;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.fbk_question_component, this);

		txt = (TextView) view.findViewById(R.id.txt);

		txt.setText(trUnderline(dto.getQuestionText()));

		txt.setMovementMethod(LinkMovementMethod.getInstance());

		txtHelp = (TextView) view.findViewById(R.id.txtHelp);
		if (showHelp && !TextUtils.isEmpty(dto.getHelp())) {
			txtHelp.setVisibility(View.VISIBLE);
			txtHelp.setText(dto.getHelp());
		}

		switch (dto.getType()) {
		case 0:
			if (!showHelp) {
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionFBK.this.showDialog();
					}
				});
			}
			// A stored answer is drawn at once, so a rebuilt page keeps what was typed.
			if (!TextUtils.isEmpty(dto.getUserAnswer())) {
				onChangeVal(showHelp);
			}
			break;
		case 1:
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			int i = 0;
			for (OptionDTO optionDto : dto.getOptionDtos()) {
				OptionFBK option = new OptionFBK(context, optionDto, i, onSelected, showHelp);
				// Inserted before the layout's last child, keeping that child at the end.
				ll.addView(option, ll.getChildCount() - 1);
				options.add(option);
				if (showHelp) {
					// In review the right choice is marked right, and the learner's choice is
					// marked wrong only when it differs from it; other choices keep a hidden icon.
					if (dto.getRightIndex() == i) {
						option.onRight();
					} else if (!String.valueOf(dto.getRightIndex()).equals(
							dto.getUserAnswer())
							&& String.valueOf(i).equals(dto.getUserAnswer())) {
						option.onWrong();
					}
				} else {
					if (!TextUtils.isEmpty(dto.getUserAnswer())
							&& String.valueOf(i).equals(dto.getUserAnswer())) {
						option.onSelected();
					} else {
						option.onUnSelected();
					}
				}
				i++;
			}
			break;
		}
	}

	/**
	 * Removes every match of the read pattern from the text, and treats matches equal to ### as
	 * paired markers: the first opens and the second closes an underline over the text between
	 * them, measured in the stripped text. For a###bc###d this gives abcd with bc underlined,
	 * positions 1 to 3; an unpaired last marker adds no underline.
	 */
	private SpannableStringBuilder trUnderline(String content) {

		List<Underline> underlines = new ArrayList<Underline>();

		// 去掉标记后的字符串
		StringBuffer buffer = new StringBuffer();

		int underlineStartIndex = -1;

		int index = 0;

		{
			Pattern pattern = Pattern.compile(ReadPattern.PATTERN_CODE_PART2);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				if (UNDERLINE_CODE.equals(matcher.group())) {
					buffer.append(content.substring(index, matcher.start()));
					if (underlineStartIndex == -1) {
						underlineStartIndex = buffer.length();
					} else {
						int underlineEndIndex = buffer.length();
						underlines.add(new Underline(underlineStartIndex, underlineEndIndex));
						underlineStartIndex = -1;
					}
					index = matcher.end();
				} else {
					buffer.append(content.substring(index, matcher.start()));
					index = matcher.end();
				}
			}
			if (content.length() > index) {
				buffer.append(content.substring(index));
			}
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(buffer.toString());

		for (Underline line : underlines) {
			int start = line.getStartIndex();
			int end = line.getEndIndex();
			ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	private void showDialog() {
		// Any open dialog is closed first so only one edits this question.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new DialogFBK(dto.getUserAnswer(), callBack);
		dialog.showDialog(((FragmentActivity) GlobalApp.getInstance().getCurrentRunningActivity())
				.getSupportFragmentManager());
	}

	/**
	 * Counts all underscores in the question, joins them into one run, replaces that run with the
	 * answer wrapped in underscores, then colors each _..._ segment. I ___ here with answer go
	 * becomes I _go_ here. If the underscores lie in separate runs, the joined run is not found
	 * and the text stays as it is. Color is neutral while editing, and right or wrong in review.
	 */
	private void onChangeVal(boolean showHelp) {
		int color = 0xff333333;
		if (showHelp) {
			if (dto.isRight()) {
				color = OptionFBK.COLOR_RIGHT;
			} else {
				color = OptionFBK.COLOR_WRONG;
			}
		}
		String str = "";
		int index = -1;
		while (true) {
			index = dto.getQuestionText().indexOf("_", index + 1);
			if (index == -1) {
				break;
			} else {
				str += "_";
			}
		}
		str = dto.getQuestionText().replace(str, "_" + dto.getUserAnswer() + "_");

		Pattern pattern = Pattern.compile("_[^_]{1,}_");
		Matcher matcher = pattern.matcher(str);

		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		while (matcher.find()) {
			ssb.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		txt.setText(ssb);
	}

	private OptionFBK.OnSelected onSelected = new OptionFBK.OnSelected() {

		@Override
		public void onSelected(int index) {
			try {
				// The choice is stored as its decimal index, the form the constructor compares
				// against when rebuilding.
				dto.setRight(index == dto.getRightIndex());
				dto.setUserAnswer(String.valueOf(index));
			} catch (Exception e) {
			}
			{
				int i = 0;
				for (OptionFBK o : options) {
					if (i++ == index) {
						o.onSelected();
					} else {
						o.onUnSelected();
					}
				}
			}
		}
	};

	private DialogFBK.CallBackDialogFBK callBack = new DialogFBK.CallBackDialogFBK() {
		@Override
		public void notice(String msg) {
			try {
				// The answer is stored before redrawing because onChangeVal reads it. It counts as
				// right when, trimmed, it equals the first option's content; if that lookup
				// throws, the stored answer stays but the right flag is left as it was.
				dto.setUserAnswer(msg);
				onChangeVal(false);
				dto.setRight(dto.getOptionDtos().get(0).getContent().equals(msg.trim()));
			} catch (Exception e) {
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
	};

	/**
	 * A start-inclusive, end-exclusive range in the stripped text, given to setSpan.
	 */
	public class Underline {
		/** 开始位置 **/
		int startIndex;
		/** 结束位置 **/
		int endIndex;

		public Underline() {
			super();
		}

		public Underline(int startIndex, int endIndex) {
			super();
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

	}
}
