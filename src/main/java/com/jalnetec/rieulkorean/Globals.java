package com.jalnetec.rieulkorean;

import android.app.Application;

/**
 * Keeps the dictionary screen's last query and tab while the app runs; null and -1 mean nothing
 * is kept.
 */
public class Globals extends Application {
	String query = null;
	int position = -1;

	public String getQuery() {
		return query;
	}

	public int getPosition() {
		return position;
	}
}
