/*
 * Stand-in for the hosting platform's location catalogue (com.melsaro.topaz.tmc.bizprocess.bac.BacTBP).
 * The locations are the lines "country,state,city,latitude,longitude" (state may be empty) of the
 * file named by "admincenter.locations.file" (TopazConfiguration); a location's id is its line
 * number. Without the file there are no locations.
 */
package com.melsaro.topaz.tmc.bizprocess.bac;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.util.TopazConfiguration;

public class BacTBP extends TopazStatelessBizProcessDecorator {

	private final List rows = new ArrayList();

	BacTBP() throws IOException {
		String file = TopazConfiguration.getInstance().get("admincenter.locations.file");
		if (file != null)
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
				rows.add(line.split("\\s*,\\s*", -1));
	}

	private Collection column(int column, String country, String state) {
		Collection values = new TreeSet();
		for (Object r : rows) {
			String[] row = (String[]) r;
			if (row.length == 5 && (country == null || row[0].equalsIgnoreCase(country)) && (state == null || row[1].equalsIgnoreCase(state))
					&& row[column].length() > 0)
				values.add(row[column]);
		}
		return values;
	}

	public Collection getAllCountries() {
		return column(0, null, null);
	}

	public Collection getAllStatesOfCountry(String country) {
		return column(1, country, null);
	}

	public Collection getAllCitiesOfCountry(String country) {
		return column(2, country, null);
	}

	public Collection getAllCitiesOfCountryState(String country, String state) {
		return column(2, country, state);
	}

	public int getLocationIDFromCountryCityPair(String country, String city) {
		return find(country, null, city);
	}

	public int getLocationIDFromCountryStateCity(String country, String state, String city) {
		return find(country, state, city);
	}

	private int find(String country, String state, String city) {
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (row.length == 5 && row[0].equalsIgnoreCase(country) && (state == null || row[1].equalsIgnoreCase(state))
					&& row[2].equalsIgnoreCase(city))
				return i + 1;
		}
		throw new IllegalArgumentException("unknown location " + country + "/" + state + "/" + city);
	}

	public GeographicalLocationVO getLocationDataFromLocationId(int locationId) {
		String[] row = (String[]) rows.get(locationId - 1);
		return new GeographicalLocationVO(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
	}
}
