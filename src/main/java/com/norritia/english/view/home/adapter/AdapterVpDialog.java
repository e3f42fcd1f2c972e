/*
 * Feeds a view pager from a replaceable list of course dialog page fragments. setDatas resets the
 * inherited initialized flag, removes the fragments it held from the given fragment manager, then
 * swaps in the new list and notifies the pager, so the pager rebuilds its pages from the new
 * fragments.
 */
package com.norritia.english.view.home.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norritia.english.view.home.component.fragment.CourseDialogFragment;
import com.norritia.english.view.lesson.adapter.AdapterFragmentPager;

import java.util.ArrayList;
import java.util.List;

public class AdapterVpDialog extends AdapterFragmentPager {
	private List<CourseDialogFragment> datas = new ArrayList<CourseDialogFragment>();

	public AdapterVpDialog(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CourseDialogFragment getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void setDatas(FragmentManager fm, List<CourseDialogFragment> datas) {
		initialized=false;
		// With no earlier fragments there is nothing to remove, so the first call goes straight to
		// storing the list.
		if (this.datas != null && this.datas.size() > 0) {
			FragmentTransaction ft = fm.beginTransaction();
			for (CourseDialogFragment f : this.datas) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Runs the removal at once instead of queuing it, so the old fragments are detached
			// before notifyDataSetChanged makes the pager rebuild its pages.
			fm.executePendingTransactions();
		}
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public List<CourseDialogFragment> getDatas() {
		return datas;
	}
}
