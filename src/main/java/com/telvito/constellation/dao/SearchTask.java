/*
 * Filters a list of Person objects by a keyword on an AsyncTask worker thread and hands the
 * matches to a SearchCallback. onPreExecute() calls onStart() on the UI thread and
 * doInBackground() runs search(). onPostExecute() then passes the list to deliverResults(), which
 * drops it if the task was cancelled.
 */
package com.telvito.constellation.dao;

import android.os.AsyncTask;

import com.telvito.constellation.entity.Person;

import java.util.ArrayList;

public class SearchTask extends AsyncTask<Void, Void, ArrayList<Person>> {
	ArrayList<Person> items;
	String keyword;
	SearchCallback callback;

	@Override
	protected ArrayList<Person> doInBackground(Void... params) {
		return search(params);
	}

	@Override
	protected void onPostExecute(ArrayList<Person> result) {
		deliverResults(result);
	}

	public SearchTask(ArrayList<Person> items, String keyword, SearchCallback callback) {
		this.items = items;
		this.keyword = keyword;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}

	/**
	 * A person matches when the keyword occurs in either the name or the alternate name, in any
	 * letter case. An empty keyword matches everyone, since indexOf("") is 0.
	 */
	protected ArrayList<Person> search(Void... params) {
		ArrayList<Person> searchedItems = new ArrayList<Person>();
		// The keyword field itself is replaced by its upper-case form. For example, keyword "an"
		// becomes "AN" and matches "Anna" because "ANNA".indexOf("AN") is 0. A null keyword throws
		// here.
		keyword = keyword.toUpperCase();
		for (int i = 0; i < items.size(); ++i) {
			Person person = items.get(i);
			// Null names become empty strings so that indexOf can run; such a name then matches
			// only an empty keyword.
			String name = person.getName() == null ? "" : person.getName().toUpperCase();
			String altName = person.getAltName() == null ? "" : person.getAltName().toUpperCase();
			int index = name.indexOf(keyword);
			int altIndex = altName.indexOf(keyword);
			if (index != -1 || altIndex != -1) {
				searchedItems.add(person);
			}
		}
		return searchedItems;
	}

	protected void deliverResults(ArrayList<Person> result) {
		super.onPostExecute(result);
		if (isCancelled())
			return;
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public interface SearchCallback {
		void onStart();

		void onResult(ArrayList<Person> result);
	}

}
