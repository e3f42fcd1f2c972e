/*
 * Shows a small two-action popup just above a tapped view and reports which action was chosen,
 * along with a stored item position. setLocation records the position and listener, places the
 * window, then calls show(), which runs onCreate to inflate the layout and attach onClick to both
 * text views. A tap on either one calls back with that position.
 */
package com.norritia.english.view.chat.widget;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ChatMessageDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView txtCopy, txtDelete;
    private int itemPosition;
    private IDialogOnclickInterface dialogOnclickInterface;

    /**
     * leftOnclick fires for the txtCopy view and rightOnclick for txtDelete, each given the
     * position stored by setLocation.
     */
    public interface IDialogOnclickInterface {
        public void leftOnclick(int position);

        public void rightOnclick(int position);
    }

    public ChatMessageDialog(Context context) {
        super(context, R.style.chatDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat);
        txtCopy = (TextView) findViewById(R.id.txtCopy);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        txtCopy.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks report to the listener passed to setLocation; without one, to the constructor's
        // context, which must then implement IDialogOnclickInterface or this cast throws.
        if (dialogOnclickInterface == null) {
            dialogOnclickInterface = (IDialogOnclickInterface) context;
        }
        switch (v.getId()) {
            case R.id.txtCopy:
                dialogOnclickInterface.leftOnclick(itemPosition);
                break;
            case R.id.txtDelete:
                dialogOnclickInterface.rightOnclick(itemPosition);
                break;
        }
    }

    /**
     * The constructor's context must be an Activity, because it is cast to one below to read the
     * display size.
     */
    public void setLocation(View view, int position, IDialogOnclickInterface dialogOnclickInterface) {
        this.dialogOnclickInterface=dialogOnclickInterface;
        int[] location = new int[2];
        view.getLocationOnScreen(location);// 控件在屏幕上的位置
        // The highlight stays on the passed view; nothing in this class resets it when the dialog
        // closes.
        view.setBackgroundColor(getContext().getResources().getColor(R.color.blue));
        itemPosition = position;
        DisplayMetrics dm = new DisplayMetrics();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        d.getMetrics(dm);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;// 设置重力
        // With BOTTOM gravity, lp.y is measured up from the screen bottom, so this puts the
        // dialog's bottom edge at the view's top; for example, a 1920-pixel display with the
        // view's top at 800 gives y = 1120.
        lp.y = d.getHeight() - location[1]; // 新位置Y坐标
        lp.x = d.getWidth() - location[0];
        this.getWindow().setAttributes(lp); // 将属性设置给窗体
        this.setCanceledOnTouchOutside(true); // 设置触摸空白处消失
        this.show();
    }
}
