/*
 * Holds DownloadState, the mutable per-download record from which DownloadHelper reads the target
 * path, resume offset and stop flag.
 */
package com.norritia.english.support.http;

import java.io.File;

public class HttpProcess {

	/**
	 * 一次下载的状态
	 */
	public static class DownloadState {

		private File newNameFile;

		private Object param;

		private String filePath;

		/** 已下载的长度, 从这里续传 */
		private long startOffset;

		/**
		 * stopAllQueueDownload sets this from another thread, and the download loop reads it
		 * between chunks.
		 */
		private boolean stop;

		public DownloadState() {
		}

		/**
		 * This constructor leaves filePath null, so setFilePath must be called before
		 * DownloadHelper uses the state. Otherwise the download takes the error path.
		 */
		public DownloadState(boolean stop, long startOffset, File newNameFile, Object param) {
			this.stop = stop;
			this.startOffset = startOffset;
			this.newNameFile = newNameFile;
			this.param = param;
		}

		public long getStartOffset() {
			return startOffset;
		}

		public boolean isStop() {
			return stop;
		}

		public void setStop(boolean stop) {
			this.stop = stop;
		}

		public File getNewNameFile() {
			return newNameFile;
		}

		public void setNewNameFile(File newNameFile) {
			this.newNameFile = newNameFile;
		}

		public Object getParam() {
			return param;
		}

		public void setParam(Object param) {
			this.param = param;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
	}
}
