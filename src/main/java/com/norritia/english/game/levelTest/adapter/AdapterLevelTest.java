/*
 * Pages a list of BaseTestType test steps in a pager. getItem and getCount read the held list, and
 * setDatas swaps that list after removing the old step fragments from the given FragmentManager.
 */
package com.norritia.english.game.levelTest.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norritia.english.game.levelTest.component.BaseTestType;
import com.norritia.english.view.lesson.adapter.AdapterFragmentPager;

import java.util.ArrayList;
import java.util.List;

public class AdapterLevelTest extends AdapterFragmentPager {
	private List<BaseTestType> datas = new ArrayList<BaseTestType>();
	
	public AdapterLevelTest(FragmentManager fm) {
		super(fm);
	}

	@Override
	public BaseTestType getItem(int position) {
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

	public void setDatas(FragmentManager fm, List<BaseTestType> datas) {
		initialized = false;
		// Old steps are removed and the transaction is flushed at once, so the manager no longer
		// holds them when notifyDataSetChanged makes the pager ask for the new list.
		if (this.datas != null && this.datas.size()>0) {
			FragmentTransaction ft = fm.beginTransaction();
			for (BaseTestType f : this.datas){
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public List<BaseTestType> getDatas(){
		return this.datas;
	}
	
}
