/*
 * Shows the end-of-game card for the first mud entry held in GlobalRes: a win or fail header and
 * background, a result text whose words can be tapped, and share and play-again buttons that
 * report to the host callback. The constructor stores the text, callback and container, and show()
 * places the card in that container. onCreateView then builds state in a fixed order: the header,
 * the set of word ids to translate taken from the entry's clicked words, the text from
 * TranslationParser for those ids, and the spans over that text. A tap on a word goes through
 * AnswerClickableSpan to refresh, which updates both word sets and rebuilds text and spans.
 */
package com.norritia.english.game.mud.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.view.read.component.TranslationParser;
import com.norritia.english.view.read.component.TranslationParser.TransWord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class DialogMudEndFragment extends Fragment implements OnClickListener{

    private TextView resultContent;
    private ImageView endTitleEn;
    private TextView endTitleCh;
    private RelativeLayout endBg;
    private ImageView btnShare;
    private ImageView btnAgain;
    private LinearLayout mudShadow;

    private CallBackDialogConfirm callback;

    /**
     * Static, so every instance shares the container passed to the most recent constructor call;
     * show() replaces into this view's id.
     */
    private static ViewGroup vg;
    private boolean isSuccess = false;
    private MudDTO mudDTO;

    private String text ;
    private TranslationParser tpEnd;
    private String simpleText;
    /**
     * Id of the word last chosen for translation, painted orange; null when no word is selected.
     */
    private Long selectedId;
    private Set<IWord> notPassWords;
    /**
     * Ids of the words whose translation is shown in the text; refresh keeps it in step with
     * notPassWords.
     */
    private Set<Long> translateWordIds;

    public DialogMudEndFragment(){

    }

    /**
     * success 1 means a win; 0 and any other value leave isSuccess false. The global list of mud
     * DTOs must hold at least one entry, as its first is read here and again in bindingDatas.
     */
    public DialogMudEndFragment(CallBackDialogConfirm callback,ViewGroup vg,String text,int success){
        this.callback = callback;
        this.text = text;
        DialogMudEndFragment.vg = vg;
        mudDTO = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);
        if(success == 0){
            isSuccess = false;
        }else if (success == 1){
            isSuccess = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-created by the system (no-argument constructor) without its result and host callback,
        // which cannot be rebuilt: the card takes itself off, and the story shows.
        if (callback == null) {
            getFragmentManager().popBackStack();
            return null;
        }
        View v = inflater.inflate(R.layout.component_mud_end, null);
        mudShadow = (LinearLayout) v.findViewById(R.id.mudShadow);
        mudShadow.setOnClickListener(this);
        resultContent = (TextView) v.findViewById(R.id.resultContent);
        endTitleEn = (ImageView) v.findViewById(R.id.endTitleEn);
        endTitleCh = (TextView) v.findViewById(R.id.endTitleCh);
        endBg = (RelativeLayout) v.findViewById(R.id.endBg);
        btnShare = (ImageView) v.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        btnAgain = (ImageView) v.findViewById(R.id.btnAgain);
        btnAgain.setOnClickListener(this);

        refreshView();

        bindingDatas();

        // putAll into a Map<Long, IWord> compiles because MudWordDTO is an IWord; the parser gets
        // a map of its own rather than the DTO's.
        Map<Long, IWord> maps = new HashMap<Long, IWord>();
        maps.putAll(mudDTO.getWordMap());
        tpEnd = new TranslationParser(text, maps);
        // Must run after bindingDatas, which fills translateWordIds, and before
        // buildClickableSpan, which seeds its builder with simpleText.
        simpleText = tpEnd.getTranslation(translateWordIds);
        buildClickableSpan(resultContent, false,
                tpEnd.getTranslationList());

        resultContent.setMovementMethod(TouchableMovementMethod
                .getInstance());
        // White is the base for plain text; words keep the colours set by their spans.
        resultContent.setTextColor(Color.WHITE);

        return v;
    }

    /**
     * Picks the background, the English title image and the Chinese title text by isSuccess; needs
     * the views found in onCreateView.
     */
    private void refreshView(){
        if(isSuccess){
            endBg.setBackgroundResource(R.drawable.bg_mud_end_repeat_win);
            endTitleEn.setBackgroundResource(R.drawable.mud_end_win);
            endTitleCh.setText("你成功了");
        }else{
            endBg.setBackgroundResource(R.drawable.bg_mud_end_repeat_fail);
            endTitleEn.setBackgroundResource(R.drawable.mud_end_fail);
            endTitleCh.setText("你失败了");
        }
    }

    //将这个fragment替换到一个显示位置上
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The back stack entry is what lets onCreateView pop the card; commitAllowingStateLoss
        // lets show run even after the host's state was saved, at the cost of the change possibly
        // not surviving a restore.
        ft.replace(vg.getId(), this);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    //隐藏fragment
    public void hide(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        // A plain commit throws IllegalStateException if called after the host's state was saved.
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface CallBackDialogConfirm {
        public void onKeyBack();

        public void onShare();

        public void onSubmit();
    }

    @Override
    public void onClick(View v) {
        if(callback != null){
            switch (v.getId()){
                // The shadow and the share button both fall through to onShare; with no callback
                // every click is ignored.
                case R.id.mudShadow:
                case R.id.btnShare:
                    callback.onShare();
                    break;
                case R.id.btnAgain:
                    callback.onSubmit();
                    break;
            }
        }
    }

    private void bindingDatas() {

// 不掌握单词
        notPassWords = GlobalRes.getInstance().getBeans()
                .getMudDatas().getDtos().get(0).getClickedWords();

        translateWordIds = new HashSet<Long>();
        // Null entries are skipped and equal ids collapse, so the set holds each word id once.
        for (IWord word : notPassWords) {
            if (word != null) {
                translateWordIds.add(word.getId());
            }
        }
    }

    public void buildClickableSpan(View v, boolean transColor,
                                   List<TransWord> translations) {
        final TextView tv = (TextView) v;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(
                simpleText);

        for (int i = 0; i < translations.size(); i++) {
            final TransWord trans = translations.get(i);
            int start = trans.getStartIndex();
            int end = trans.getEndIndex();

            final Long id = trans.getId();
            // -1 marks a piece of text with no word behind it, which gets no span; ids missing
            // from the entry's word map are skipped as well.
            if (id != -1l) {
				// 构建可点击文字
				Map<Long, MudWordDTO> wordDataMap = mudDTO.getWordMap();

				final MudWordDTO data = wordDataMap.get(id);

				if (data == null) {
					continue;
				}

				ClickableSpan cs = new AnswerClickableSpan(data);
				ssb.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The selected word is orange. With transColor, which only a release passes, it
                // then fades to white over 500 ms, each frame re-setting the spans and the text.
                if(selectedId != null && selectedId.longValue() == id.longValue()){
                    ssb.setSpan(new ForegroundColorSpan(
                                    0xFFFF9C00), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if(transColor){

                        final int wordStart = start;
                        final int wordEnd = end;
                        final String word = trans.getTranslation();
                        final String translation = data.getTranslation();
                        // colours carry no alpha byte; it is prefixed when parsing
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF9C00, 0xFFFFFF);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                // When the span text ends with the DTO translation, that tail is
                                // the translation: for a span 10 to 20 and a 4-character
                                // translation, 10 to 16 gets the opaque colour and 16 to 20 the
                                // same colour at alpha 0x88. At the first frame 0xFF9C00 becomes
                                // "ff9c00", so the word is #FFff9c00 and the translation
                                // #88ff9c00.
                                if(word.endsWith(translation)){
                                    int colorWord = Color.parseColor("#FF" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorWord), wordStart, wordEnd - translation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int colorTrans = Color.parseColor("#88" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorTrans), wordEnd - translation.length(), wordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else{
                                    int colorWord = Color.parseColor("#FF" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorWord), wordStart, wordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                tv.setText(ssb);
                            }
                        });
                        colorAnimation.setDuration(500);
                        colorAnimation.start();
                    }
                }else if (translateWordIds.contains(id)) {
                    if(selectedId != null && selectedId.longValue() == id.longValue()){
                        ssb.setSpan(new ForegroundColorSpan(
                                        0xFFFF9C00), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        ssb.setSpan(new ForegroundColorSpan(
                                        0xFF5CBCB3), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

					// For a phrase (flag 1) the last characters, as many as the DTO translation
					// has, are set to 30 px.
					if(trans.getPhraseFlag() == 1){
						ssb.setSpan(new AbsoluteSizeSpan(30),
								end - data.getTranslation().length(), end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
            }

        }
        // Sets the finished text once; an animation started above keeps re-setting the same
        // builder afterwards.
        tv.setText(ssb);
    }

    /**
     * Marks one word in the result text. Taps are handled in onActionUp, so onClick does nothing,
     * and the word is drawn white without an underline.
     */
    class AnswerClickableSpan extends TouchableSpan {
        private MudWordDTO wordData;

        public AnswerClickableSpan() {

        }

        public AnswerClickableSpan(MudWordDTO wordData) {
            this.wordData = wordData;

        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false); // 去掉下划线
        }

        @Override
        public void onActionUp(View view, MotionEvent event) {
            // Reacts to both press and release. Tapping an untranslated word selects and
            // translates it on ACTION_DOWN, and on ACTION_UP, that word now being selected,
            // replays the spans with the fade. Tapping a translated word removes its translation
            // and clears the selection on ACTION_DOWN, so the release then matches nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    refresh(wordData, false);
                    break;
                case MotionEvent.ACTION_UP:
                    if(selectedId != null && selectedId.longValue() == wordData.getId().longValue()){
                        refresh(wordData, true);
                    }

                    break;
            }
        }
    }

    private void refresh(MudWordDTO wordData, boolean transColor) {
        // A press toggles the word (a release only repaints it): a translated word loses its translation and the
        // selection, an untranslated one gains both. notPassWords is the shared game DTO set, so this changes it
        // for other readers too.
        if (!transColor && translateWordIds.contains(wordData.getId())) {
            translateWordIds.remove(wordData.getId());
            if (notPassWords.contains(wordData)) {
                notPassWords.remove(wordData);
            }
            selectedId = null;
        } else if (!transColor) {
            selectedId = wordData.getId();
            if (!notPassWords.contains(wordData)) {
                notPassWords.add(wordData);
            }
            translateWordIds.add(wordData.getId());
        }

        // The parser's list is read only after the text is recomputed, because the span indices
        // must point into the new simpleText.
        simpleText = tpEnd.getTranslation(translateWordIds);

        buildClickableSpan(resultContent,transColor, tpEnd.getTranslationList());
    }


}
