/*
 * Queues downloads of story images and sounds that are not yet on disk and turns per-file results
 * into three callbacks for the screens. The walk methods count each queued file in needLoadCount.
 * The DownloadHelper listener then counts successes and all ended attempts and renames each temp
 * file to its final name. progress reports every ended attempt, start fires at the halfway success
 * or at the end if that was never reached, and finishAll fires after the last attempt.
 */
package com.norritia.english.game.mud;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudOptionDTO;
import com.norritia.english.game.mud.entity.MudQuestionDTO;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.support.file.FileUtils;
import com.norritia.english.support.http.DownloadHelper;
import com.norritia.english.support.http.HttpProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MudDownloadHelper {
	
	private DownloadHelper downloadHelper;
	
	/**
	 * Files queued by the current walk, compared against both counters to decide when start and
	 * finishAll fire.
	 */
	private int needLoadCount = 0;
	
	/**
	 * Successful downloads only; this count drives start.
	 */
	private AtomicInteger downloadCount = new AtomicInteger(0);
	
	/**
	 * Every ended attempt, success or error; this count drives progress and finishAll.
	 */
	private AtomicInteger loadingCount = new AtomicInteger(0);
	
	private CallBackDownLoad callBackDownLoad;
	
	/**
	 * Without a callback no queue listener is set, so downloads started through this instance
	 * change no counters.
	 */
	public MudDownloadHelper() {
		downloadHelper = new DownloadHelper(2);
	}
	
	
	public MudDownloadHelper(CallBackDownLoad callBack) {
		
		this.callBackDownLoad = callBack;
		
		this.downloadHelper = new DownloadHelper(2);
		
		if(this.callBackDownLoad != null){
			this.downloadHelper.setCallBackQueueDownload(new DownloadHelper.CallbackDownload() {
				@Override
				public void waitingHandler(String url) {
					System.out.println("wait " + url);
				}
				@Override
				public void stopHandler(String url, long progress, long max) {
					System.out.println("stop " + url);
				}
				@Override
				public void startHandler(String url, long max) {
					System.out.println("start " + url);
				}
				@Override
				public void progressHandler(String url, long progress, long max) {
					System.out.println("progress " + url);
				}
				@Override
				public void finishedHandler(String url) {
					// The local path is rebuilt from the url as the cache mud folder plus the file
					// name, under option/ or result/ when the url contains those segments. It has
					// to agree with the paths the DTOs hand to MudRes.
					String localPath = CacheDisk.getMudPath() + FileUtils.getFileName(url);
					if(url.indexOf("option/") != -1){
						localPath = CacheDisk.getMudPath() + "option/" + FileUtils.getFileName(url);
					}else if(url.indexOf("result/") != -1){
						localPath = CacheDisk.getMudPath() + "result/" + FileUtils.getFileName(url);
					}
					
					// Downloads are written to the path plus .c, as in MudRes.getLocalTempPath.
					// The rename makes the final file exist, and that is what startDownLoadMudRes
					// checks to skip it next time.
					File file = new File(localPath + ".c");
					if(file.exists()){
						boolean success = file.renameTo(new File(localPath));
						if(success){
							file.delete();
						}
					}
					downloadCount.addAndGet(1);
					loadingCount.addAndGet(1);
					callBackDownLoad.progress(loadingCount.get(), needLoadCount);
					// Integer half, at least one: for 11 files, start fires at the 5th success, for
					// one file at its success. finishAll fires after the last file, also when that
					// is the halfway success; start fires then too if fewer than half came.
					if(downloadCount.get() == Math.max(1, needLoadCount/2)){
						callBackDownLoad.start();
					}
					if(loadingCount.get() == needLoadCount){
						if(downloadCount.get() < Math.max(1, needLoadCount/2)){
							callBackDownLoad.start();
						}
						callBackDownLoad.finishAll();
					}
				}
				
				@Override
				public void errorHandler(String url) {
					String localPath = CacheDisk.getMudPath() + FileUtils.getFileName(url);
					if(url.indexOf("option/") != -1){
						localPath = CacheDisk.getMudPath() + "option/" + FileUtils.getFileName(url);
					}else if(url.indexOf("result/") != -1){
						localPath = CacheDisk.getMudPath() + "result/" + FileUtils.getFileName(url);
					}
					// The failed download's temp file is removed, so a later attempt finds no
					// partial length to pass on.
					File file = new File(localPath + ".c");
					file.delete();
					
					loadingCount.addAndGet(1);
					callBackDownLoad.progress(loadingCount.get(), needLoadCount);
					
					// When the last item fails, finishAll fires, and start too unless half of the
					// files came (it fired then), so the screen still moves on once.
					if(loadingCount.get() == needLoadCount){
						if(downloadCount.get() < Math.max(1, needLoadCount/2)){
							callBackDownLoad.start();
						}
						callBackDownLoad.finishAll();
					}
				}
			});
		}
	}
	
	public void startDownLoadList(MudResult result){
		
		for(int i=0; i<result.getDtos().size(); i++){
			MudDTO mudDTO = result.getDtos().get(i);
			
			if(mudDTO != null){
				//加载背景图
				startDownLoadMudRes(new MudRes(mudDTO.getLoaddingBg(),mudDTO.getLocalPath(mudDTO.getLoaddingBg())));
				//列表背景图
				startDownLoadMudRes(new MudRes(mudDTO.getListBg(),mudDTO.getLocalPath(mudDTO.getListBg())));
			}
		}
		
		// With nothing queued, no download callback will come, so both callbacks fire here and the
		// screen does not wait.
		if(this.needLoadCount == 0){
			this.callBackDownLoad.start();
			this.callBackDownLoad.finishAll();
		}
	}
	
	public void startDownLoad(MudDTO mudDTO){
		
		needLoadCount = 0;
		downloadCount.set(0);
		//背景图
		startDownLoadMudRes(new MudRes(mudDTO.getBgUrl(),mudDTO.getLocalPath(mudDTO.getBgUrl())));
		
		// Words are grouped by their mud id, and each question's id is then looked up in that
		// grouping. A question's word sounds are queued after its own image, sound and option
		// sounds, and words without a mud id are not fetched.
		LongSparseArray<ArrayList<MudWordDTO>> map = new LongSparseArray<ArrayList<MudWordDTO>>();
		for(Long key : mudDTO.getWordMap().keySet()){
			MudWordDTO word = mudDTO.getWordMap().get(key);
			if(word.getMudId() != null){
				ArrayList<MudWordDTO> list = map.get(word.getMudId());
				if(list == null){
					list = new ArrayList<MudWordDTO>();
					map.put(word.getMudId(), list);
				}
				list.add(word);
			}
		}
		
		
		for(MudQuestionDTO question : mudDTO.getQuestions()){
			//问题图片
			startDownLoadMudRes(new MudRes(question.getImg(),question.getImgLocalPath()));
			//问题声音
			startDownLoadMudRes(new MudRes(question.getSound(),question.getSoundLocalPath()));
			ArrayList<MudWordDTO> list = map.get(question.getId());
			for(MudOptionDTO option : question.getOptions()){
				//回答声音
				if(!TextUtils.isEmpty(option.getSound())){
					startDownLoadMudRes(new MudRes(option.getSound(),option.getSoundLocalPath()));
				}
				
				//回答结果声音反馈
				if(!TextUtils.isEmpty(option.getResultSound())){
					startDownLoadMudRes(new MudRes(option.getResultSound(),option.getResultLocalPath()));
				}
			}
			
			if(list != null){
				for(MudWordDTO word : list){
					startDownLoadMudRes(new MudRes(word.getSoundUrl(),word.getSoundLocalPath()));
				}
			}
			
		}
		
		if(this.needLoadCount == 0){
			this.callBackDownLoad.start();
			this.callBackDownLoad.finishAll();
		}
	}
	
	public void stopAll(){
		downloadHelper.stopAllQueueDownload();
	}
	
	private void startDownLoadMudRes(MudRes res){
		if(TextUtils.isEmpty(res.getUrl())){
			return;
		}
		
		// A url already in the queue is neither queued again nor counted, so a resource shared by
		// two entries counts once.
		if(this.downloadHelper.isQueueDownloading(res.getUrl())){
			return;
		}
		
		File file = new File(res.getLocalPath());
		// Only missing final files are fetched. The length of any existing temp file goes into the
		// download state, whose file path is set to that temp file.
		if(!file.exists()){
			File tempFile = new File(res.getLocalTempPath());
			long fileLength = 0;
			if(tempFile.exists()){
				fileLength = tempFile.length();
			}
			HttpProcess.DownloadState  state = new HttpProcess.DownloadState(false,fileLength,null,null);
			state.setFilePath(tempFile.getAbsolutePath());
			downloadHelper.startQueueDownload(res.getUrl(), state);
			
			needLoadCount ++;
		}
	}
	
	private class MudRes{
		private String url;
		
		private String path;
		public MudRes(String url, String path) {
			super();
			this.url = url;
			if(TextUtils.isEmpty(path)){
				this.path = "test2.mp3";
			}else{
				this.path = path;
			}
		}
		
		public String getLocalPath() {
			return path;
		}
		
		public String getLocalTempPath() {
			return path + ".c";
		}
		
		public String getUrl() {
			return url;
		}
	}
	
	public interface CallBackDownLoad{
		void start();
		void progress(int current,int all);
		void finishAll();
	}
	
	
	/**
	 * Builds levels breadth-first from the first question, using ids as indexes into the list.
	 * Each level holds the questions first reached from the level before, by an option's
	 * nextQuestionId, or by the question's own nextQuestionId when it has no options. For example,
	 * question 0 with options to 1 and 2, both leading to 3, whose option leads nowhere, gives
	 * [[0],[1,2],[3]]. Unreachable questions appear in no level.
	 */
	public List<List<MudQuestionDTO>> sortQuestions(List<MudQuestionDTO> questions){
		
		List<List<MudQuestionDTO>> list = new ArrayList<List<MudQuestionDTO>>();
		
		List<MudQuestionDTO> sorted = new ArrayList<MudQuestionDTO>();
		
		List<MudQuestionDTO> currentLevel = new ArrayList<MudQuestionDTO>();
		
		currentLevel.add(questions.get(0));
		
		list.add(currentLevel);
		
		while(sorted.size() < questions.size()){
			
			List<MudQuestionDTO> nextLevel = new ArrayList<MudQuestionDTO>();
			for(int i=0; i<currentLevel.size(); i++){
				sorted.add(currentLevel.get(i));
				
				if(currentLevel.get(i).getOptions().size() == 0){
					if(!sorted.contains(questions.get(currentLevel.get(i).getNextQuestionId().intValue())) && !nextLevel.contains(questions.get(currentLevel.get(i).getNextQuestionId().intValue()))){
						nextLevel.add(questions.get(currentLevel.get(i).getNextQuestionId().intValue()));
					}
				}else{
					for(int j=0; j<currentLevel.get(i).getOptions().size(); j++){
						Long questionId = currentLevel.get(i).getOptions().get(j).getNextQuestionId();
						if(questionId != null){
							
							if(!sorted.contains(questions.get(questionId.intValue())) && !nextLevel.contains(questions.get(questionId.intValue()))){
								nextLevel.add(questions.get(questionId.intValue()));
							}
								
						}
					}
				}
			}
			
			currentLevel = nextLevel;
			// An empty next level ends the walk without being added, so the result never ends in
			// an empty level.
			if(nextLevel.size() == 0){
				return list;
			}else{
				list.add(currentLevel);
			}
			
			System.out.println(sorted.size());
		}
		
		return list;
	}
}
