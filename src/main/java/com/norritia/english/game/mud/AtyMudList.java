/*
 * Shows a grid of the stories held in the shared mud data and opens one when it is tapped.
 * initData fetches each story's loading and list background images through MudDownloadHelper while
 * a loading overlay shows. The grid gets its adapter and item listener only when the helper
 * reports finishAll. A tap requests that story's resources with TaskReqMudRes and, on a true
 * result, moves on to AtyMudLoading.
 */
package com.norritia.english.game.mud;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.adapter.AdapterMud;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.view.AbstractAppActivity;

import java.util.Collections;
import java.util.List;

public class AtyMudList extends AbstractAppActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private MyPullToRefreshGridView mudList;
	
	private MudDownloadHelper helper;
	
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
			this.finish();
			break;
		case R.id.btnStart:
			AtyMud.startAty(this);
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		this.setContentView(R.layout.aty_mud_list);
		
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		
		mudList = (MyPullToRefreshGridView)findViewById(R.id.mudList);
		this.showLoading();
		
		// finishAll is the only callback here that does work. It hides the overlay, sorts the
		// stories by MudDTO's own ordering and fills the grid with pull-to-refresh turned off.
		if(helper == null){
			helper = new MudDownloadHelper(new MudDownloadHelper.CallBackDownLoad() {
				@Override
				public void start() {
					
				}
				@Override
				public void progress(int current, int all) {
					
				}
				@Override
				public void finishAll() {
					hideLoading();
					mudList.setOnItemClickListener(AtyMudList.this);
					List<MudDTO> mudDTOs = GlobalRes.getInstance().getBeans().getMudDatas().getDtos();
					Collections.sort(mudDTOs);
					mudList.setAdapter(new AdapterMud(AtyMudList.this,mudDTOs));
					mudList.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			});
		}
		
		// When every background is already on disk, the helper calls start and finishAll at once,
		// so the grid fills without waiting.
		helper.startDownLoadList(GlobalRes.getInstance().getBeans().getMudDatas());
	}
	
	@Override
	protected void onStop() {
		MediaPlayerMgr.getInstance().stopMp();
		super.onStop();
	}
	
	public static void startAty(Context context) {
		Intent intent = new Intent(context, AtyMudList.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MudResult mudResult = GlobalRes.getInstance().getBeans().getMudDatas();
		// A tap is dropped while the shared data is absent or lists no ids.
		if(mudResult == null || mudResult.getMudIds().size() == 0){
			return;
		}
		// The tapped tile's story, from the grid's own sorted list.
		int mudId = ((MudDTO) parent.getItemAtPosition(position)).getId();
		this.showLoading();
		// Tag 0 comes back in refreshView. A null or false result only hides the overlay and stays
		// on the list.
		new TaskReqMudRes(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void refreshView(int tag, Boolean result) {
				hideLoading();
				if(result == null || !result){
					return;
				}
				// AtyMudLoading then works from the first entry of the shared mud data's story
				// list.
				AtyMudLoading.startAty(AtyMudList.this);
			}
			@Override
			public void onProgressUpdate(int tag, Void... values) {
				
			}
		},mudId);
		
	}

}
