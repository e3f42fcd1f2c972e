/*
 * Declares the listener through which createDownloadFileReq reports the start, progress,
 * completion and errors of a file download.
 */
package com.norritia.english.support.http;

import java.io.File;

public class HttpReqHelper {

	public interface DownloadFileListener {
		void startHandler(long totalSize);

		void progressHandler(long percentage, long total);

		void stopHandler(long currentIndex, long total);

		void errorHandler(Exception e, String errMsg);

		void completeHandler(File file);
	}
}
