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
