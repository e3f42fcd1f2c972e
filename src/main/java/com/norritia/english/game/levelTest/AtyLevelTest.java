/*
 * Activity that pages through the level test: page 0 is a TestStepLocation, and each later page is
 * a TestStepCommon for one cached question. The submit button moves ahead one page once the
 * current question has at least one answer. On the last page it closes itself and opens
 * AtyLevelTestSimple in CONTINUE mode. Back opens the shared skip dialog from AtyLevelTestBase.
 */
package com.norritia.english.game.levelTest;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.game.levelTest.adapter.AdapterLevelTest;
import com.norritia.english.game.levelTest.component.LevelTestViewPager;
import com.norritia.english.game.levelTest.component.TestStepCommon;
import com.norritia.english.game.levelTest.component.TestStepLocation;
import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.Question;

import java.util.List;

public class AtyLevelTest extends AtyLevelTestBase implements View.OnClickListener{
	private ImageButton btnBack;
	private TextView submit;

	private LevelTestViewPager vp;

	/**
	 * Index of the page on screen. Page n (n ≥ 1) holds question n-1, so with 3 questions the
	 * pages run from 0 to 3.
	 */
	private int currentPage = 0;
	private List<Question> questions;

	private AdapterLevelTest adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_level_test);

		vp = (LevelTestViewPager) findViewById(R.id.vp);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		adapter = new AdapterLevelTest(getSupportFragmentManager());
        // The questions must already be in CacheLevelTest; the adapter gets one page more than
        // their count.
        questions = CacheLevelTest.getInstance().getQuestions();
		adapter.getDatas().add(new TestStepLocation());
		for(int i=0;i<questions.size();i++){
			adapter.getDatas().add(new TestStepCommon(i));
		}
		vp.setAdapter(adapter);
		vp.setCurrentItem(currentPage);

   	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			showDialog();
			break;
		case R.id.submit:
			// The location page (0) has no answer check. On page 2 this checks question 1 and
			// stops with a toast if nothing is chosen.
			if( currentPage>0 && questions.get(currentPage-1).getAnswerIndexes().size()==0 ){
				Toast.makeText(this, "请至少选择一个选项", Toast.LENGTH_LONG).show();
				return;
			}
			if(currentPage<adapter.getCount()-1){
				vp.setCurrentItem(++currentPage);
			} else {
               finish();
               AtyLevelTestSimple.startAty(this, AtyLevelTestSimple.CONTINUE);
            }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    public static void startAty(Context context){
        Intent i = new Intent(context, AtyLevelTest.class);
        context.startActivity(i);
    }

}
