/*
 * Shows a location question as a pager page: a province/city/area row is added under a fixed
 * question text, and tapping it opens a DialogCitiesFragment seeded with the current text. A
 * submitted location string is stored in CacheLevelTest and split back into the three fields, and
 * the province field is hidden when the location has none.
 */
package com.norritia.english.game.levelTest.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.view.component.wheel.DialogCitiesFragment;

public class TestStepLocation extends BaseTestType {
	private View mainView;
	private LinearLayout llOptionContainer;
	private DialogCitiesFragment dialogCities;
	private TextView etProvince;
	private TextView etCity;
	private TextView etArea;
	private LinearLayout llLocation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_level_test_base, (ViewGroup)getActivity().findViewById(R.id.vp), false);
		llOptionContainer = (LinearLayout) mainView.findViewById(R.id.llOptionContainer);
		
		llLocation = (LinearLayout) inflater.inflate(R.layout.component_location,null);
		
		TextView questionContent = (TextView)mainView.findViewById(R.id.questionContent);
		questionContent.setText("我所在的城市是");
		
		etProvince = (TextView) llLocation.findViewById(R.id.etProvince);
		etCity = (TextView) llLocation.findViewById(R.id.etCity);
		etArea = (TextView) llLocation.findViewById(R.id.etArea);
		
		llOptionContainer.addView(llLocation);
		
		llLocation.findViewById(R.id.menuContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocationDialog();
			}
		});
		
		return mainView;
	}
	
	private DialogCitiesFragment.CallBackDialogCitiesWheel callbackCities = new DialogCitiesFragment.CallBackDialogCitiesWheel() {
		@Override
		public void submit(String data) {
			CacheLevelTest.getInstance().setLocation(data);
			parseLocation(data);
			cancel();
		}
		
		@Override
		public void cancel() {
			// dismissAllowingStateLoss lets the dialog close even after state is saved, and
			// clearing the field makes showLocationDialog build a fresh dialog next time.
			if(dialogCities!=null){dialogCities.dismissAllowingStateLoss();}
			dialogCities = null;
		}
	};
	
	private void showLocationDialog() {
		// The seed joins the fields with spaces and leaves out an empty province, giving the same
		// two- or three-part shape that parseLocation splits.
		String locationParam = "";
		if(!TextUtils.isEmpty(etProvince.getText())){
			locationParam = etProvince.getText()+" ";
		}
		locationParam += etCity.getText()+" "+etArea.getText();
		
		// A new dialog is made only when none is held or the held one is not visible, so repeated
		// taps while it shows open nothing more.
		if (dialogCities == null || !dialogCities.isVisible()) {
			dialogCities = new DialogCitiesFragment(callbackCities, getString(R.string.userInfoEditDialogTip9),locationParam,false,3);
			dialogCities.showDialog(getChildFragmentManager());
		}
	}
	
	// Two parts mean city and area without a province; three or more start with the province
	private void parseLocation(String locationText){
		String[] location = locationText.split(" ");
		// Fewer than two parts leave the fields as they were. For example, "A B C D" sets province
		// A, city B and area C, and D is dropped.
		if(location.length >= 2){
			if(location.length == 2){
				etProvince.setText("");
				etCity.setText(location[0]);
				etArea.setText(location[1]);
				refreshLocationView(false);
			}else if(location.length > 2){
				etProvince.setText(location[0]);
				etCity.setText(location[1]);
				etArea.setText(location[2]);
				refreshLocationView(true);
			}
		}
	}
	
	private void refreshLocationView(boolean isCommon){
		// The province field and its divider line show only for locations that include a province.
		llLocation.findViewById(R.id.flProvince).setVisibility(isCommon? View.VISIBLE : View.GONE);
		llLocation.findViewById(R.id.etProvinceLine).setVisibility(isCommon? View.VISIBLE : View.GONE);
	}
	
}
