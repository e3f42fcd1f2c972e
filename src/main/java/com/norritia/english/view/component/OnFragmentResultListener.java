/*
 * Lets a host pass its onActivityResult arguments on to the fragment showing in it.
 */
package com.norritia.english.view.component;

import android.content.Intent;

public interface OnFragmentResultListener {
    public void OnFragmentResult(int requestCode, int resultCode, Intent data);

}
