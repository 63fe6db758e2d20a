/*
 * Declares integer attribute access, a label, a count and three JsonObject items.
 */
package com.solvelix.racetime;

interface DataSource {
	int getIntAttr(JsonObject attr);

	int setIntAttr(JsonObject attr);

	int getIntByName(String name);

	String getLabel(boolean flag);

	int getCount();

	JsonObject getFirstItem();

	JsonObject getSecondItem();

	JsonObject getThirdItem();
}
