/*
 * Holds a property whose choices are kept as two parallel lists, labels and ids, paired only by
 * the order in which each is added.
 */
package com.pelletra.api.properties;

import java.util.ArrayList;

public class EnumeratedProperty extends Property {

	private ArrayList labels = new ArrayList();
	private ArrayList ids = new ArrayList();
	private String value = "";

	public EnumeratedProperty() {
	}

	public EnumeratedProperty(String name) {
		super(name);
	}

	public EnumeratedProperty(String name, String defaultValue) {
		super(name);
		value = defaultValue;
	}


	public void addItemLabel(String label) {
		labels.add(label);
	}

	public void addItemId(String id) {
		ids.add(id);
	}

	/**
	 * Counts labels only, so ids added without matching labels are not counted.
	 */
	public int getLabelCount() {
		return labels.size();
	}

	public String getIthLabel(int ith) {
		return (String) labels.get(ith);
	}

	public String getIthId(int ith) {
		return (String) ids.get(ith);

	}

}
