/*
 * Builds one lettered free-text answer row. The zero-based position gives the letter used in the
 * title and in the input hint, and the result icon starts hidden. Each focus change shows a toast
 * with the typed text, and each edit writes debug log lines. The callback passed in is kept in a
 * field.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.support.debug.DebugPrinter;
import com.norritia.english.view.component.EditTextWidthTips;

public class ReadSimpleOverseasEdit extends LinearLayout {

	private EditTextWidthTips editAnswer;
	private TextView answerTitle;
	private ImageView answerIcon;
	private ImageView pencilIcon;
	
	private CallbackAnswerCheck callback;
	
	public interface CallbackAnswerCheck{
		public void afterCheck(boolean isRight);
		public void finishInsert(String content);
	}
	
	public ReadSimpleOverseasEdit(Context context,int questionPosition,int position,CallbackAnswerCheck callback) {
		super(context);
		this.callback = callback;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mineView = (LinearLayout) layoutInflater.inflate(R.layout.item_read_overseas_answer, this);
		// Turns the zero-based position into a capital letter: 0 + 1 + 64 = 65 gives 'A' and 1
		// gives 'B'. Positions of 26 or more run past 'Z' into other characters.
		char letter = (char)(position + 1 + 64);
		//初始化答案选项的标号
		answerTitle = (TextView) mineView.findViewById(R.id.answerTitle);
		answerTitle.setText(letter + ". ");
		//初始化答案文本框
		editAnswer = (EditTextWidthTips) mineView.findViewById(R.id.editAnswer);
		editAnswer.setTextColor(this.getResources().getColor(R.color.grey));
		editAnswer.setText("");
	    //初始化答案的结果图标
		answerIcon =(ImageView) mineView.findViewById(R.id.answerIcon);
		// INVISIBLE keeps the icon's place in the row while it is hidden.
		answerIcon.setVisibility(View.INVISIBLE);
		pencilIcon =(ImageView) mineView.findViewById(R.id.pencilIcon);
		
		//设置文本框的提示文字
		editAnswer.setHint("type in the " + letter + " answer");
		// ARGB grey with alpha 0x33 out of 0xFF, about 20% opaque, so the hint stays faint beside
		// typed text.
		editAnswer.setHintTextColor(0x33808080);
		// This runs on both gaining and losing focus, so answerCheck shows its toast each time the
		// field is entered and each time it is left.
		editAnswer.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				answerCheck(editAnswer.getText().toString());
			}
		});
		// Each keystroke writes three debug lines, one per callback, not toasts over the form.
		editAnswer.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				DebugPrinter.e("on"+s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				DebugPrinter.e("before"+s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				DebugPrinter.e("after"+s.toString());
			}
			
		});
	}
	
	/**
	 * 根据选项的类型，选择输入框和选项的标号的显示模式
	 * @param isfullAnswer 是否是连接符的题型
	 */
	private void initEditType(boolean isfullAnswer){
		//如果是连接符模式
		if (isfullAnswer) {
			// Both branches hide the letter title and show the pencil icon, so the row looks the
			// same for either flag value.
			answerTitle.setVisibility(View.INVISIBLE);
			pencilIcon.setVisibility(View.VISIBLE);
		} else {
			answerTitle.setVisibility(View.INVISIBLE);
			pencilIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows a long toast made of a fixed prefix followed by the field's current text.
	 */
	private void answerCheck(String string){
		Toast.makeText(getContext(), "检查答案"+string, Toast.LENGTH_LONG).show();
	}

}
