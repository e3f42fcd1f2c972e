/*
 * One screen with three modes read from the "type" extra. START clears CacheLevelTest and leads to
 * AtyLevelTest, CONTINUE leads to AtyLevelTestLLK, and FINISH submits the collected data through
 * the base class. The text and the two button labels change by mode, and both refuse and back open
 * the skip dialog.
 */
package com.norritia.english.game.levelTest;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norritia.english.game.levelTest.entity.CacheLevelTest;

public class AtyLevelTestSimple extends AtyLevelTestBase implements View.OnClickListener {

	private TextView content;
	private TextView access;
	private TextView refuse;

	private ImageButton btnBack;
	
	/**
	 * Set from the intent in initData; it stays START when the extra is absent.
	 */
	private int type = START;
    /**
     * Mode codes that startAty passes as the "type" extra and initData reads back.
     */
    public static int START = 0;
    public static int CONTINUE = 1;
    public static int FINISH = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_level_start);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		content = (TextView) findViewById(R.id.content);
		access = (TextView) findViewById(R.id.access);
		refuse = (TextView) findViewById(R.id.refuse);

        type = getIntent().getIntExtra("type", START);

        if( type== START){
            // Clearing here drops answers from any earlier run, so a fresh test starts empty.
            CacheLevelTest.getInstance().clearCache();
            content.setText(getString(R.string.level_test_start_content));
            access.setText(getString(R.string.level_test_btn_access));
            refuse.setText(getString(R.string.level_test_btn_refuse));
        } else if( type==CONTINUE){
            content.setText(getString(R.string.level_test_continue_content));
            access.setText(getString(R.string.level_test_btn_continue));
            refuse.setText(getString(R.string.level_test_btn_not_continue));
        } else if( type==FINISH){
            content.setText(getString(R.string.level_test_llk_finish_content));
            access.setText(getString(R.string.level_test_btn_finish));
            // FINISH offers only the access button; INVISIBLE hides refuse but keeps its layout
            // space.
            refuse.setVisibility(View.INVISIBLE);
        }

		btnBack.setOnClickListener(this);
		access.setOnClickListener(this);
		refuse.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			showDialog();
			break;
		case R.id.access:
			access();
			break;
		case R.id.refuse:
			showDialog();
			break;
		default:
			break;
		}
	}
	
	private void access(){
        // A type that matches none of the three codes makes this do nothing.
        if( type==START){
            AtyLevelTest.startAty(this);
            finish();
        } else if(type==CONTINUE){
            AtyLevelTestLLK.startAty(this);
            finish();
        } else if(type==FINISH){
            // The screen stays open; submitDatas then closes it or shows the alert, depending on
            // the result.
            submitDatas();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void startAty(Context context, int type){
		Intent i = new Intent(context, AtyLevelTestSimple.class);
        i.putExtra("type", type);
		context.startActivity(i);
	}

}
