/*
 * Builds one answer option of the mud game as a view: it inflates the option layout, shows either
 * the option text or a sound icon, and turns the option content into styled, tappable words. The
 * constructor parses word ids out of the raw content once in bindingDatas. Each refresh then
 * toggles which words carry a translation, rebuilds the display text with translations placed
 * after their words in wordsTranslation, and lays clickable and color spans over it in
 * buildClickableSpan. These steps share ids, translateWordIds, notPassWords, selectedId and
 * displayContent, so displayContent must be rebuilt before spans are laid. Taps are passed out
 * through CallbackOption.
 */
package com.norritia.english.game.mud.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudOptionDTO;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.SoundUtils;
import com.norritia.english.view.read.ReadPattern;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clicks on the option image, and on the type icon and play button when a sound exists, all go to
 * onClick; none of these listeners are set when no callback is given.
 */
public class MudOption extends RelativeLayout implements View.OnClickListener{

	
	private ImageView optionType; 
	private TextView txtOpion;
	private ImageView btnPlay; 
	private ImageView mudOption;
	private LinearLayout optionBg;
	/**
	 * Raw option content still holding word codes; it is parsed by bindingDatas and rewritten by
	 * wordsTranslation, never shown as is.
	 */
	private String data;
	/**
	 * True once the text is visible; from then on a tap on the type icon plays the sound instead
	 * of revealing the text.
	 */
	private boolean isTextStatus = false;
	private boolean clickable = true;
	/**
	 * Supplies the word map used for translations and clickable words; it stays null when no mud
	 * data is cached.
	 */
	private MudDTO mudDTO = null;
	private CallbackOption cb;
	private MudOptionDTO option;
	
	private List<Long> ids;//句子中所有的单词id
	private Set<IWord> notPassWords;//可点击词列表
	private Set<Long> translateWordIds;//可翻译词列表
	private Long selectedId;//当前最多点击一个词
	private String displayContent;// 显示的内容，可能见到可读句子

