package com.norritia.english.view.fbk.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 填空题输入答案
 */
public class DialogFBK extends DialogFragment implements View.OnClickListener {

	private String answer;
	private CallBackDialogFBK callback;
	private EditText edtAnswer;

	public DialogFBK() {
	}

	public DialogFBK(String answer, CallBackDialogFBK callback) {
		this.answer = answer;
		this.callback = callback;
		setStyle(STYLE_NO_TITLE, 0);
	}

	/**
	 * The isAdded guard prevents a double add. Committing with state loss allows showing after the
	 * activity has saved its state.
	 */
	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			fragmentManager.beginTransaction().add(this, "dialogFBK").commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fbk, container, false);
		edtAnswer = (EditText) v.findViewById(R.id.edtAnswer);
		// A null answer leaves the field empty.
		if (answer != null) {
			edtAnswer.setText(answer);
		}
		v.findViewById(R.id.txtOk).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The callback is optional. The text goes out untrimmed, and the dialog does not close
		// itself.
		if (callback != null) {
			callback.notice(edtAnswer.getText().toString());
		}
	}

	public interface CallBackDialogFBK {
		void notice(String msg);
	}
}
