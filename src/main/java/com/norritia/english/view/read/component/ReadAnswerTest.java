/*
 * Renders one answer choice of a reading question as a tappable icon beside text whose words can
 * be tapped to show their translations inline. The constructor splits off a short label prefix,
 * builds the translated display through TranslationParser, draws the spans and stores the display
 * text in the question's answer list. Icon taps update the question's selected indexes: single
 * choice when the question has one right index, multiple choice otherwise. Word taps toggle a set
 * of translated word ids, and the spans are rebuilt from that set.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.view.read.component.TranslationParser.TransWord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadAnswerTest extends LinearLayout implements View.OnClickListener {
	/**
	 * A ')' at index 0 to 2 of the answer marks a label such as "B)" that is kept apart from the
	 * translatable text.
	 */
	public static String PREFIX_SIGN = ")";// 考点的前缀

	/**
	 * 回调
	 */
	public interface CallbackClick{
		void refreshButton();
	}
	
	private CallbackClick callbackClick;
	private QuestionGroupDTO.Question readQuestionData;

	private int position;
	private int questionPosition;

	/**
	 * Id of the word most recently switched on; its span is drawn orange, and the field is cleared
	 * when any word is switched off.
	 */
	private Long selectedId;

	private String answer;
	private String prefix; // the prefix of the answer
	private String simpleAnswer;
	private TranslationParser tpAnswer;

	private Set<Long> translateWordIds; // translated words ids
	/**
	 * Starts as a copy of the global not-passed words, so adding or removing entries here leaves
	 * the global collection unchanged.
	 */
	private Set<IWord> notPassWords; // translated words

	public ReadAnswerTest(Context context, String answer,
			QuestionGroupDTO.Question readQuestionData, int questionPosition,
			int position, CallbackClick callbackClick) {
		super(context);
		this.readQuestionData = readQuestionData;
		this.position = position;
		this.questionPosition = questionPosition;
		this.callbackClick = callbackClick;

		GlobalRes.getInstance().getBeans().getReadData();

		answer = answer.replace("#", "");
		// Example: in "B) cat" the ')' is at index 1, so the prefix becomes "B) " and the rest "
		// cat". A ')' past index 2, or no ')', leaves the whole text as the answer.
		if (answer.indexOf(PREFIX_SIGN) == -1
				|| answer.indexOf(PREFIX_SIGN) > 2) {
			prefix = "";
			this.answer = answer;
		} else {
			prefix = answer.substring(0, answer.indexOf(PREFIX_SIGN) + 1).trim()
					+ " ";
			this.answer = answer.substring(answer.indexOf(PREFIX_SIGN) + 1,
					answer.length());
		}
		// Leading spaces are stripped and exactly one is put back, so the text given to
		// TranslationParser starts with a single space.
		while (this.answer.indexOf(" ") == 0) {
			this.answer = this.answer.substring(1, this.answer.length());
		}

		this.answer = " " + this.answer;

		LinearLayout v = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_read_answer, this);

		// inflate with this as root returns this, so child 0 is the layout's own root, which holds
		// the icon at 0 and the text at 1; the layout must keep that order.
		LinearLayout rootLinearLayout = (LinearLayout) v.getChildAt(0);

		ImageView answerIcon = (ImageView) rootLinearLayout.getChildAt(0);
		answerIcon.setImageResource(R.drawable.item_answer);
		// The tag "questionPosition-position" lets onClick find the icons of sibling answers in
		// the same container.
		answerIcon.setTag(questionPosition + "-" + position);
		answerIcon.setOnClickListener(this);

		TextView textView = (TextView) rootLinearLayout.getChildAt(1);
		textView.setTextSize(18);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(this.answer, TextView.BufferType.SPANNABLE);

		// init notPassWords
		notPassWords = new HashSet<IWord>();
		notPassWords
				.addAll(GlobalRes.getInstance().getBeans().getNotPassWordsForRead());

		// init translateWordIds
		translateWordIds = new HashSet<Long>();

		// init tpAnswer
		Map<Long, IWord> maps = new HashMap<Long, IWord>();
		maps.putAll(GlobalRes.getInstance().getBeans().getReadData()
				.getWordMap());
		tpAnswer = new TranslationParser(this.answer, maps);
		simpleAnswer = tpAnswer.getTranslation();

		buildClickableSpan(textView, tpAnswer.getTranslationList());

		// The display text is inserted at index position, which shifts any later entries of the
		// shared answers list.
		List<String> answers = readQuestionData.getAnswers();
		// update answers
		answers.add(position, prefix + simpleAnswer);
	}

	@Override
	public void onClick(View v) {

		// Climbs from the icon through its row layout and this view to the container that holds
		// every answer of the question.
		LinearLayout linearParent = (LinearLayout) v.getParent().getParent()
				.getParent();
		if (linearParent != null) {
			// One right index means single choice: tapping the already selected answer does
			// nothing; otherwise every icon is reset and only this one is highlighted.
			if (readQuestionData.getRightIndexs().size() == 1) {
				if (readQuestionData.getSelectedIndexs().size() > 0
						&& readQuestionData.getSelectedIndexs().get(0) == position) {
					return;
				}

				for (int i = 0; i < linearParent.getChildCount() - 1; i++) {
					ImageView icon = (ImageView) linearParent
							.findViewWithTag(questionPosition + "-" + i);
					if (icon != null) {
						icon.setImageResource(R.drawable.item_answer);
					}
				}
				if(readQuestionData.getSelectedIndexs().size()>0){
					readQuestionData.getSelectedIndexs().set(0, position);
				}else{
					readQuestionData.getSelectedIndexs().add(0, position);
				}
				
				((ImageView) v).setImageResource(R.drawable.item_answer_selected);
				this.callbackClick.refreshButton();
			} else {
				// multiple selection
				if(readQuestionData.getSelectedIndexs().size() > 0){
					for (int i = 0; i < readQuestionData.getSelectedIndexs().size(); i++) {
						if (readQuestionData.getSelectedIndexs().get(i) == position) {
							readQuestionData.getSelectedIndexs().remove(i);
							((ImageView) v).setImageResource(R.drawable.item_answer);
							return;
						}
					}
					readQuestionData.getSelectedIndexs().add(readQuestionData.getSelectedIndexs().size(), position);
					((ImageView) v).setImageResource(R.drawable.item_answer_selected);
				}else{
					readQuestionData.getSelectedIndexs().add(0, position);
					((ImageView) v).setImageResource(R.drawable.item_answer_selected);
				}
				this.callbackClick.refreshButton();
			}
		}
		return;

	}

	/**
	 * Rebuilds the whole text from prefix and simpleAnswer on each call, so callers must update
	 * simpleAnswer first. TransWords with id -1, or with ids missing from the word map, get no
	 * span.
	 */
	public void buildClickableSpan(View v, List<TransWord> translations) {

		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(prefix
				+ simpleAnswer);

		Set<TransWord> translations2 = new HashSet<TransWord>();
		translations2.addAll(translations);

		for (int i = 0; i < translations.size(); i++) {
			TransWord tw = translations.get(i);
			int end = tw.getEndIndex() + prefix.length();
			int start = tw.getStartIndex() + prefix.length();

			Long id = tw.getId();
			if(id==-1) continue;
			ReadWordData wordData = GlobalRes.getInstance()
					.getBeans().getReadData().getWordMap().get(id);
			if (wordData == null) {
				continue;
			}

			ClickableSpan virClick = new AnswerClickableSpan(wordData);
			int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
			ssBuilder.setSpan(virClick, start, end, flag);

			// Switched-on words are coloured orange for the latest tap held in selectedId and teal
			// for the rest.
			if (translateWordIds.contains(id)) {
				if (selectedId != null && selectedId.longValue() == id.longValue()) {
					ssBuilder.setSpan(new ForegroundColorSpan(0xFFFF9C00),
							start, end, flag);
				} else {
					ssBuilder.setSpan(new ForegroundColorSpan(0xFF5CBCB3),
							start, end, flag);
				}
				// For phrases, the final characters of the span, as many as the word's translation
				// has, are drawn at 24 px in grey.
				if (tw.getPhraseFlag() == 1) {
					ssBuilder.setSpan(new AbsoluteSizeSpan(24), 
							end - wordData.getTranslation().length(), end,
							flag);

					ssBuilder.setSpan(new ForegroundColorSpan(0xFF888888),
							end - wordData.getTranslation().length(), end,
							flag);
				}
			}
		}

		TextView tv = (TextView) v;
		tv.setText(ssBuilder);

	}

	/**
	 * Tapping a word toggles its id in translateWordIds and its entry in notPassWords, then
	 * recomputes simpleAnswer from the parser and redraws the tapped TextView.
	 */
	class AnswerClickableSpan extends ClickableSpan {
		@SuppressLint("UseValueOf")
		@Override
		public void onClick(View widget) {

			if (translateWordIds.contains(wordData.getId())) {
				translateWordIds.remove(wordData.getId());
				if (notPassWords.contains(wordData)){
					notPassWords.remove(wordData);
				}
				selectedId = null;
			} else {
				selectedId = wordData.getId();
				if (!notPassWords.contains(wordData)) {
					notPassWords.add(wordData);
				} 
				translateWordIds.add(wordData.getId());
			}

			simpleAnswer = tpAnswer.getTranslation(translateWordIds);
			buildClickableSpan(widget, tpAnswer.getTranslationList());
		}

		/**
		 * Draws the tappable words grey and without underline instead of the default link style.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(0xFF888888);
			ds.setUnderlineText(false);
		}

		public AnswerClickableSpan() {
		}

		private ReadWordData wordData;

		public AnswerClickableSpan(ReadWordData wordData) {
			this.wordData = wordData;
		}

	}

}
