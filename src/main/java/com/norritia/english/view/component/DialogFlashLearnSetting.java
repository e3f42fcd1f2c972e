/*
 * A no-title dialog fragment that edits three settings held in the shared GlobalRes beans. The
 * constructor reads the stored time index into type. onCreateView uses it to show the matching
 * option label and sets both switches from the stored on/off flags. The first switch and the three
 * options write their changes straight back to the beans. Switching the first control also tells
 * the host through CallBackTipStudy, and the close button or a cancel tells it too. An instance
 * the system re-creates has no callback, so onCreate closes it at once.
 */
package com.norritia.english.view.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.config.ConfigConstants.Derail;

public class DialogFlashLearnSetting extends DialogFragment1 implements
        View.OnClickListener, ComponentMultiSwitchfl.onSelectedListener {
    /**
     * Host hooks: onStart and onStop fire when the first switch is set on or off; onCancel fires
     * on the close button or when the dialog is cancelled.
     */
    public interface CallBackTipStudy {
        public abstract void onStart();

        public abstract void onStop();

        public abstract void onCancel();
    }

    private ComponentMultiSwitchfl ms1;
    private ComponentMultiSwitchfl ms2;
    private ImageView btnClose;
    private TextView flTime;
    private TextView flFrequency;

    private RelativeLayout rl;
    private RelativeLayout rl1;
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private CallBackTipStudy callback;
    private int position;

    public DialogFlashLearnSetting() {

    }

    /**
     * The only constructor that sets a callback; the no-argument one leaves callback null and type
     * 0, so onCreate dismisses that instance.
     */
    public DialogFlashLearnSetting(CallBackTipStudy callback, int position) {
        this.callback = callback;
        this.position = position;
        setCancelable(true);
        type = GlobalRes.getInstance().getBeans().getFlashLearnTime();
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) it has no callback: it closes, and
        // the screen opens a new one from its word dialog.
        if (callback == null) {
            dismiss();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (isAdded()) {// 避免2次数点击弹出多个dialog
            return;
        }
        // The fragment is added by tag with no container view, because its view lives in the
        // dialog window rather than in the activity layout.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "dialog");
        ft.commitAllowingStateLoss();// 当activity被系统销毁（onSaveInstanceState）时，保证状态保存的稳定性
    }

    /**
     * Window gravity follows the theme, and LEFT is always added. For example,
     * DialogBottomToTopTheme gives BOTTOM|LEFT, and any other theme gives CENTER|LEFT.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        int gravity = Gravity.CENTER;
        if (getTheme() == R.style.DialogTopToBottomTheme) {
            gravity = Gravity.TOP;
        } else if (getTheme() == R.style.DialogBottomToTopTheme) {
            gravity = Gravity.BOTTOM;
        }
        dialog.getWindow().setGravity(gravity | Gravity.LEFT);
        return dialog;
    }

    /**
     * Runs on every resume, once the window exists, so the dialog spans the full width and wraps
     * its height.
     */
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout size is dropped; the width comes from
        // onResume instead.
        View v = inflater.inflate(R.layout.dialog_flash_learn_setting, null);
        ms1 = (ComponentMultiSwitchfl) v.findViewById(R.id.ms1);
        ms1.setOnSelectedListener(this);
        ms2 = (ComponentMultiSwitchfl) v.findViewById(R.id.ms2);
        ms2.setOnSelectedListener(this);
        btnClose = (ImageView) v.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        flTime = (TextView) v.findViewById(R.id.flTime);
        flFrequency = (TextView) v.findViewById(R.id.flFrequency);
        txt1 = (TextView) v.findViewById(R.id.txt1);
        txt2 = (TextView) v.findViewById(R.id.txt2);
        txt3 = (TextView) v.findViewById(R.id.txt3);
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        rl1 = (RelativeLayout) v.findViewById(R.id.rl1);
        timeList = (LinearLayout) v.findViewById(R.id.timeList);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        rl.setOnClickListener(this);
        rl1.setOnClickListener(this);

        // Index 0, 1 and 2 show the labels of txt1, txt2 and txt3. Any other value leaves
        // flFrequency with its layout text.
        switch (type) {
            case 0:
                flFrequency.setText(txt1.getText().toString());
                break;
            case 1:
                flFrequency.setText(txt2.getText().toString());
                break;
            case 2:
                flFrequency.setText(txt3.getText().toString());
                break;
            default:
                break;
        }

        // Switch index 0 means on and 1 means off; onSelected reads positions the same way.
        if (GlobalRes.getInstance().getBeans().getFlashLearn() == ConfigConstants.Derail.on)
            ms1.setVal(0);
        else
            ms1.setVal(1);

        if (GlobalRes.getInstance().getBeans().getFlashLearnShock() == ConfigConstants.Derail.on)
            ms2.setVal(0);
        else
            ms2.setVal(1);

        return v;
    }

    /**
     * A hidden option list that a tap on rl1 opens and picking txt1 to txt3 closes.
     */
    private LinearLayout timeList;
    /**
     * Stored time index copied in the constructor; it is only read when the view is built.
     */
    private int type = 0;

    @Override
    public void onClick(View v) {
        // Taps do nothing on an instance that has no callback.
        if (callback == null)
            return;
        switch (v.getId()) {
            case R.id.btnClose:
                // Only notifies the host; the dialog does not dismiss itself here.
                callback.onCancel();
                break;
            case R.id.rl1:
                timeList.setVisibility(View.VISIBLE);
                break;
            // Each option hides the list, shows its label, and saves its index at once. For
            // example, tapping txt2 stores 1.
            case R.id.txt1:
                timeList.setVisibility(View.GONE);
                flFrequency.setText(txt1.getText().toString());
                GlobalRes.getInstance().getBeans().setFlashLearnTime(0);
                break;
            case R.id.txt2:
                timeList.setVisibility(View.GONE);
                flFrequency.setText(txt2.getText().toString());
                GlobalRes.getInstance().getBeans().setFlashLearnTime(1);
                break;
            case R.id.txt3:
                timeList.setVisibility(View.GONE);
                flFrequency.setText(txt3.getText().toString());
                GlobalRes.getInstance().getBeans().setFlashLearnTime(2);
                break;
            default:
                break;
        }
    }

    /**
     * Reached through back or an outside touch, since setCancelable(true) is set; the null check
     * covers an instance without a callback.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null)
            callback.onCancel();
    }

    /**
     * The position parameter hides the field of the same name. For ms1 the flag is saved before
     * the host is notified, while ms2 only saves its flag.
     */
    @Override
    public void onSelected(View v, int position) {
        switch (v.getId()) {
            case R.id.ms1:
                switch (position) {
                    case 0:
                        GlobalRes.getInstance().getBeans()
                                .setFlashLearn(Derail.on);
                        callback.onStart();
                        break;
                    case 1:
                        GlobalRes.getInstance().getBeans()
                                .setFlashLearn(Derail.off);
                        callback.onStop();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ms2:
                switch (position) {
                    case 0:
                        GlobalRes.getInstance().getBeans()
                                .setFlashLearnShock(Derail.on);
                        break;
                    case 1:
                        GlobalRes.getInstance().getBeans()
                                .setFlashLearnShock(Derail.off);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

}