	public MudOption(Context context, MudOptionDTO option,int position, CallbackOption callbackClick) {
		super(context);
		cb = callbackClick;
		this.option = option;
		data = option.getContent();
		if(GlobalRes.getInstance().getBeans().getMudDatas()!=null){
			mudDTO = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.item_mud_option, this);
	    txtOpion = (TextView) v.findViewById(R.id.txtOpion);
	    txtOpion.setVisibility(View.GONE);
	    optionType = (ImageView) v.findViewById(R.id.optionType);
	    mudOption = (ImageView) v.findViewById(R.id.mudOption);
	    btnPlay = (ImageView) v.findViewById(R.id.btnPlay);
	    optionBg = (LinearLayout) this.findViewById(R.id.optionBg);
	    if(cb!=null){
	    	 mudOption.setOnClickListener(this);
	    }
	    // With no sound the text is shown from the start and the icon is hidden, so there is no
	    // reveal step.
	    if (TextUtils.isEmpty(option.getSound())) {//无音频
			optionType.setVisibility(View.GONE);
			txtOpion.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			isTextStatus = true;
		} else {
			// With a sound the text stays hidden until the type icon is tapped.
			if(cb!=null){
				optionType.setOnClickListener(this);
				btnPlay.setOnClickListener(this);		
			}
		}
	    optionBg.setBackgroundResource(R.drawable.bg_mud_option);
	    txtOpion.setTextColor(Color.WHITE);
		txtOpion.setTextAppearance(context, R.style.textShadow);
		
		// bindingDatas must run first, because refresh reads the ids and translateWordIds it
		// fills.
		bindingDatas();
		refresh(null,false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.optionType:
			// The icon plays the sound only after the text has been revealed; the first tap takes
			// the reveal branch below.
			if(isTextStatus){
				//播放音频，不存在则下载
				String path = option.getSoundLocalPath();
				File file = new File(path);
				if (!file.exists()) {//不存在
					// A missing file only starts a download here, and this tap plays nothing; a
					// later tap finds the file and plays it.
					SoundUtils.loadIWordRes(path, TaskReqMudRes.SOUND_PREFIX + option.getSound(), null);
				} else {//文件存在
					MediaPlayerMgr.getInstance().playMp(path);
				}
				return;
			}
			// Setting the flag to true sends later taps to the sound branch above, and the icon is
			// swapped for the sound button.
			isTextStatus =!isTextStatus;
			optionType.setImageResource(R.drawable.btn_mud_sound);
			optionType.setContentDescription(getContext().getString(R.string.mud_option_play));
			txtOpion.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			break;
		case R.id.mudOption:
			if(cb!=null){
				cb.optionClickHandler(option);
			}
			break;
		case R.id.optionBg:
			if(cb!=null){
				cb.optionClickHandler(option);
			}
			break;
		case R.id.btnPlay:
		{
			String path = option.getSoundLocalPath();
			File file = new File(path);
			if (!file.exists()) {//不存在
				SoundUtils.loadIWordRes(path, TaskReqMudRes.SOUND_PREFIX + option.getSound(), null);
			} else {//文件存在
				MediaPlayerMgr.getInstance().playMp(path);
			}
			break;
		}
		default:
			break;
		}
	}
	
	
	/*
	 * 绑定数据
	 */
	private void bindingDatas(){
		// Holds one id per matched token, in order, with -1 for tokens without a bracket code;
		// buildClickableSpan pairs them with display matches by position.
		ids = new ArrayList<Long>();
		// 初始化数据
        notPassWords = new HashSet<IWord>();
        // Words clicked earlier in this mud session start out translated, because their ids seed
        // translateWordIds below.
        if(GlobalRes.getInstance().getBeans().getMudDatas()!=null){
        	notPassWords.addAll(GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0).getClickedWords());
        }
        translateWordIds = new HashSet<Long>();// 可翻译词列表
        Pattern pattern = Pattern.compile(ReadPattern.PATTERN_WORD_PART + "("
                                                  + ReadPattern.PATTERN_CODE_PART + ")?");
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            String str = matcher.group();
            Long resId = -1L;
            // Keeps the number between the brackets and drops anything after a dash, so a code of
            // 12-1 yields id 12.
            if (str.indexOf("[") != -1) {// 是单词，读出带单词id
                str = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
                if (str.indexOf("-") != -1) {
                    String[] strs = str.split("-");
                    str = strs[0];
                }
                resId = Long.valueOf(str);
            }
            // 加入对应的单词id
            ids.add(resId);
        }
        
        // Null entries are skipped, so they never add an id.
        for (IWord word : notPassWords) {
            if (word != null) {
                translateWordIds.add(word.getId());
            }
        }
	}
	
	public void refresh(IWord wordData, boolean transColor) {
	        // 设置选种的单词id, 显示单词的翻译
	        if (wordData != null && !transColor) {

	            // This is a toggle: tapping a word that already shows its translation hides it and
	            // clears the selection, and tapping any other word selects it and adds its
	            // translation.
	            if (translateWordIds.contains(wordData.getId().longValue())) {
	                // 从翻译list中移除当前id

	                translateWordIds.remove(wordData.getId());
	                if (notPassWords.contains(wordData)) {
	                    notPassWords.remove(wordData);
	                }
	                selectedId = null;
	            } else {
	                // 加入翻译列表
	                selectedId = wordData.getId();
	                if (!notPassWords.contains(wordData)) {
	                    notPassWords.add(wordData);
	                }

	                translateWordIds.add(wordData.getId());
	            }
	        }
	        // 生成带可翻译词的全文
	        wordsTranslation(data);
	        // 根据全文生成可点击词列表
	        buildClickableSpan(transColor);
	}
	
	/**
	 * Rebuilds displayContent from the raw content: each coded word loses its bracket code and,
	 * when allowed, gets its translation appended right after it.
	 */
	private String wordsTranslation(String content) {
		Pattern pattern = Pattern.compile(ReadPattern.PATTERN_WORD_PART +
	                                              ReadPattern.PATTERN_CODE_PART);
	    Matcher matcher = pattern.matcher(content);
	    int index = 0;
	    StringBuffer buffer = new StringBuffer();
	    while (matcher.find()) {
	        boolean phraseFlag = true;
	        String str = matcher.group();
	        String word = str.substring(0, str.indexOf("["));
	        str = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
	        if (str.indexOf("-") != -1) {
	            String[] strs = str.split("-");
	            // A dash suffix other than 1 blocks the translation, so a code like 7-0 is never
	            // translated even when 7 is in translateWordIds; a code with no dash is allowed.
	            phraseFlag = "1".equals(strs[1]);
	            str = strs[0];
	        }
	        // Copies the plain text between the previous match and this one; index always trails
	        // the end of the last match.
	        buffer.append(content.substring(index, matcher.start()));
	        index = matcher.end();
	        // 加入原单词
	        buffer.append(word);
	        // 加入翻译
	        Long resId = Long.valueOf(str);
	        if (phraseFlag && translateWordIds.contains(resId)) {
	            MudWordDTO wordData = mudDTO.getWordMap().get(resId);
	            if (wordData != null) {
	                buffer.append(wordData.getTranslation());
	            }
	        }
	    }
	    // Appends any text after the last coded word, which no match covers.
	    if (content.length() > index) {
	        buffer.append(content.substring(index));
	    }
	    displayContent = buffer.toString();
	    return buffer.toString();
	}
	
	/**
	 * Walks PATTERN_STRING matches over displayContent and pairs the i-th match with ids.get(i),
	 * so both sides must list words in the same order.
	 */
	public void buildClickableSpan(final boolean transColor) {
        int index = 0;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(displayContent);
        Pattern pattern = Pattern.compile(ReadPattern.PATTERN_STRING);
        Matcher matcher = pattern.matcher(displayContent);
        while (matcher.find()) {
            // Returning here also skips the size spans and the setText below, so the text view
            // keeps whatever it showed before.
            if (ids.size() == 0 || index >= ids.size()) {
                return;
            }
            Long id = ids.get(index++);
            if (id != -1) {
                // Without cached mud data there is no word map, and the word stays plain text.
                final MudWordDTO data = mudDTO == null ? null : mudDTO.getWordMap().get(id);
                ClickableSpan cs;
                if (data != null) {
                    cs = new AnswerClickableSpan(data);
                    ssb.setSpan(cs, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // No span or color is set, but index has already advanced, so the later
                    // matches stay paired with the right ids.
                    continue;
                }
                // 如果点到的单词，则该单词显示为黄色
                if (selectedId != null && selectedId.longValue() == id.longValue()) {

                    // The selected word is drawn in opaque orange.
                    ssb.setSpan(new ForegroundColorSpan(0xffff9c00), matcher.start(),
                                matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 需要显示过渡动画效果
				if (transColor) {
					final int start = matcher.start();
					final int end = matcher.end();
					
					final String word = matcher.group(0);
					final String translation = data.getTranslation();

					// The animated values have no alpha byte, and their red byte is ff throughout,
					// so toHexString gives six digits: the first frame yields #FFff9c00 for the
					// word and #88ff9c00 for its translation, and the last yields #FFffffff.
					ValueAnimator colorAnimation = ValueAnimator.ofObject(
							new ArgbEvaluator(), 0xff9c00, 0xffffff);
					
					colorAnimation
							.addUpdateListener((new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animator) {
									int colorWord = 0;
									// If the matched text ends with the translation, the word part
									// and the translation part are colored separately.
									if (word.endsWith(translation)) {// 带翻译，单词及翻译颜色渐变白色
										colorWord = Color.parseColor("#FF"
												+ Integer.toHexString((Integer) animator
														.getAnimatedValue()));
										ssb.setSpan(new ForegroundColorSpan(colorWord),
												start, end - translation.length(),
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										// The translation fades on a 0x88 alpha, so it stays
										// dimmer than the word.
										int colorTrans = Color.parseColor("#88"
												+ Integer.toHexString((Integer) animator
														.getAnimatedValue()));
										ssb.setSpan(new ForegroundColorSpan(colorTrans),
												end - translation.length(), end,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else {// 不带翻译，单词颜色渐变白色
										colorWord = Color.parseColor("#FF"
												+ Integer.toHexString((Integer) animator
														.getAnimatedValue()));
										ssb.setSpan(new ForegroundColorSpan(colorWord),
												start, end,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									}
									// Every frame adds new spans to the same builder and sets the
									// text again.
									txtOpion.setText(ssb);

								}
							}));
					colorAnimation.setDuration(500);
					colorAnimation.start();
				}
                } else {// 判断该单词是否需要翻译
                    if (translateWordIds.contains(id)) {
                        // 单词翻译字体为白色

                        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), matcher.start(),
                                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        
        // 翻译字体变大
        pattern = Pattern.compile(ReadPattern.PATTERN_STRING_TRANSLATION);
        matcher = pattern.matcher(displayContent);
        while (matcher.find()) {
            // AbsoluteSizeSpan with an int size is in pixels, so translations get 30px text.
            ssb.setSpan(new AbsoluteSizeSpan(30), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtOpion.setText(ssb);
    }
	
	/**
	 * Holds the word data for one clickable word and reports presses on it through the callback.
	 */
	class AnswerClickableSpan extends TouchableSpan {

        private MudWordDTO wordData;

        public AnswerClickableSpan() {
        	
        }
        
        public AnswerClickableSpan(MudWordDTO wordData) {
            this.wordData = wordData;
        }

        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Clickable words are drawn without the default link underline.
            ds.setUnderlineText(false);
        }

        /**
         * A press reports the word with false; a release reports it with true only when this word
         * is the selected one, matching the two transColor modes of refresh.
         */
        public void onActionUp(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    if (cb != null) {
                        cb.wordsClickHandler(wordData, false);
                    }
                    break;

                }
                case MotionEvent.ACTION_UP: {

                	if(selectedId!=null&&selectedId.longValue()==wordData.getId().longValue()){
                		if (cb != null) {
                            cb.wordsClickHandler(wordData, true);
                        }
                	}
                    break;
                }
            }
        }
    }
	
	/**
	 * Implemented by the host to handle taps on the whole option and on single words.
	 */
	public interface CallbackOption {
		
		public void optionClickHandler(MudOptionDTO dto);
		public void wordsClickHandler(IWord wordData, boolean transColor);
	}
	
	/**
	 * Gives callers the text view that holds the spanned option text.
	 */
	public TextView getTxt(){
		return txtOpion;
	}
	
}
