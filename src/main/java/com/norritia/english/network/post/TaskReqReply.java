/*
 * Sends a reply, or a reply to a reply, for the current post in the background. The content and
 * optional photo come from the shared UpdateReplyData, not from the task parameters. Photo bytes
 * are written to a temporary file and uploaded as a file part, then deleted. The shared reply data
 * is cleared after the request whatever its outcome, and on success the returned reply is appended
 * to the cached reply list.
 */
package com.norritia.english.network.post;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.post.ReplyResult;
import com.norritia.english.network.reqdata.GlobalReqDatas;
import com.norritia.english.network.reqdata.post.UpdateReplyData;
import com.norritia.english.support.file.FileUtils;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.component.photograph.DragPhotoAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TaskReqReply extends BaseTask<String, Void, Boolean> {
	

	public TaskReqReply(int type, CallbackNoticeView<Void, Boolean> callback, String... vParams) {
		super(type, callback, vParams);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		UpdateReplyData reqData = GlobalReqDatas.getInstance().getUpdateReplyData();
		List<HttpReqFactory.ReqFile> reqFiles = new ArrayList<HttpReqFactory.ReqFile>();	//只添加一个
		DragPhotoAdapter.PhotoParam photoData = reqData.getPhotoData();
		if ((photoData != null) && (photoData.getBytes() != null)) {
			File file = FileUtils.createNewTempFileByUrl("0.jpg");
			FileOutputStream fos;
			// A write failure is only logged; the file is still attached and its name is still
			// recorded.
			try {
				fos = new FileOutputStream(file);
				fos.write(photoData.getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The part name is always file0, because at most one photo is sent.
			reqFiles.add(new HttpReqFactory.ReqFile(file.getName(), file, "application/octet-stream", "file"+0));
			reqData.setFileName(file.getName());
		}
		String url = null;
		// A null replyNo selects the top-level reply endpoint; any value selects the sub-reply
		// endpoint and is also sent as a parameter.
		if (reqData.getReplyNo() == null) {
			//回复
			url = "/rest/post/reply";
		} else {
			//二级回复
			url = "/rest/post/subReply";
		}
		ReplyResult result = HttpReqFactory.getServerResultByToken(ReplyResult.class
				, url
				, reqFiles
				, new HttpReqFactory.ReqParam("postNo", GlobalRes.getInstance().getBeans().getCurrentPostNo())
				, new HttpReqFactory.ReqParam("content", reqData.getContent())
				, new HttpReqFactory.ReqParam("replyNo", reqData.getReplyNo())
				, new HttpReqFactory.ReqParam("fileName", reqData.getFileName())
		);
		// This runs before the result is checked, so a failed send also discards the draft content
		// and photo.
		GlobalReqDatas.getInstance().getUpdateReplyData().clear();
		// The temp photo is removed after the upload whether or not it succeeded.
		for (HttpReqFactory.ReqFile reqFile : reqFiles) {
			if (reqFile.getFile().exists()) {
				reqFile.getFile().delete();
			}
		}
		if ((result != null) && (result.getCode()==0)) {
			// The cached reply list must already exist, because the new reply is appended to it
			// directly.
			GlobalRes.getInstance().getBeans().getReplyDatas().getReplys().add(result.getData());
			return true;
		} else {
			return false;
		}
	}
	
}
