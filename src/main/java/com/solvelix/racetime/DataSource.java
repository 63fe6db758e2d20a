package com.solvelix.racetime;

/**
 * Integer and label lookups by attribute or name, plus three item accessors.
 */
interface DataSource {
	int getIntAttr(Attribute attr);

	int setIntAttr(Attribute attr);

	int getIntByName(String name);

	String getLabel(boolean flag);

	int getCount();

	Attribute getFirstItem();

	Attribute getSecondItem();

	Attribute getThirdItem();
}
