/*
 * Loads a lesson's question groups from the server for a given type2Id, merges in answers saved on
 * the device, works out the page to resume on and downloads the MP3 or MP4 file each group points
 * to. It also posts a settlement score and then deletes the saved answers. Each public request
 * method creates a CacheTask with its request type and arguments, and executing handles both
 * types. The results are kept in the shared instance and read back through getQuestions and
 * getCurrentPage. reqQuestions takes the type2Id as its first argument; submit takes the score,
 * then the type2Id.
 */
package com.norritia.english.entity.cache;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.norritia.english.GlobalApp;
import com.norritia.english.cache.CacheDisk;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.dao.DaoFbk;
import com.norritia.english.entity.CacheModule;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;
import com.norritia.english.entity.server.fbk.SealLessonResult;
import com.norritia.english.support.file.FileUtils;
import com.norritia.english.support.http.HttpProcess;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqHelper;
import com.norritia.english.support.service.CacheTask;

import java.io.File;
import java.util.List;

public class CacheFBK extends CacheModule<CacheFBK.FBKReqType> {

  private static CacheFBK instance = null;

  private SealLessonResult questions;

  private int currentPage = 0;

  private CacheFBK() {
  }

  /**
   * Returns the one shared instance, created on the first call, so every caller sees the same
   * questions and currentPage.
   */
  public static CacheFBK getInstance() {
    if (instance == null) {
      instance = new CacheFBK();
    }
    return instance;
  }

  @Override
  public void clear() {
    // Only the question set is dropped; currentPage keeps its value until the next questions
    // request recomputes it.
    questions = null;
  }

  public void reqQuestions(ICacheCallback<Void> callback, Object... type) {
    new CacheTask<Void>(FBKReqType.questions, this, callback, type);
  }

  public void submit(ICacheCallback<Void> callback, Object... type) {
    new CacheTask<Void>(FBKReqType.submit, this, callback, type);
  }

  @Override
  public CacheTask.CacheResult executing(FBKReqType reqType, Object... reqObjs) {

    CacheTask.CacheResult cacheResult = new CacheTask.CacheResult();
    RestResult result;
    switch (reqType) {
      case questions:
        result = null;
        try {
          result =
              HttpReqFactory.getServerResultByTokenForCache(SealLessonResult.class,
                  "/api/v1.2/sealLesson/questions",
                  new HttpReqFactory.ReqParam("type2Id", reqObjs[0].toString()));
        } catch (Exception e) {
          cacheResult.isSuccess = false;
          return cacheResult;
        }
        // Stored before merging, so the saved answers below are written into the objects
        // getQuestions later returns.
        questions = (SealLessonResult) result;
        DaoFbk dao = new DaoFbk();
        List<QuestionDTO> dtos =
            dao.getAll(GlobalRes.getInstance().getBeans().getLoginName(), reqObjs[0].toString());
        // Saved answers are keyed by version; if two saved rows share a version, the later one in
        // the list wins.
        LongSparseArray<QuestionDTO> map = new LongSparseArray<>();
        for (QuestionDTO dto : dtos) {
          map.put(dto.getVersion(), dto);
        }
        // isFinished is not reset per group, so currentPage counts only the leading run of fully
        // answered groups. With groups A (all answered), B (one open) and C (all answered), it
        // stops at 1.
        boolean isFinished = true;
        currentPage = 0;
        for (QuestionGroupDTO questionGroupDTO : questions.getQuestionGroupDtos()) {
          for (QuestionDTO questionDTO : questionGroupDTO.getQuestionDtos()) {
            QuestionDTO saved = map.get(questionDTO.getVersion());
            // A saved answer is only applied when the version is non-zero, so a question with
            // version 0 always counts as unanswered. Its right/wrong mark comes back with it.
            if (saved != null && saved.getUserAnswer() != null && questionDTO.getVersion() != 0) {
              questionDTO.setUserAnswer(saved.getUserAnswer());
              questionDTO.setRight(saved.isRight());
            } else {
              isFinished = false;
            }
          }
          // With no saved rows at all, the page stays 0 even though nothing was marked unfinished.
          if (isFinished && dtos.size() > 0) {
            currentPage++;
          }
          // 下载音频视频
          if (!TextUtils.isEmpty(questionGroupDTO.getUrl())) {
            // The extension check ignores case, so ".mp3" and ".MP4" both match; other URLs get no
            // file path.
            if (questionGroupDTO.getUrl().toUpperCase().endsWith(".MP4")
                || questionGroupDTO.getUrl().toUpperCase().endsWith(".MP3")) {
              questionGroupDTO.setFilePath(download(questionGroupDTO.getUrl()));
            }
          }

        }
        // When every group is answered, the count equals the group total, and this clamps it to
        // the last index. For example, 3 finished groups give 3, which becomes 2. An empty group
        // list gives -1.
        if (currentPage >= questions.getQuestionGroupDtos().size()) {
          currentPage = questions.getQuestionGroupDtos().size() - 1;
        }
        break;
      case submit:
        try {
          // The settlement response itself is not inspected; only an exception counts as a
          // failure.
          HttpReqFactory.getServerResultByTokenForCache(RestResult.class,
              "/api/v1.2/sealLesson/settlement", new HttpReqFactory.ReqParam("score", reqObjs[0]),
              new HttpReqFactory.ReqParam("type2Id", reqObjs[1].toString()));
        } catch (Exception e) {
          cacheResult.isSuccess = false;
          return cacheResult;
        }
        DaoFbk dao2 = new DaoFbk();
        // Local answers for this type2Id are deleted only after the settlement call succeeded; a
        // failed call keeps them and is reported as an error.
        dao2.deleteAll(GlobalRes.getInstance().getBeans().getLoginName(), reqObjs[1].toString());
        break;
      default:
        break;
    }

    return cacheResult;
  }

