/*
 * Abstract support-library Fragment that each page of the level test extends; it adds only an
 * empty public constructor.
 */
package com.norritia.english.game.levelTest.component;

import android.support.v4.app.Fragment;

/**
 * 分级测试的一步（一页）
 */
public abstract class BaseTestType extends Fragment {

	public BaseTestType() {
	}

}
