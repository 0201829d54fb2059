/*
 * Lists City items with one NetworkIconedView per row, and offers a static helper that sorts a
 * city list in place by numeric id.
 */
package com.raltatia.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raltatia.api_old.getaround3.model.data.City;
import com.raltatia.widget.NetworkIconedView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CitiesAdapter extends ArrayAdapter<City> {

	public CitiesAdapter(Context context, int id){
		super(context,id);
	}

	public static void sortCities(List<City> cities) {
		Collections.sort(cities, new Comparator<City>() {
			@Override
			public int compare(City lhs, City rhs) {
				// Compares city_id as parsed integers, so "9" sorts before "10", which plain
				// string order would reverse. A null or non-numeric id throws
				// NumberFormatException and aborts the sort.
				return (Integer.valueOf(Integer.parseInt(lhs.city_id)).compareTo(
						Integer.valueOf(Integer.parseInt(rhs.city_id))));
			}
			
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the layout id passed to the constructor to inflate a
		// NetworkIconedView. setCity then runs on both new and recycled rows.
		NetworkIconedView view = (NetworkIconedView) super.getView(position, convertView, parent);
		City city = getItem(position);
		view.setCity(city);
		return view;
	}

}
