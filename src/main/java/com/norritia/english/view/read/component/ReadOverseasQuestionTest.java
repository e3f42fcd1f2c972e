/*
 * Renders one fill-in-the-blank question group, taken from the shared read data by two indexes, as
 * a single TextView. In it, each run of three or more underscores becomes a lettered, clickable
 * blank. The question text is split into parts around the blanks, and each part goes through
 * TranslationParser. The blanks array holds what each blank currently shows; refresh changes one
 * entry and rebuilds the whole spanned text. Taps on a blank go to the OverseasCallBack according
 * to the group type. Type 2 groups also get one EditText per blank, whose input is saved on the
 * matching question and echoed into the text.
 */
package com.norritia.english.view.read.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.support.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 填空题组：题目文字中的 "___" 为空格。type 0 点空格输入，type 1 点空格选选项，type 2 在题下直接填写
 */
public class ReadOverseasQuestionTest extends LinearLayout {
	/**
	 * Three or more underscores make a blank, so "__" stays plain text.
	 */
	public static final String BLANK = "_{3,}";

	public interface OverseasCallBack {
		void optionClicked(int questionGroupIndex, int qPosition, int bPosition, int index);

		void blankClickedForOption(int questionGroupIndex, int questionIndex, int blankIndex);

		void blankClickedForEdit(int questionGroupIndex, int questionIndex, int blankIndex);

		void editTextChanged();
	}

	private final int groupsIndex;
	private final int groupIndex;
	private final OverseasCallBack callBack;
	private final QuestionGroupDTO group;
	private final String[] parts;
	private final String[] blanks;
	private final TextView txt;

	public ReadOverseasQuestionTest(Context context, int groupsIndex, int groupIndex, OverseasCallBack callBack) {
		super(context);
		this.groupsIndex = groupsIndex;
		this.groupIndex = groupIndex;
		this.callBack = callBack;
		setOrientation(VERTICAL);
		// The tag identifies this group by both indexes, e.g. "2#0" for group 0 of groups entry 2.
		setTag(groupsIndex + "#" + groupIndex);
		int w = DensityUtils.dip2px(context, 10);
		setPadding(w, w, w, w);

		group = GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto().get(groupsIndex)
				.getQuestionGroupDto().get(groupIndex);
		// The parser gets a fresh HashMap filled from the shared word map, not the shared map
		// itself.
		Map<Long, IWord> maps = new HashMap<Long, IWord>();
		maps.putAll(GlobalRes.getInstance().getBeans().getReadData().getWordMap());
		// A limit of -1 keeps trailing empty strings, so "I ___ it ___" gives ["I ", " it ", ""]
		// and still two blanks; a null text becomes "null".
		parts = String.valueOf(group.getQuestionText()).split(BLANK, -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = new TranslationParser(parts[i], maps).getTranslation();
		}
		// There is one blank between each pair of parts, so text without underscores has zero
		// blanks. Entries start null and show as "______".
		blanks = new String[parts.length - 1];

		txt = new TextView(context);
		txt.setTextSize(18);
		txt.setTextColor(Color.BLACK);
		// ClickableSpan clicks fire only when the TextView has LinkMovementMethod.
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		addView(txt);
		// refreshText reads txt, parts and blanks, so it can only run after all three are set.
		refreshText();

		if (group.getType() == 2) {
			// An edit box is made only for blanks that also have a question at the same index.
			for (int i = 0; i < blanks.length && i < group.getQuestions().size(); i++) {
				addView(inlineEdit(i));
			}
		}
	}

	private View inlineEdit(final int blankIndex) {
		final EditText edit = new EditText(getContext());
		edit.setSingleLine(true);
		// The hint letter follows the blank index: 0 gives "A. type in the answer", 1 gives "B.
		// ...".
		edit.setHint((char) ('A' + blankIndex) + ". type in the answer");
		// The text is set before the watcher is added, so the initial value does not save or call
		// back.
		edit.setText(group.getQuestions().get(blankIndex).getUserInputStr());
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is stored on the question before editTextChanged runs, so the
				// callback sees the stored answer.
				group.getQuestions().get(blankIndex).setUserInputStr(s.toString().trim());
				refresh(s.toString().trim(), blankIndex);
				callBack.editTextChanged();
			}
		});
		return edit;
	}

	/** 空格显示填入的内容 */
	public void refresh(String text, int blankIndex) {
		// blankIndex must be below blanks.length, or the array write throws.
		blanks[blankIndex] = text;
		refreshText();
	}

	private void refreshText() {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < parts.length; i++) {
			ssb.append(parts[i]);
			if (i < blanks.length) {
				int start = ssb.length();
				// For example, blank 1 shows "B. ______" while empty and "B. went" once filled.
				ssb.append((char) ('A' + i) + ". " + (TextUtils.isEmpty(blanks[i]) ? "______" : blanks[i]));
				// The span covers both the letter and the content, so a tap anywhere on "B. went"
				// reaches BlankSpan.
				ssb.setSpan(new BlankSpan(i), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		txt.setText(ssb);
	}

	class BlankSpan extends ClickableSpan {
		private final int blankIndex;

		BlankSpan(int blankIndex) {
			this.blankIndex = blankIndex;
		}

		@Override
		public void onClick(View widget) {
			// Any other type, including 2 whose blanks are edited below the text, ignores taps.
			if (group.getType() == 0) {
				callBack.blankClickedForEdit(groupsIndex, groupIndex, blankIndex);
			} else if (group.getType() == 1) {
				callBack.blankClickedForOption(groupsIndex, groupIndex, blankIndex);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// This replaces the default link colour with a fixed blue and keeps the underline.
			ds.setColor(0xFF489FEA);
			ds.setUnderlineText(true);
		}
	}
}
