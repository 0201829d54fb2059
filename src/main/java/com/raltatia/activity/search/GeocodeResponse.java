/*
 * Holds a parsed geocoding reply as plain public fields: a list of results, each with address
 * components, a formatted address and coordinates under geometry.location.
 */
package com.raltatia.activity.search;

import java.util.List;

public class GeocodeResponse {
	public static class Result {
		public List<AddressComponent> address_components;
		public String formatted_address;
		public Geometry geometry;

		/**
		 * Returns formatted_address, so anything that prints a Result shows the address, or null
		 * when it is missing.
		 */
		@Override
		public String toString() {
			return formatted_address;
		}
	}
	public static class AddressComponent {
		public List<String> types;
		public String short_name, long_name;
	}
	public static class Geometry {
		public Location location;
	}
	public static class Location {
		public double lat, lng;
	}
	
	public List<Result> results;
}
