/*
 * Downloads every resource of the first story in the shared mud data while showing its loading
 * background and a percentage. MudDownloadHelper reports progress on each ended file. It calls
 * start once half the needed files have arrived, and then this screen opens AtyMud and closes.
 * finishAll makes the background image tappable to enter the game, and leaving with back stops all
 * queued downloads.
 */
package com.norritia.english.game.mud;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.view.AbstractAppActivity;

public class AtyMudLoading extends AbstractAppActivity implements View.OnClickListener{
	
	private ProgressBar pbMudFile;
	
	private TextView txtMudFile;
	
	private ImageView mudLoading;
	
	private MudDownloadHelper mudDownloadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			mudDownloadHelper.stopAll();
			this.finish();
			break;
		case R.id.mudLoading:
			AtyMud.startAty(this);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mudDownloadHelper.stopAll();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initData() {
		super.initData();
		this.setContentView(R.layout.aty_mud_loading);
		
		pbMudFile = (ProgressBar)this.findViewById(R.id.pbMudFile);
		txtMudFile = (TextView)this.findViewById(R.id.txtMudFile);
		mudLoading = (ImageView)this.findViewById(R.id.mudLoading);
		
		// The first entry is the story shown here. BitmapFactory.decodeFile gives null when the
		// background is not yet on disk, which leaves the image empty.
		MudDTO mudDTO = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);
		mudLoading.setImageBitmap(BitmapFactory.decodeFile(mudDTO.getLocalPath(mudDTO.getLoaddingBg())));
		
		loadAllRes();
		
	}
	
	private void loadAllRes(){
		
		if(GlobalRes.getInstance().getBeans().getMudDatas() == null){
			this.finish();
		}else{
			if(mudDownloadHelper == null){
				mudDownloadHelper = new MudDownloadHelper(new MudDownloadHelper.CallBackDownLoad() {
					@Override
					public void start() {
						AtyMud.startAty(AtyMudLoading.this);
						AtyMudLoading.this.finish();
					}
					@Override
					public void finishAll() {
						mudLoading.setOnClickListener(AtyMudLoading.this);
					}
					@Override
					public void progress(int current, int all) {
						// The doubled percentage fills the bar at the halfway point, which is when
						// start fires. With 10 files the 3rd gives 60 and the 5th gives 100, while
						// the 6th would give 120 and is skipped.
						if(current*100*2/all <= 100){
							pbMudFile.setProgress(current*100*2/all);
							txtMudFile.setText("游戏已加载" + current*100*2/all + "%");
						}
					}
				});
			}
			// The helper skips files already on disk, so when nothing needs fetching start runs at
			// once and the game opens straight away.
			mudDownloadHelper.startDownLoad(GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0));
		}	
	}
	
	@Override
	protected void onStop() {
		MediaPlayerMgr.getInstance().stopMp();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public static void startAty(Context context) {
		Intent intent = new Intent(context, AtyMudLoading.class);
		context.startActivity(intent);
	}
}
