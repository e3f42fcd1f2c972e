/*
 * Draws a captcha: getVerifyCode picks four characters, stores them and asks for a redraw, and
 * onDraw paints them in random dark colors with three random lines over a light gray background.
 * Colors and lines change on every draw, while the code itself changes only when getVerifyCode is
 * called.
 */
package com.zenreren.auth.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * 验证码图片：4位随机字母数字，带干扰线
 */
public class VerifyCodeView extends View {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String code;

	public VerifyCodeView(Context context) {
		super(context);
		getVerifyCode();
	}

	/**
	 * 生成新的验证码并重绘
	 * @return 新的验证码
	 */
	public String getVerifyCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		invalidate();
		return code;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.parseColor("#EEEEEE"));
		paint.setTextSize(h * 0.7f);
		for (int i = 0; i < code.length(); i++) {
			// Channel values below 150 keep each character dark against the gray.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Character i starts at (i + 0.3) quarters of the width: in a 200-pixel view the four
			// start at 15, 65, 115 and 165.
			canvas.drawText(code.substring(i, i + 1), w * (i + 0.3f) / code.length(), h * 0.75f, paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
		}
	}
}
