/*
 * Shows a step-by-step guide overlay for the mud game as a fragment that show swaps into the host
 * container and hide removes. The host drives it by calling changeState with a MaskState, the
 * target's pixel location and step-specific params. Each call moves the highlight block (guider
 * arrow plus tip text), shows only that step's control and wires just that control to the shared
 * click listener. Taps go to the static MaskCallBack, so the next step depends on the host calling
 * changeState again. Picking the final option shows the end text and arms the container, so one
 * more tap calls finishGuide.
 */
package com.norritia.english.game.mud.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.support.utils.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MudShadowMask extends Fragment {
	/**
	 * One constant per guide step; changeState switches on it to choose which control appears and
	 * where the guider and tip are laid out.
	 */
	public enum MaskState {
		bgRePlayBtn, btn, word, translatedWord, btnAudio, btnTrans, btnOption
	};

	/**
	 * Receives the user's actions on the mask: calls come from the click listener, the word span
	 * and the end of the option fade-in.
	 */
	public interface MaskCallBack {
		public void transWord(String word);

		public void revertTransWord(String word);

		public void next();

		public void finishGuide();

		public void playAudio(int index);

		public void transOption(int index);

		public void onOptionClick(int index);

		public void afterOptionTranslated();

		public void playBg();
	}

	/**
	 * Layout values in dp, converted to pixels with DensityUtils.dip2px before use; they are
	 * public, static and non-final, so a change affects every mask.
	 */
	public static int tipHeight = 40;
	public static int baseMarginTop = 270;
	public static int replayBtnHeight = 25;

	/**
	 * Static, so the three-argument constructor sets them for every instance, including one
	 * rebuilt through the no-argument constructor.
	 */
	private static ViewGroup vg;
	private static MaskCallBack callback;
	/**
	 * Pixel offset added to the highlight's first top margin in initBtnLight; it stays zero when
	 * the no-argument constructor is used.
	 */
	private int textHeight;
	private LinearLayout highLight;
	private ImageView btnPlay;
	private LinearLayout optionBg;
	private TextView btnContinue;
	private TextView tip;
	private TextView endText;
	private ImageView guider;
	private TextView questionTitle;
	private ImageView optionType;
	private TextView txtOpion;
	private ImageView mudOption;
	private LinearLayout.LayoutParams lltip;
	private LinearLayout btnReplayBg;
	/**
	 * Set only when the final option is picked; until then a tap on the container does nothing.
	 */
	private boolean finished = false;

	/**
	 * Shared by every interactive view. hideAll runs first, so the tapped control vanishes before
	 * the callback fires. Views whose index goes to the callback are cast to Integer, so
	 * changeState must have tagged them first.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideAll();
			switch (v.getId()) {
			case R.id.btnContinue:
				callback.next();
				break;
			case R.id.optionType:
				callback.transOption((Integer) v.getTag());
				break;
			case R.id.btnPlay:
				callback.playAudio((Integer) v.getTag());
				break;
			case R.id.btnReplayBg:
				callback.playBg();
				break;
			case R.id.mudOption:
				hideMask();
				endText.setVisibility(View.VISIBLE);
				// The container gets the listener only now, so taps outside the controls are
				// ignored in earlier steps.
				mainContainer.setOnClickListener(this);
				callback.onOptionClick((Integer) v.getTag());
				finished = true;
				break;
			case R.id.container:
				if (finished) {
					callback.finishGuide();
				}
				break;
			}
		}
	};
	private FrameLayout mainContainer;

	public MudShadowMask() {
	}

	/**
	 * vg must carry an id, because show puts this fragment into the container with that id.
	 */
	public MudShadowMask(MaskCallBack callback, ViewGroup vg, int textHeight) {
		MudShadowMask.callback = callback;
		MudShadowMask.vg = vg;
		this.textHeight = textHeight;
	}

	/**
	 * Replaces whatever fragment sits in vg and adds the step to the back stack;
	 * commitAllowingStateLoss lets this run even after the activity has saved its state.
	 */
	public void show(FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(vg.getId(), this);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Uses a plain commit, which throws IllegalStateException if called after the activity has
	 * saved its state.
	 */
	public void hide(FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(this);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.component_mud_guide_mask, container, false);
		highLight = (LinearLayout) v.findViewById(R.id.highLight);
		tip = (TextView) v.findViewById(R.id.tip);
		guider = (ImageView) v.findViewById(R.id.guider);
		tip.setText("点击开始游戏");

		btnContinue = (TextView) v.findViewById(R.id.btnContinue);
		btnContinue.setOnClickListener(clickListener);

		questionTitle = (TextView) v.findViewById(R.id.questionTitle);
		questionTitle.setMovementMethod(LinkMovementMethod.getInstance());

		optionBg = (LinearLayout) v.findViewById(R.id.optionBg);
		optionType = (ImageView) v.findViewById(R.id.optionType);
		btnPlay = (ImageView) v.findViewById(R.id.btnPlay);
		mudOption = (ImageView) v.findViewById(R.id.mudOption);
		txtOpion = (TextView) v.findViewById(R.id.txtOpion);
		txtOpion.setText("1.Kill her.");
		txtOpion.setText("Talk to her.");
		btnReplayBg = (LinearLayout) v.findViewById(R.id.btnReplayBg);

		mainContainer = (FrameLayout) v.findViewById(R.id.container);
		endText = (TextView) v.findViewById(R.id.endText);
		endText.bringToFront();
		// Starts with only the continue button showing. initBaseTipll must run before
		// initBtnLight, which applies lltip to the tip.
		hideAll();
		btnContinue.setVisibility(View.VISIBLE);
		initBaseTipll();
		initBtnLight();
		btnContinue.setTag(0);
		return v;
	}

	private void initBaseTipll() {
		// The tip box is 250 dp wide and tipHeight dp tall, centred; the states that centre the
		// tip reuse it.
		lltip = new LinearLayout.LayoutParams(DensityUtils.dip2px(getActivity(), 250), DensityUtils.dip2px(getActivity(), tipHeight));
		lltip.setMargins(0, 0, 0, 0);
		lltip.gravity = Gravity.CENTER;
	}

	private void initBtnLight() {
		FrameLayout.LayoutParams lpBase = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Top offset = baseMarginTop + replayBtnHeight - tipHeight + 35 dp, e.g. 270 + 25 - 40 +
		// 35 = 290 dp, with textHeight added in pixels.
		lpBase.setMargins(0, DensityUtils.dip2px(getActivity(), baseMarginTop + replayBtnHeight - tipHeight + 35) + textHeight, 0, 0);
		highLight.setLayoutParams(lpBase);

		LinearLayout.LayoutParams lpHighLight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpHighLight.setMargins(0, 0, 0, 0);
		lpHighLight.gravity = Gravity.CENTER;

		tip.setLayoutParams(lltip);
		tip.setGravity(Gravity.CENTER);

		guider.setLayoutParams(lpHighLight);
		playGuideAnimation(0, 80);
	}

	/**
	 * Bounces the guider vertically between from and to pixels, 700 ms each way, reversing forever
	 * until another animation replaces it.
	 */
	private void playGuideAnimation(float from, float to) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, from, to);
		animation.setDuration(700);
		animation.setRepeatCount(TranslateAnimation.INFINITE);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		guider.setAnimation(animation);
		animation.start();
	}

	/**
	 * Worked case: word "monkey" gives [^a-zA-z][m][o][n][k][e][y][\s], which matches " monkey "
	 * in the sentence, so the span covers the neighbouring space on each side too. If nothing
	 * matches, the title keeps its old text but stays transparent.
	 */
	private void initTextClickable(final String word, final String content) {
		questionTitle.setTextColor(Color.TRANSPARENT);
		// pattern: a non-letter, then each character of the word, then a whitespace
		String[] letters = word.split("");
		StringBuffer buffer = new StringBuffer("[^a-zA-z]");
		for (int i = 0; i < letters.length; i++) {
			if (!TextUtils.isEmpty(letters[i])) {
				buffer.append("[" + letters[i] + "]");
			}
		}
		buffer.append("[\\s]");
		Pattern pattern = Pattern.compile(buffer.toString());
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(content);
			ClickableSpan cs = new WordClickableSpan(word);
			ssb.setSpan(cs, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Colour rule: white when word has the length of "monkey", orange otherwise. The
			// translated form passed in by translateWord is longer, so it shows orange.
			ssb.setSpan(new ForegroundColorSpan(word.length() == "monkey".length() ? Color.WHITE : 0xFFFF9C00), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			questionTitle.setText(ssb);
		}
	}

	/**
	 * Span placed on the matched word; a tap toggles the translation through translateWord with a
	 * fixed sentence and translation.
	 */
	class WordClickableSpan extends ClickableSpan {
		private String word;

		public WordClickableSpan() {
		}

		public WordClickableSpan(String word) {
			this.word = word;
		}

		@Override
		public void onClick(View widget) {
			String content = "Now you are monkey king and your job is to protect your Shifu.";
			translateWord(word, "猴子", content);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Drops the default underline so the word looks like plain text.
			ds.setUnderlineText(false);
		}

	}

	public void hideMask() {
		highLight.setVisibility(View.INVISIBLE);
	}

	/**
	 * optionBg and the title become GONE and take no space; the other controls become INVISIBLE
	 * and keep their space.
	 */
	private void hideAll() {
		btnContinue.setVisibility(View.GONE);
		questionTitle.setVisibility(View.GONE);
		optionBg.setVisibility(View.GONE);
		optionType.setVisibility(View.INVISIBLE);
		btnPlay.setVisibility(View.INVISIBLE);
		mudOption.setVisibility(View.INVISIBLE);
		txtOpion.setVisibility(View.INVISIBLE);
		btnReplayBg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called by the states that wire a control, so controls from earlier steps stop reacting.
	 */
	private void clearAllClickListener() {
		btnContinue.setOnClickListener(null);
		questionTitle.setOnClickListener(null);
		optionType.setOnClickListener(null);
		btnPlay.setOnClickListener(null);
		mudOption.setOnClickListener(null);
		questionTitle.setOnClickListener(null);
		txtOpion.setOnClickListener(null);
		btnReplayBg.setOnClickListener(null);
	}

	/**
	 * location needs x at 0 and y at 1, in pixels. params depends on state: btn needs a Boolean at
	 * 0, word an Integer at 0 and text at 1, translatedWord strings at 1 and 2, and btnAudio,
	 * btnTrans and btnOption the option index at 0.
	 */
	public void changeState(MaskState state, Integer[] location, final Object[] params) {
		highLight.setVisibility(View.VISIBLE);
		hideAll();

		FrameLayout.LayoutParams lpBase = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Default top margin, kept only by btnAudio, btnTrans and btnOption: with location[1] =
		// 100 px at density 1, (270 + 25) - 40 + 26 = 381 px.
		lpBase.setMargins(0,
				DensityUtils.dip2px(getActivity(), baseMarginTop + replayBtnHeight) + location[1] - DensityUtils.dip2px(getActivity(), tipHeight) + DensityUtils.dip2px(getActivity(), 26), 0, 0);
		highLight.setLayoutParams(lpBase);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch (state) {
		case bgRePlayBtn:
			btnReplayBg.setVisibility(View.VISIBLE);
			clearAllClickListener();
			btnReplayBg.setOnClickListener(clickListener);

			// Fixed position that ignores location; guider and tip share lp, aligned right, 25 dp
			// down and 15 dp from the edge.
			lpBase.setMargins(0, DensityUtils.dip2px(getActivity(), baseMarginTop + 19), 0, 0);
			highLight.setLayoutParams(lpBase);
			lp.gravity = Gravity.RIGHT;
			lp.setMargins(0, DensityUtils.dip2px(getActivity(), 25), DensityUtils.dip2px(getActivity(), 15), 0);
			guider.setLayoutParams(lp);
			tip.setLayoutParams(lp);

			tip.setText("点击播放背景介绍");

			break;

		case btn:
			btnContinue.setVisibility(View.VISIBLE);
			clearAllClickListener();
			btnContinue.setOnClickListener(clickListener);

			lpBase.setMargins(0,
					DensityUtils.dip2px(getActivity(), baseMarginTop + replayBtnHeight) + location[1] - DensityUtils.dip2px(getActivity(), tipHeight) + DensityUtils.dip2px(getActivity(), 35), 0, 0);
			highLight.setLayoutParams(lpBase);

			lp.setMargins(0, 0, 0, 0);
			lp.gravity = Gravity.CENTER;

			tip.setLayoutParams(lltip);
			guider.setLayoutParams(lp);

			// params[0] picks one of two tip texts and the matching button background.
			if ((Boolean) params[0]) {
				tip.setText("点击开始游戏");
				btnContinue.setBackgroundResource(R.drawable.btn_continue_mud);
			} else {
				tip.setText("点击进入下一场景");
				btnContinue.setBackgroundResource(R.drawable.btn_next_mud);
			}
			break;
		case word:
			lpBase.setMargins(0, DensityUtils.dip2px(getActivity(), baseMarginTop - tipHeight + 12), 0, 0);
			highLight.setLayoutParams(lpBase);

			questionTitle.setVisibility(View.VISIBLE);
			questionTitle.setTextColor(Color.WHITE);
			questionTitle.setTextSize(16);

			// The plain text is set first; initTextClickable then replaces it with the fixed
			// spanned sentence if the word is found.
			questionTitle.setText(params[1].toString());
			initTextClickable("monkey", "Now you are monkey king and your job is to protect your Shifu.");

			FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lpTitle.setMargins(DensityUtils.dip2px(getActivity(), 27), 0, DensityUtils.dip2px(getActivity(), 15), 0);
			questionTitle.setLayoutParams(lpTitle);
			lp.gravity = Gravity.LEFT;
			// Guider's left margin is location[0] minus params[0] minus 2 dp, e.g. 200 - (30 + 2)
			// = 168 px at density 1.
			lp.setMargins(location[0] - ((Integer) params[0] + DensityUtils.dip2px(getActivity(), 2)), 0, 0, 0);

			guider.setLayoutParams(lp);
			tip.setLayoutParams(lltip);

			questionTitle.setTag(params[1]);
			tip.setText("点击文章中单词出现翻译");
			break;
		case translatedWord:
			lpBase.setMargins(0, DensityUtils.dip2px(getActivity(), baseMarginTop - tipHeight + 12), 0, 0);
			highLight.setLayoutParams(lpBase);

			questionTitle.setVisibility(View.VISIBLE);
			questionTitle.setTextColor(0xFFFF9C00);
			// Appends params[2] after each occurrence of params[1]. Going through a String drops
			// the clickable span from the title.
			String text = questionTitle.getText().toString().replace(params[1].toString(), params[1].toString() + params[2].toString());
			questionTitle.setTextSize(16);
			questionTitle.setText(text);

			questionTitle.setTag(params[1].toString() + params[2].toString());
			tip.setText("再次点击同一个单词取消翻译");
			break;
		case btnAudio:
			optionBg.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			clearAllClickListener();
			btnPlay.setOnClickListener(clickListener);

			lp.setMargins(0, 0, 0, 0);
			lp.gravity = Gravity.CENTER;

			tip.setLayoutParams(lltip);
			guider.setLayoutParams(lp);

			btnPlay.setTag(params[0]);
			tip.setText("点击需要播放的选项");
			// A longer bounce centred on the play button, replacing the 0-to-80 one started in
			// initBtnLight.
			playGuideAnimation(-40, 40);
			break;
		case btnTrans:
			optionBg.setVisibility(View.VISIBLE);
			optionType.setVisibility(View.VISIBLE);
			clearAllClickListener();
			optionType.setOnClickListener(clickListener);

			lp.gravity = Gravity.LEFT;
			lp.setMargins(DensityUtils.dip2px(getActivity(), 25), 0, 0, 0);
			guider.setLayoutParams(lp);
			tip.setLayoutParams(lltip);

			optionType.setTag(params[0]);
			tip.setText("点击需要转换文字的选项");
			break;
		case btnOption:
			optionBg.setVisibility(View.VISIBLE);
			txtOpion.setVisibility(View.INVISIBLE);
			clearAllClickListener();

			// Fades txtOpion in over 800 ms. The mud option is tagged, shown and wired only when
			// the fade ends, so it cannot be tapped earlier.
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(800);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// params[0] is read here after the fade, which is why params is final.
					callback.afterOptionTranslated();
					txtOpion.setVisibility(View.INVISIBLE);
					mudOption.setVisibility(View.VISIBLE);
					mudOption.setOnClickListener(clickListener);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.RIGHT;

					lp.setMargins(0, 0, DensityUtils.dip2px(getActivity(), 15), 0);
					guider.setLayoutParams(lp);

					tip.setLayoutParams(lltip);

					mudOption.setTag(params[0]);
					tip.setText("做出您的选择，不同的选择将带来不同的结果");
				}
			});
			txtOpion.startAnimation(animation);

			break;

		}
	}

	private void translateWord(String word, String translation, final String content) {
		// Toggle: text that does not yet contain the translation is expanded in the sentence and
		// the longer word is re-spanned; a tap on the expanded word restores the plain sentence
		// with no span.
		if (word.indexOf(translation) == -1) {
			String translatedContent = content.replace(word, word + translation);
			callback.transWord(word);
			initTextClickable(word + translation, translatedContent);
		} else {
			callback.revertTransWord(word);
			questionTitle.setTextColor(Color.TRANSPARENT);
			questionTitle.setText(content);
		}

	}
}
