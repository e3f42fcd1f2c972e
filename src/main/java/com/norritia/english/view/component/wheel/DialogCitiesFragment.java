/*
 * A dialog with cascading province, city and area pickers, built on three NumberPickers. A static
 * map loaded once from cities.json maps each province to its cities, and each city to its list of
 * areas. onCreateView fills the province wheel, splits currentLocation into names to preselect,
 * and then fills the city and area wheels in that order. Changing the province resets the city and
 * area wheels, and changing the city resets the area wheel. Submit joins the chosen names and
 * passes them to the callback.
 */
package com.norritia.english.view.component.wheel;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省、市、区三级滚轮选择对话框，数据来自 assets/cities.json。
 * 结果以空格分隔："省 市 区"；直辖市（省名与市名相同）为 "市 区"
 */
public class DialogCitiesFragment extends DialogFragment implements OnClickListener {

	public interface CallBackDialogCitiesWheel {
		public void submit(String data);
		public void cancel();
	}

	/**
	 * Shared by every instance and kept for the whole process. LinkedHashMap keeps the JSON order,
	 * so each wheel lists names in file order.
	 */
	private static LinkedHashMap<String, LinkedHashMap<String, List<String>>> cities;

	private CallBackDialogCitiesWheel callback;
	private String title;
	private String currentLocation;
	/**
	 * Below 3, the area wheel is hidden and the area is left out of the result, although the area
	 * lists are still filled.
	 */
	private int levels;
	private NumberPicker wheelProvince;
	private NumberPicker wheelCity;
	private NumberPicker wheelArea;
	/**
	 * Parallel to the wheels: a picker's value is an index into its array.
	 */
	private String[] provinces;
	private String[] cityNames;
	private String[] areaNames;

	public DialogCitiesFragment() {
	}

	/**
	 * @param levels 3 = 省市区，2 = 省市
	 */
	public DialogCitiesFragment(CallBackDialogCitiesWheel callback, String title, String currentLocation,
			boolean cancelable, int levels) {
		this.callback = callback;
		this.title = title;
		this.currentLocation = currentLocation;
		this.levels = levels;
		setCancelable(cancelable);
		setStyle(STYLE_NO_TITLE, 0);
	}

	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialogCities");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_cities, container, false);
		((TextView) v.findViewById(R.id.txtTitle)).setText(title);
		wheelProvince = (NumberPicker) v.findViewById(R.id.wheelProvince);
		wheelCity = (NumberPicker) v.findViewById(R.id.wheelCity);
		wheelArea = (NumberPicker) v.findViewById(R.id.wheelArea);
		wheelArea.setVisibility(levels < 3 ? View.GONE : View.VISIBLE);
		v.findViewById(R.id.btnSubmit).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);

		loadCities();
		provinces = cities.keySet().toArray(new String[0]);
		setValues(wheelProvince, provinces);

		// 当前地址："省 市 区" 或直辖市的 "市 区"
		List<String> parts = new ArrayList<String>();
		// Splits on single spaces, and the length check drops the empty pieces that double spaces
		// produce.
		for (String s : currentLocation == null ? new String[0] : currentLocation.split(" ")) {
			if (s.length() > 0) {
				parts.add(s);
			}
		}
		// A two-part location is treated as city and area, so the first name is repeated: "A B"
		// becomes "A A B".
		if (parts.size() == 2) {
			parts.add(0, parts.get(0));
		}
		// Names that are missing or not found leave that wheel at index 0.
		select(wheelProvince, provinces, parts.size() > 0 ? parts.get(0) : null);
		refreshCities(parts.size() > 1 ? parts.get(1) : null, parts.size() > 2 ? parts.get(2) : null);

		wheelProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province resets the city and area to their first entries.
				refreshCities(null, null);
			}
		});
		wheelCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				refreshAreas(null);
			}
		});
		return v;
	}

	private void loadCities() {
		// The file is read only on the first call.
		if (cities != null) {
			return;
		}
		try {
			Reader reader = new InputStreamReader(getActivity().getAssets().open("cities.json"), "UTF-8");
			cities = new Gson().fromJson(reader,
					new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {}.getType());
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// After a read failure an empty map is cached in place of the data.
			cities = new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();
		}
	}

	private void refreshCities(String city, String area) {
		// The province wheel must already be set, because the city list is taken from the selected
		// province.
		cityNames = cities.get(provinces[wheelProvince.getValue()]).keySet().toArray(new String[0]);
		setValues(wheelCity, cityNames);
		select(wheelCity, cityNames, city);
		refreshAreas(area);
	}

	private void refreshAreas(String area) {
		areaNames = cities.get(provinces[wheelProvince.getValue()]).get(cityNames[wheelCity.getValue()])
				.toArray(new String[0]);
		setValues(wheelArea, areaNames);
		select(wheelArea, areaNames, area);
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// Blocking descendants keeps the picker's inner text field from being focused and edited.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Displayed values are cleared before the range changes. Otherwise, switching from 20
		// cities to 3 would set 3 labels against the old range of 20, and NumberPicker rejects an
		// array shorter than its range.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
	}

	/**
	 * Exact match only; with no match or a null value, the picker stays where it was, which is
	 * index 0 after setValues.
	 */
	private static void select(NumberPicker picker, String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				picker.setValue(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			String province = provinces[wheelProvince.getValue()];
			String city = cityNames[wheelCity.getValue()];
			// When the province equals the city, the province is not repeated: province X, city X,
			// area Y gives "X Y", while distinct names give "P C A".
			String data = province.equals(city) ? city : province + " " + city;
			if (levels >= 3) {
				data += " " + areaNames[wheelArea.getValue()];
			}
			// The dialog stays open here; the callback decides whether it closes.
			callback.submit(data);
			break;
		case R.id.btnCancel:
			callback.cancel();
			break;
		default:
			break;
		}
	}

}
