/*
 * Prepares an offline engine's model files and starts evaluation sessions. initOfflineSDK reads a
 * version and a chunk count from the assets and checks the working directory for a marker file for
 * that version. If the marker is missing, it wipes the directory, joins the asset chunks into
 * model.zip, unzips it there, writes the marker and calls oralEdu.init; if the marker is present,
 * it calls init straight away. Failures come back as IOralEvalSDK.OfflineSDKPreparationError
 * values rather than exceptions. start validates its arguments and hands a copy of the StartConfig
 * to OralEvalSDKImpl, whose server and port initServerAndPort sets statically.
 */
package cn.gardario.oraleval.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.oralEdu;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class OralEvalSDKFactory {
	public final static String SDK_VERSION = "2.00";
	
	// 离线引擎初始化时使用的工作目录
	static String workingDir ;

	/**
	 * Releases the engine through oralEdu.release; workingDir keeps its last value, and a later
	 * initOfflineSDK call is what initializes again.
	 */
	public static void cleanupOfflineSDK(Context context) {
		oralEdu.release();
	}
	
	
	/**
	 * 初始化离线SDK,模型版本变化时从assets重新解压模型文件
	 * @param context
	 * @param _workingDir  工作目录的绝对路径
	 * @return IOralEvalSDK.OfflineSDKPreparationError
	 */
	public static IOralEvalSDK.OfflineSDKPreparationError initOfflineSDK(Context context,String _workingDir) {
		// Any exception the inner catches don't handle ends here as UNKNOWN, for example a null
		// from getExternalFilesDir when external storage is unavailable.
		try{
			if(TextUtils.isEmpty(_workingDir)) {//当工作目录可以写时可以不用填
				// An empty or null path falls back to a folder of its own in the app's external files
				// directory, since a model version change deletes the whole working directory.
				_workingDir = context.getExternalFilesDir("usc").getAbsolutePath();
			}
		File wdirFile = new File(_workingDir);
		DataInputStream dis = null;
		int version;
		int cnt;
	
		try {
			// The version asset holds two big-endian ints read in order: the model version, then
			// how many chunk assets from usc/m0 onward make up the zip. With version 3 and cnt 2,
			// the marker is ver3 and the chunks read are m0 and m1.
			dis =  new DataInputStream(context.getAssets().open("usc/version"));
			version = dis.readInt();
			cnt = dis.readInt();
			dis.close();
		} catch (IOException e) {
			Log.e("OralEvalSDKFactory", "file not found", e);
			try {
				// If opening the asset failed, dis is still null and the exception from close is
				// swallowed by the empty catch.
				dis.close();
			} catch (Exception e1) {
			}
			return IOralEvalSDK.OfflineSDKPreparationError.WRONG_MODEL;
		}
			//以ver+版本号命名的文件标志已解压的模型版本
			//check if it has been extracted
			File vmarkFile = new File(_workingDir+"/ver" + version);
			// The marker is written only after a full extraction, so its presence means this
			// version's model is complete and nothing is copied again.
			if(vmarkFile.exists()) {
				//do init and return
				workingDir = _workingDir;
				return oralEdu.getError(oralEdu.init(_workingDir, (short)0));
			}
			// delete old model
			deleteDir(wdirFile);
			
			// Recreated after deleteDir removed it together with any older version marker, so
			// files from an earlier model can't mix with the new ones.
			wdirFile.mkdirs();
			File zf = new File(wdirFile, "model.zip");
			FileOutputStream fos = null;
			try {
				fos= new FileOutputStream(zf);
			} catch (FileNotFoundException e1) {
				Log.e("OralEvalSDKFactory", "creating model.zip", e1);
				return IOralEvalSDK.OfflineSDKPreparationError.CANNT_WRITE_DIR;
			}
			// One 10 KB buffer serves both the chunk copy and the unzip loop below.
			byte[] buf = new byte[10240];
			try {
				// Chunks are appended in index order, so they must be consecutive pieces of a
				// single zip archive.
				for (int i = 0; i < cnt; i++) {
					InputStream tfis;
					try {
						tfis = context.getAssets().open("usc/m" + i);
						while (true) {
							int l = tfis.read(buf);
							if (l == -1)
								break;
							try
							{
								fos.write(buf, 0, l);
							}
							catch (IOException e1)
							{
								Log.e("OralEvalSDKFactory", "writing model.zip", e1);
								return IOralEvalSDK.OfflineSDKPreparationError.CANNT_WRITE_DIR;
							}
						}
						tfis.close();
						
					} catch (IOException e) {
						Log.e("OralEvalSDKFactory", "reading assets",
								e);
						return IOralEvalSDK.OfflineSDKPreparationError.WRONG_MODEL;
					}
				}
			} finally {
				try
				{
					// Runs on every exit from the copy loop, including the early returns, so
					// model.zip is closed before it is opened as a zip.
					fos.close();
				}
				catch (Exception e)
				{
				}
			}
			
			ZipFile zipFile = null;
			try
			{
				zipFile = new ZipFile(zf);
				Enumeration zipEntries = zipFile.entries();
				
				while(zipEntries.hasMoreElements())
				{
					ZipEntry entry = (ZipEntry)zipEntries.nextElement();
					String zipEntryName = entry.getName();
					
					// Entry names resolve under the working directory; a file in a subfolder needs
					// an earlier directory entry for that folder, otherwise opening the output
					// fails and the method returns CANNT_WRITE_DIR.
					File outFile = new File(wdirFile, zipEntryName);
					if (entry.isDirectory()) { //目录
						if(!outFile.exists()){
							outFile.mkdirs();
						}
						continue;
					}

					InputStream in = zipFile.getInputStream(entry);
					FileOutputStream out = new FileOutputStream(outFile);
					
					int char_ = 0;

					while((char_ = in.read(buf)) != -1) 
					{ 
						out.write(buf, 0, char_); 
					}
					in.close();
					out.close();
				}
			}
			catch (ZipException e)
			{
				// ZipException is caught before its superclass IOException, so an unreadable
				// archive is reported as WRONG_MODEL rather than as a write problem.
				Log.e("OralEvalSDKFactory", "extract model",
						e);
			 return IOralEvalSDK.OfflineSDKPreparationError.WRONG_MODEL;
			}catch (IOException e)
			{
				Log.e("OralEvalSDKFactory", "extract model",
					e);
				return IOralEvalSDK.OfflineSDKPreparationError.CANNT_WRITE_DIR;
			}finally
			{
				try
				{
					// zipFile is null when the ZipFile constructor failed; the exception from
					// close is then swallowed.
					zipFile.close();
				}
				catch (Exception e)
				{
				}
			}
			
			
			// Written last, so an interrupted run leaves no marker and the next call redoes the
			// whole extraction; model.zip stays in the directory beside the extracted files.
			File vf = new File(_workingDir+"/ver" + version);
			vf.createNewFile();
			
			workingDir = _workingDir;
			// workingDir is recorded before init runs, and oralEdu.getError turns init's return
			// code into the error enum.
			return oralEdu.getError(oralEdu.init(_workingDir, (short)0));
		}catch(Exception e){
			Log.e("OralEvalSDKFactory", "preparing offline sdk",
					e);
			return IOralEvalSDK.OfflineSDKPreparationError.UNKNOWN;
		}
	}
	/**
	 * Deletes depth-first, children before parents, because File.delete can't remove a non-empty
	 * directory. listFiles returns null for a missing path or a plain file, and then only d itself
	 * is deleted; failed deletes are ignored.
	 */
	private static void deleteDir(File d) {
		File[] fs = d.listFiles();
		if (fs != null) {
			for (File f : fs) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		d.delete();
	}

	
	
	/**
	 * 开启评测
	 * @param context 
	 * @param config   
	 * @param callback 评测回调
	 * @return IOralEvalSDK 返回SDK
	 */
	public static IOralEvalSDK start(Context c, StartConfig config,
			IOralEvalSDK.ICallback callback) {
		// These checks throw IllegalArgumentException before anything starts; a null or empty oral
		// text is rejected here even though StartConfig accepts one.
		if (config == null)
			throw new IllegalArgumentException("config can not be null");
		if (callback == null)
			throw new IllegalArgumentException("callback can not be null");
		if (c == null)
			throw new IllegalArgumentException("context can not be null");
		if (TextUtils.isEmpty(config.getOralText()))
			throw new IllegalArgumentException("oral text can not be null or empty");
		
		// The copy shields the session from later setter calls on the caller's config, but the
		// audio stream object itself is shared.
		return OralEvalSDKImpl.start(c, new StartConfig(config), callback);
	}
	
	/*
	 * 初始化服务器和端口
	 */
	public static void initServerAndPort(String server,int port){
		// Only assigns the two static fields; neither value is checked.
		try {
			OralEvalSDKImpl.server = server;
			OralEvalSDKImpl.port = port;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Holds the settings of one evaluation; start works on a copy, so the caller may change or
	 * reuse this object after start returns.
	 */
	public static class StartConfig {

		public boolean isVadEnable() {
			return vadEnable;
		}

		public void setVadEnable(boolean vadEnable) {
			this.vadEnable = vadEnable;
		}

		/**
		 * Package-private copy used by start; it copies each field one by one and shares the audio
		 * stream reference.
		 */
		StartConfig(StartConfig config) {
			vadEnable = config.vadEnable;
			vadBeforeMs = config.vadBeforeMs;
			vadAfterMs = config.vadAfterMs;
			oralText = config.oralText;
			serviceType = config.serviceType;
			connectTimeout = config.connectTimeout;
			autoStopTimeout = config.autoStopTimeout;
			audioStream = config.audioStream;
			mp3Audio = config.mp3Audio;
			useOfflineWhenFailedToConnectToServer = config.useOfflineWhenFailedToConnectToServer;
		}
		
		/**
		 * Defaults: service type "A", connectTimeout 1000 and both VAD windows 2000; vadEnable and
		 * mp3Audio stay false, autoStopTimeout stays 0 and audioStream stays null.
		 */
		public StartConfig(String oralText) {
			serviceType = "A";
			connectTimeout = 1000;
			this.oralText = oralText;
			vadBeforeMs = 2000;
			vadAfterMs = 2000;
			useOfflineWhenFailedToConnectToServer = false;
		}

		public StartConfig(String oralText, String audioFileFullName) throws IOException {
			serviceType = "A";
			connectTimeout = 1000;
			this.oralText = oralText;
			vadBeforeMs = 2000;
			vadAfterMs = 2000;
			useOfflineWhenFailedToConnectToServer = false;
			// Opens the file at once, so a missing file throws here; nothing in this class closes
			// the stream.
			audioStream = new FileInputStream(audioFileFullName);
		}


		/**
		 * Unlike the other constructors, this one sets no VAD values, so vadBeforeMs and
		 * vadAfterMs stay 0 unless set afterwards.
		 */
		public StartConfig(String oralText, String serviceType, int connectTimeout,
				int autoStopTimeout, InputStream audioStream, boolean bMp3,
				boolean useOfflineWhenFailedToConnectToServer) {
			this.oralText = oralText;
			this.serviceType = serviceType;
			this.connectTimeout = connectTimeout;
			this.autoStopTimeout = autoStopTimeout;
			this.audioStream = audioStream;
			this.mp3Audio = bMp3;
			this.useOfflineWhenFailedToConnectToServer = useOfflineWhenFailedToConnectToServer;
		}

		public boolean isMp3Audio() {
			return mp3Audio;
		}

		public void setMp3Audio(boolean mp3Audio) {
			this.mp3Audio = mp3Audio;
		}
		/**
		 * 连不上服务器时是否使用离线评测
		 */
		public boolean is_useOfflineWhenFailedToConnectToServer() {
			return useOfflineWhenFailedToConnectToServer;
		}

		/**
		 * 连不上服务器时是否使用离线评测
		 * @param _useOfflineWhenFailedToConnectToServer
		 */
		public void set_useOfflineWhenFailedToConnectToServer(
				boolean _useOfflineWhenFailedToConnectToServer) {
			this.useOfflineWhenFailedToConnectToServer = _useOfflineWhenFailedToConnectToServer;
		}
		
		private boolean useOfflineWhenFailedToConnectToServer;
		private boolean vadEnable;
		private int vadBeforeMs;
		private int vadAfterMs;
		private String oralText;
		private String serviceType;
		private int connectTimeout;
		private int autoStopTimeout;
		private InputStream audioStream;
		private boolean mp3Audio;
		

		public int getVadBeforeMs() {
			return vadBeforeMs;
		}

		public void setVadBeforeMs(int vadBeforeMs) {
			this.vadBeforeMs = vadBeforeMs;
		}

		public int getVadAfterMs() {
			return vadAfterMs;
		}

		public void setVadAfterMs(int vadAfterMs) {
			this.vadAfterMs = vadAfterMs;
		}

		public String getOralText() {
			return oralText;
		}

		public String getServiceType() {
			return serviceType;
		}

		public int getConnectTimeout() {
			return connectTimeout;
		}

		public int getAutoStopTimeout() {
			return autoStopTimeout;
		}

		public InputStream getAudioStream() {
			return audioStream;
		}

		public void setOralText(String oralText) {
			this.oralText = oralText;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public void setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
		}

		public void setAutoStopTimeout(int autoStopTimeout) {
			this.autoStopTimeout = autoStopTimeout;
		}

		public void setAudioStream(InputStream audioStream) {
			this.audioStream = audioStream;
		}

	}
}