  /**
   * 下载文件，失败时返回 null
   */
  private String download(String url) {
    final HttpProcess.DownloadState downloadState = new HttpProcess.DownloadState();

    // The local name comes only from the URL's file name, so an existing file with that name is
    // reused without downloading.
    File cFile =
        new File(CacheDisk.getFBKPath() + FileUtils.getFileName(url));

    if (cFile.exists()) {
      return cFile.getAbsolutePath();
    } else {
      cFile.getParentFile().mkdirs();
      downloadState.setNewNameFile(cFile);
      // Data goes to a ".c" file and is renamed on completion, so an interrupted download leaves
      // nothing at the final path for the exists check to accept.
      File tempFile =
          new File(downloadState.getNewNameFile().getAbsolutePath() + ".c");
      HttpReqHelper.DownloadFileListener listener = new HttpReqHelper.DownloadFileListener() {

        @Override
        public void stopHandler(long currentIndex, long total) {
        }

        @Override
        public void startHandler(long totalSize) {
        }

        @Override
        public void progressHandler(long percentage, long total) {
        }

        @Override
        public void errorHandler(Exception e, String errMsg) {
          // A non-null param is the failure mark that download checks after the request call
          // returns.
          downloadState.setParam(false);
          GlobalApp.getInstance().showErrMsg(
              GlobalApp.getInstance().getString(R.string.sd_card_in_not_mounted));
        }

        @Override
        public void completeHandler(File file) {
          if (downloadState.getNewNameFile() != null) {
            file.renameTo(downloadState.getNewNameFile());
          }
        }
      };

      HttpReqFactory.createDownloadFileReq(listener, url, downloadState, tempFile);
      // Any non-null param means failure, and the caller then stores a null file path for the
      // group.
      if (downloadState.getParam() != null) {
        return null;
      } else {
        return downloadState.getNewNameFile().getAbsolutePath();
      }
    }
  }

  public SealLessonResult getQuestions() {
    return questions;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public enum FBKReqType {
    /**
     * The labels are what toString returns for each request type.
     */
    questions("获取题目"), submit("结算积分");

    private String type;

    private FBKReqType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return this.type;
    }
  }

}
