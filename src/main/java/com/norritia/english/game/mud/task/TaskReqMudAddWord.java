/*
 * Reports the words clicked in the first mud entry to the server, grouped by word level, together
 * with the first mud id and a click count. The task yields true only when the server answers with
 * code 0.
 */
package com.norritia.english.game.mud.task;

import android.text.TextUtils;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TaskReqMudAddWord extends BaseTask<Object, Void, Boolean> {

	public TaskReqMudAddWord(int tag, ITaskCallback<Boolean> callback, Object... params) {
		super(tag, callback, params);
	}
	@Override
	protected Boolean doInBackground(Object... params) {
		// Ten slots, one per level from 0 to 9, each starting as an empty string, so the request
		// always carries ten entries.
		List<String> wordIds = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			wordIds.add("");
		}
		Set<IWord> words = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0).getClickedWords();
		for (IWord word : words) {
			MudWordDTO mudWord = (MudWordDTO)word;
			if (mudWord==null) {
				continue;
			}
			// A word with level 10 or higher has no slot and is skipped; the rest are still sent.
			if (mudWord.getLevel() >= wordIds.size()) {
				continue;
			}
			// Ids at the same level are joined with #. Ids 5 and 7 at level 0 and id 9 at level 2
			// give slot 0 "5#7", slot 2 "9" and leave the other eight empty.
			String slot= wordIds.get(mudWord.getLevel());
			if (TextUtils.isEmpty(wordIds.get(mudWord.getLevel()))) {
				slot += mudWord.getId();
			} else {
				slot += "#" + mudWord.getId();
			}
			wordIds.set(mudWord.getLevel(), slot);
		}
		// clickCount is the size of the whole set, so it also counts the words skipped above.
		RestResult result= HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/user/mud", new HttpReqFactory.ReqParam("mudNo", GlobalRes.getInstance().getBeans().getMudDatas().getMudIds().get(0)), new HttpReqFactory.ReqParam("wordIds", wordIds), new HttpReqFactory.ReqParam("clickCount", words.size()));
		return result != null && result.getCode() == 0;
	}
	
}
