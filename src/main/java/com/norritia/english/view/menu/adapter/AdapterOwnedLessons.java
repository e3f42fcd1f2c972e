/*
 * Shows a list of owned lessons as rows with a name, a last-progress line, an icon and a continue
 * button. Rows read from the adapter's own datas list, not from ArrayAdapter's storage, and that
 * list is replaced only through setDatas. On each bind the button gets an int pair {position, read
 * id or -1} as its tag. The one shared listener decodes that pair and passes the lesson and id to
 * ContinueCallBack.
 */
package com.norritia.english.view.menu.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.LastCourseDTO;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.view.component.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterOwnedLessons extends ArrayAdapter<Type2Data> {

	private List<Type2Data> datas = new ArrayList<Type2Data>();
	private LayoutInflater mInflater;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only continue buttons get this listener, and their tag is always the two-element
			// array set in getView.
			if(v.getTag()!=null){
				int[] params = (int[])v.getTag();
				if(params.length==2 && continueCallBack!=null){
					// The lesson is looked up by position in the current list at click time, and
					// -1 is passed on as the id when the last course had no read entry.
					continueCallBack.continueForLast(datas.get(params[0]),(long)params[1]);
				}
			}
		}
	};
	private ContinueCallBack continueCallBack;
	
	public AdapterOwnedLessons(Context context, int textViewResourceId,ContinueCallBack callBack) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.continueCallBack = callBack;
	}

	public AdapterOwnedLessons(Context context,ContinueCallBack callBack) {
		super(context, 0);
		this.mInflater = LayoutInflater.from(context);
		this.continueCallBack = callBack;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Type2Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they do not stay stable when setDatas swaps in a reordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OwnedLessonsViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_owned_lesson, null, true);
			viewHolder = new OwnedLessonsViewHolder();
			viewHolder.btnContinue = (TextView) convertView
					.findViewById(R.id.btnContinue);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtProgress = (TextView) convertView.findViewById(R.id.txtProgress);
			viewHolder.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OwnedLessonsViewHolder) convertView.getTag();
		}

		Type2Data data = datas.get(position);
		viewHolder.txtName.setText(data.getName());
		// Built per bind and handed to the continue button below, with the listener that reads it.
		int[] params = new int[]{position,-1};
		// The read entry takes priority. With one, the row shows its title and the tag carries its
		// id. Without one, the normal entry shows "type4 > type5" names and the id stays -1. With
		// neither, the placeholder text and -1 remain.
		LastCourseDTO dto = data.getLastCourseDto();
		String last = "暂无记录";
		if(dto!=null){
			if(dto.getReadDto()!=null){
				last = dto.getReadDto().getTitle();
				// The Long id is narrowed to int to fit the tag array and widened back to long in
				// the listener, so readId 42 at row 3 gives the tag {3, 42}.
				params[1] = dto.getReadDto().getReadId().intValue();
			}else{
				if(dto.getNormalDto()!=null){
					last = dto.getNormalDto().getType4Name()+" > "+dto.getNormalDto().getType5Name();
				}
				
			}
		}
		viewHolder.txtProgress.setText(last);
		viewHolder.btnContinue.setTag(params);
		viewHolder.btnContinue.setOnClickListener(listener);
		
		
		// The icon is requested on every bind, so a recycled row is given the current item's URL.
		GlobalRes.DisplayBitmapParam param = new GlobalRes.DisplayBitmapParam(data.getIconUrl1(),viewHolder.imgHead);
		GlobalRes.getInstance().displayBitmap(param);
		
		return convertView;
	}

	public List<Type2Data> getDatas() {
		return datas;
	}

	/**
	 * Only the reference is stored, so later changes made through getDatas() show after the next
	 * notifyDataSetChanged.
	 */
	public void setDatas(List<Type2Data> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * The position is ignored and every row is redrawn.
	 */
	public void refreshItemView(int position) {
		notifyDataSetChanged();
	}
	
	public final class OwnedLessonsViewHolder {
		CircleImageView imgHead;
		TextView txtName;
		TextView txtProgress;
		TextView btnContinue;
	}
	
	public interface ContinueCallBack{
		void continueForLast(Type2Data lesson, Long readId);
	}
}
