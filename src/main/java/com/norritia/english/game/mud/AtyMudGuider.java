/*
 * Runs a scripted walkthrough of the adventure screen. initData builds a fixed three-question
 * MudDTO, shows the first question, then on the first pre-draw of the title text creates a
 * MudShadowMask whose callbacks drive every later step. Those callbacks share currentQuestion,
 * mask, textHeight and the first child of optionContainer: next moves through the question list,
 * and transAnimation fades the old content out and rebinds the new one. finishGuide marks the
 * guide done, reloads adventure data and opens the list screen. The mask must exist before
 * transAnimation runs, because transAnimation begins with mask.hideMask().
 */
package com.norritia.english.game.mud;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.component.MudOption;
import com.norritia.english.game.mud.component.MudShadowMask;
import com.norritia.english.game.mud.component.MudShadowMask.MaskCallBack;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudDTO.MudDisplayMode;
import com.norritia.english.game.mud.entity.MudOptionDTO;
import com.norritia.english.game.mud.entity.MudQuestionDTO;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.network.settings.TaskReqMudGuide;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.SoundPoolMgr;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.AbstractAppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 冒险引导
 */
public class AtyMudGuider extends AbstractAppActivity implements View.OnClickListener {

	private TextView btnContinue;			//下一步
	private LinearLayout optionContainer;
	/**
	 * The question now on screen; next() moves it by its index in mudDTO's list, and every binding
	 * reads its content, id and options.
	 */
	private MudQuestionDTO currentQuestion;
	private ImageView titleImg;				//顶部图片
	private TextView txtTitle;				//内容
	private LinearLayout txtContent;		//动画
	private TextView txtBarTitle;			//冒险标题
	private LinearLayout btnReplayBg;		//重新播放
	private ImageView questionImg;			//插图
	private LinearLayout mainContainer;		//填充容器
	/**
	 * Copied from mudDTO in bindData; transAnimation uses it to choose what fades and which
	 * background image to set.
	 */
	private MudDisplayMode displayMode;
	private MudDTO mudDTO;
	/**
	 * Stays null until the first pre-draw of txtTitle creates it; the callbacks and transAnimation
	 * dereference it without checks.
	 */
	private MudShadowMask mask;				//引导蒙层
	/**
	 * Refreshed on every pre-draw pass and passed as the y value of most mask locations.
	 */
	private int textHeight;					//文字内容区域的高度(px)
	/** 冒险结尾展示 */
	private View endView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		txtTitle = null;
	}

	@Override
	public void onClick(View v) {
		// Only btnBack is handled; btnContinue and btnOld also register this listener, but their
		// ids match no case, so their clicks do nothing here.
		switch(v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_mud_guide);
		
		txtBarTitle = (TextView)findViewById(R.id.txtBarTitle);
		btnContinue = (TextView)findViewById(R.id.btnContinue);
		optionContainer = (LinearLayout)findViewById(R.id.optionContainer);
		mainContainer = (LinearLayout)findViewById(R.id.mainContainer);
		titleImg = (ImageView)findViewById(R.id.titleImg);
		// The starting background image; transAnimation later swaps it by question id.
		titleImg.setBackgroundResource(R.drawable.bg_mud_guide_0);
		
		//结尾处内容
		endView = LayoutInflater.from(this).inflate(R.layout.component_mud_end, null);
		((ViewGroup)mainContainer.getParent()).addView(endView);
		// The end view sits in mainContainer's parent with a fixed result text and stays hidden
		// until onOptionClick.
		endView.setVisibility(View.INVISIBLE);
		String finalResult = "You try to ask about her background, and finally succeed.";
		((TextView)endView.findViewById(R.id.resultContent)).setText(finalResult);
		
		btnReplayBg = (LinearLayout)findViewById(R.id.btnReplayBg);
		btnReplayBg.setVisibility(View.INVISIBLE);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTextSize(16);
		txtContent = (LinearLayout)findViewById(R.id.txtContent);
		ImageView titleShadow = (ImageView)findViewById(R.id.titleShadow);
		
		//梦界返回首道题 作为梦界引导模拟数据
		MudResult result = initMudGuideDatas();
		
		// initMudGuideDatas always returns one MudDTO, so this sizing block runs on every start.
		if(result != null && result.getDtos().size() > 0) {
			int margin = DensityUtils.dip2px(this, 20);
			int shadowMargin = DensityUtils.dip2px(this, 2);
			// The image width is the screen width minus both side margins, and its height keeps
			// the heightRule:widthRule ratio. For example, at 1080 px and density 3, margin is 60,
			// width is 960, and height is 960*353/535 = 633 after integer division.
			int width = AppInfo.getScreenWidth() - margin * 2;
			int widthRule = 535;
			int heightRule = 353;
			// A MudDTO with id 2 uses 10 dp margins and a 607:343 ratio instead.
			switch(result.getDtos().get(0).getId()) {
			case 2:
				//要根据模板样式大小来做
				margin  = DensityUtils.dip2px(this, 10);
				width = AppInfo.getScreenWidth() - margin * 2;
				widthRule = 607;
				heightRule = 343;
				break;
			}
			ViewUtils.setFrameMargins(titleImg,width, width * heightRule / widthRule, margin, margin, margin, shadowMargin);
			// The shadow view is shadowMargin larger in both dimensions and shifted down by the
			// same amount, so it shows as an edge behind titleImg.
			ViewUtils.setFrameMargins(titleShadow, width + shadowMargin, width * heightRule / widthRule + shadowMargin, margin , margin, margin + shadowMargin, 0);
		}
		bindData();
		//绑定数据之后会改变题的字号
		ViewTreeObserver vto = txtTitle.getViewTreeObserver();
		// The mask needs txtTitle's laid-out height, so it is created in a pre-draw listener
		// rather than directly. The pass that creates it returns false, which cancels that frame.
		// The listener is never removed, so later passes return true and only refresh textHeight.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		    @Override
		    public boolean onPreDraw() {
		    	textHeight = txtTitle.getHeight();
		    	if(mask == null) {
		    		mask = new MudShadowMask(new MaskCallBack() {
			    		@Override
			    		public void transWord(String word) {
			    			// The params are the leading 1 described beside them, the word and its
			    			// translation; the word's position comes from focusWord.
			    			Object[] paramWords = {1, word, "猴子"};	//第一个1 表示没有翻译中文的引导
		    				Integer[] location = focusWord(word);
			    			// After the mask changes state, translateWord inserts the translation
			    			// into the title text.
			    			mask.changeState(MudShadowMask.MaskState.translatedWord, location, paramWords);
			    			//替换中文
			    			translateWord(word, "猴子", false);
			    		}
			    		@Override
			    		public void transOption(int pos) {
			    			// In these locations x is left null and y is the measured text height.
			    			Integer[] location = {null, textHeight};
			    			Object[] params = {1, null, null};	//第一个1 表示没有翻译中文的引导
				   			// Only option 0 is touched. This requires initArticleView to have
				   			// already added options, which in this data happens only for the last
				   			// question.
				   			MudOption mudOption = (MudOption)optionContainer.getChildAt(0);
				   			mudOption.findViewById(R.id.optionType).setVisibility(View.VISIBLE);		//序号显示
				   			mudOption.findViewById(R.id.btnPlay).setVisibility(View.INVISIBLE);
				   			mudOption.findViewById(R.id.txtOpion).setVisibility(View.INVISIBLE);
			   				mask.changeState(MudShadowMask.MaskState.btnOption, location, params);
			    		}
			    		
			    		@Override
			    		public void revertTransWord(String word) {
			    			// Restores the untranslated text and moves the mask back to its btn
			    			// state.
			    			Object[] paramWords = {false, null, null};
			    			translateWord(word, "猴子", true);
			    			Integer[] location = {null, textHeight};
			    			mask.changeState(MudShadowMask.MaskState.btn, location, paramWords);
			    		}
			    		
			    		@Override
			    		public void playAudio(int pos) {
			    			// The completion listener is empty; the guide sound from SoundPoolMgr
			    			// is started right after.
			    			MediaPlayerMgr.getInstance().playMp("", new MediaPlayerMgr.OnCompletionListener() {
								@Override
								public void onCompletion() {
								}
							}); 		
			    			SoundPoolMgr.getInstance().playMudGuideOption1();
			    			Integer[] location = {null, textHeight};
			    			Object[] params = {1, null, null}; 	//第一个1 表示没有翻译中文的引导
							mask.changeState(MudShadowMask.MaskState.btnTrans, location, params);
							MudOption mudOption = (MudOption)optionContainer.getChildAt(0);
							mudOption.findViewById(R.id.optionType).setVisibility(View.INVISIBLE);		//序号隐藏
			    		}
			    		
			    		@Override
			    		public void onOptionClick(int pos) {
			    			// Shows the ending over the content and reveals option 0's mudOption
			    			// view.
			    			endView.setVisibility(View.VISIBLE);
			    			MudOption mudOption = (MudOption)optionContainer.getChildAt(0);
			    			mudOption.findViewById(R.id.mudOption).setVisibility(View.VISIBLE);
			    		}
			    		
			    		@Override
			    		public void next() {
			    			// Stops at the last question. indexOf needs currentQuestion to be an
			    			// element of the list, which bindData and this method ensure. For
			    			// example, from index 0 of 3, index 1 becomes current and fades in
			    			// through transAnimation(false).
			    			if(mudDTO.getQuestions().indexOf(currentQuestion) == mudDTO.getQuestions().size() - 1) {
			    				return;
			    			}
			    			MudQuestionDTO question = mudDTO.getQuestions().get(mudDTO.getQuestions().indexOf(currentQuestion) + 1);
			    			if(question != null){
			    				currentQuestion = question;
			    				transAnimation(false);
			    			}
			    		}
			    		
			    		@Override
			    		public void playBg() {
			    			btnReplayBg.setVisibility(View.VISIBLE);
			    			SoundPoolMgr.getInstance().playMudGuideQuestion();
			    			// The params are the measured pixel width of the word, the word and
			    			// its translation, with the word located in the current question's
			    			// content.
			    			Object[] word = {getTextWidth("monkey"), "monkey", "猴子"};
			    			Integer[] location = focusWord("monkey");
			    			mask.changeState(MudShadowMask.MaskState.word, location, word);
			    		}
			    		
			    		@Override
			    		public void finishGuide() {
			    			// Sets the guide-done flag locally and sends TaskReqMudGuide. It
			    			// clears cached adventure data so TaskReqMudRes reloads it. Only a
			    			// true result opens AtyMudList and finishes this screen; on false or
			    			// null, loading is hidden and the screen stays.
			    			GlobalRes.getInstance().getBeans().getLoginData().getSettingsData().setMudType(true);
			    			new TaskReqMudGuide(0, null);
			    			showLoading();
			    			GlobalRes.getInstance().getBeans().setMudDatas(null);
			    			new TaskReqMudRes(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			    				@Override
			    				public void onProgressUpdate(int type, Void[] values) {
			    				}
			    				
			    				@Override
			    				public void refreshView(int type, Boolean result) {
			    					hideLoading();
			    					if (result != null && result) {
			    						AtyMudList.startAty(AtyMudGuider.this);
			    						finish();
									}
			    				}
			    			});
			    		}
			    		
			    		@Override
			    		public void afterOptionTranslated() {
			    			// Hides option 0's mudOption view again and shows its option text once
			    			// the translation step is over.
			    			MudOption option = (MudOption)optionContainer.getChildAt(0);
			    			option.findViewById(R.id.mudOption).setVisibility(View.INVISIBLE);
			    			option.findViewById(R.id.txtOpion).setVisibility(View.VISIBLE);
			    		}
			    	}, (ViewGroup)mainContainer.getParent(), textHeight);
		    		// The mask is shown as a fragment over mainContainer's parent.
		    		mask.show(getSupportFragmentManager());
		    		return false;
		    	}
		    	return true;
		    }
		});
	}
	
	/**
	 * 模拟梦界返回数据
	 * @return
	 */
	private MudResult initMudGuideDatas() {
		// Builds three questions with ids 1, 2 and 3, chained by nextQuestionId, and only id 3
		// gets options. next() advances by list order, not by nextQuestionId.
		mudDTO = new MudDTO();
		mudDTO.setDisplayMode(MudDisplayMode.background);
		List<MudQuestionDTO> dtos = new ArrayList<MudQuestionDTO>();
		//question 0 引导
		MudQuestionDTO qdto0 = new MudQuestionDTO();
		qdto0.setId(1L);
		qdto0.setNextQuestionId(2L);
		qdto0.setContent("孙悟空三打白骨精的故事你一定听过，孙悟空一而再，再而三地为唐僧打跑妖怪，结果却被唐僧驱逐，你是否曾为他扼腕叹息？现在，剧情由你来定！如果你是美猴王孙悟空，面对披着人皮的妖怪，你会选择怎么做？不同的选择导致不同的结局，成功的结局不止一个，赶快开始吧！");
		MudQuestionDTO qdto1 = new MudQuestionDTO();
		qdto1.setId(2L);
		qdto1.setNextQuestionId(3L);
		qdto1.setContent("Now you are monkey king and your job is to protect your Shifu.");
		//题目，有两个选项
		MudQuestionDTO qdto2 = new MudQuestionDTO();
		qdto2.setContent("If a beautiful woman comes to you, what will you do?");
		qdto2.setId(3L);
		qdto2.setNextQuestionId(null);
		List<MudOptionDTO> options = new ArrayList<MudOptionDTO>();
		MudOptionDTO option0 = new MudOptionDTO();
		option0.setContent("1.Kill her.");
		option0.setContent("Talk to her.");
		option0.setResultContent("Your Shifu is very angry with you, so he punishes you.");
		option0.setResult(0);
		option0.setSound("test.mp3");
		options.add(option0);
		MudOptionDTO option1 = new MudOptionDTO();
		option1.setContent("2.Talk to her.");
		option1.setContent("Kill her.");
		option1.setResultContent("You try to ask about her background, but she lies.");
		option1.setResult(1);
		option1.setSound("test.mp3");
		options.add(option1);
		qdto2.setOptions(options);
		dtos.add(qdto0);
		dtos.add(qdto1);
		dtos.add(qdto2);
		mudDTO.setQuestions(dtos);
		MudResult result = new MudResult();
		List<MudDTO> mudDTOs = new ArrayList<MudDTO>();
		mudDTOs.add(mudDTO);
		result.setDtos(mudDTOs);
		return result;
	}
	
	/**
	 * 绑定所有显示数据
	 */
	private void bindData() {
		// Clears words clicked on earlier passes and binds question 0 along with the bar title and
		// buttons.
		mudDTO.getClickedWords().clear();
		currentQuestion = mudDTO.getQuestions().get(0);
		displayMode = mudDTO.getDisplayMode();
		txtBarTitle.setText(mudDTO.getTitle());
		txtTitle.setText(currentQuestion.getContent());
		txtTitle.setTextSize(16);
		btnContinue.setVisibility(View.VISIBLE);
		btnContinue.setBackgroundResource(R.drawable.btn_continue_mud);
		btnContinue.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOld).setOnClickListener(this);		//梦界旧版
		findViewById(R.id.btnOld).setVisibility(View.VISIBLE);
		initArticleView();
	}
	/**
	 * 替换翻译
	 */
	private void translateWord(String word, String translation, boolean revert) {
		// The revert path removes word+translation and leaves only word. The other path instead
		// inserts the translation after every occurrence of word. Both start from the unchanged
		// question content, so repeated calls never stack translations.
		String content = currentQuestion.getContent().replace(word + translation, word);
		if(!revert) {
			content = currentQuestion.getContent().replace(word,  word + translation);	
			String[] letters = (word + translation).split("");
			// The pattern is one non-letter, then each character of word+translation as its own
			// class, then one whitespace. The empty-element check skips any empty piece that
			// split("") produces.
			StringBuffer buffer = new StringBuffer("[^a-zA-z]");
			for(int i = 0; i < letters.length; i++){
				if(!TextUtils.isEmpty(letters[i]))
					buffer.append("[" + letters[i] + "]");
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(content);
			buffer.append("[\\s]");
			Pattern pattern = Pattern.compile(buffer.toString());
			Matcher matcher = pattern.matcher(content);
			if(matcher.find()) {
				// Only the first match is colored transparent. The text keeps its space in the
				// layout but cannot be seen; with no match, the plain content is shown.
				ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), matcher.start(),  matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
				txtTitle.setText(ssb);
				return;
			}
		}
		txtTitle.setText(content);
	}
	/**
	 * 题目、选项渐变换出
	 * to 下一题等操作
	 * @param isFirst 是否为第一题
	 */
	private void transAnimation(final boolean isFirst) {
		// The mask is hidden first, then the text block fades out over 500 ms. Options, and in
		// illustration mode the illustration, fade out in parallel once this animation starts.
		mask.hideMask();
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
				fadeAnim.setDuration(500);
				optionContainer.startAnimation(fadeAnim);	//选项淡出
				if (displayMode.equals(MudDisplayMode.illustration)) {
					questionImg.startAnimation(fadeAnim);	//插图淡出
				}
			}
			
			 @Override
	        public void onAnimationRepeat(Animation animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	// The new question is bound only after the fade ends, so the old content stays
	        	// visible while it fades.
	        	initArticleView();
	        	
	    		txtTitle.setText(currentQuestion.getContent());
				if (!displayMode.equals(MudDisplayMode.illustration)) {
					if (displayMode.equals(MudDisplayMode.background)) {
						// Background mode picks the image by id: 1 gives image 1, 2 gives image 2,
						// and any other id gives image 3.
						if(currentQuestion.getId() == 1L) {
							titleImg.setBackgroundResource(R.drawable.bg_mud_guide_1);
						} else {
							if(currentQuestion.getId() == 2L) {
								titleImg.setBackgroundResource(R.drawable.bg_mud_guide_2);
							} else {
								titleImg.setBackgroundResource(R.drawable.bg_mud_guide_3);
							}
						}
					}
				}
				// The continue button is shown only for questions without options.
				btnContinue.setVisibility(currentQuestion.getOptions().size() > 0 ? View.GONE : View.VISIBLE);
				
				if (!isFirst) {
					btnContinue.setBackgroundResource(R.drawable.btn_next_mud);
					txtTitle.setTextSize(16);
					txtTitle.setGravity(Gravity.LEFT);
					btnReplayBg.setVisibility(View.VISIBLE);
				}
				SoundPoolMgr.getInstance().playMudGuideQuestion();		//播放题目音效
				// For id 2 the mask moves to the replay button and the question sound plays a
				// second time. For id 3 the mask moves to the audio button and the second question
				// sound plays.
				if(currentQuestion.getId() == 2) {
					//重新播放按钮
					Integer[] location = {null, textHeight};
					btnReplayBg.setVisibility(View.INVISIBLE);
					mask.changeState(MudShadowMask.MaskState.bgRePlayBtn, location, null);
					//播放音效
					SoundPoolMgr.getInstance().playMudGuideQuestion();	
				} else if (currentQuestion.getId() == 3) {
					Integer[] location = {null, textHeight};
	    			Object[] params = {1, null, null};	//第一个1 表示没有翻译中文的引导
					mask.changeState(MudShadowMask.MaskState.btnAudio, location, params);
					SoundPoolMgr.getInstance().playMudGuideQuestion2();
				}
	    	}
		});
		txtContent.startAnimation(animation);
		
	}
	
	/**
	 * 初始化选项视图
	 */
	private void initArticleView() {
		//加载选项
		optionContainer.removeAllViews();
		// Each non-null option becomes a MudOption with height 0 and weight 1, so the options
		// split the container height evenly. The margins are raw pixels, not dp.
		for (int i = 0; i < currentQuestion.getOptions().size(); i++) {
			MudOptionDTO optionData = currentQuestion.getOptions().get(i);
			if (optionData != null) {
				MudOption option = new MudOption(this, optionData, i, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				lp.setMargins(10, 10, 10, 10);
				option.setLayoutParams(lp);
				optionContainer.addView(option);
			}
		}
	}
	
	/**
	 * 找出词位置
	 * @param word
	 * @return 词在内容中的位置 {x, y}
	 */
	private Integer[] focusWord(String word) {
		// Returns {0, 0} when the word is not found.
		Integer[] location = {0, 0};
		
		String[] letters = word.split("");
		// This uses the same pattern shape as translateWord: a non-letter, each character of the
		// word, then a whitespace.
		StringBuffer buffer = new StringBuffer("[^a-zA-z]");
		for(int i = 0; i < letters.length; i++){
			if(!TextUtils.isEmpty(letters[i]))
				buffer.append("[" + letters[i] + "]");
		}
		buffer.append("[\\s]");
		String content = currentQuestion.getContent();
		Pattern pattern = Pattern.compile(buffer.toString());
		Matcher matcher = pattern.matcher(content);
		
		//词尾之前文字的宽度
		if(matcher.find()) {
			// x is the pixel width of the content up to the end of the match, including the
			// trailing whitespace, plus 25 dp. For example, a 300 px prefix at density 2 gives
			// 350. y is fixed from the mask's constants plus 10 dp.
			Integer width = getTextWidth(content.subSequence(0, matcher.end()));
			System.out.println(width);
			location[0] = width + DensityUtils.dip2px(this, 25);
			location[1] = DensityUtils.dip2px(this, MudShadowMask.baseMarginTop + MudShadowMask.replayBtnHeight + 10);
		} 
		return location;
	}
	
	/**
	 * 获取字符串字长
	 */
	private int getTextWidth(CharSequence source) {
		// Sets the paint to the title's current text size and returns the truncated measured width
		// of the whole source string.
		TextPaint paint = txtTitle.getPaint();
		paint.setTextSize(txtTitle.getTextSize());
		String[] words = source.toString().split(" ");
		String text = words[0];
		for(int i = 1; i < words.length; i++) {
			if(words[i].length() > text.length()) {
				text = words[i];
			}
		}
		return (int) paint.measureText(source.toString());
	}
	@Override
	protected void onStop() {
		// Stops both audio players so guide sounds do not keep playing after the screen is hidden.
		MediaPlayerMgr.getInstance().stopMp();
		SoundPoolMgr.getInstance().stopSnd();
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, so the hardware back key does nothing; the screen closes only
		// through btnBack or finishGuide.
		return true;
	}
	public static void startAty(Context context) {
		// Launches the guide with no extras; all of its data is built inside initData.
		Intent intent = new Intent(context, AtyMudGuider.class);
		context.startActivity(intent);
	}
}
