/*
 * Paged JSON envelope: results holds one page of T, and count is parsed separately, so it need not
 * equal results.size().
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class ListModel<T> implements Serializable{
	private static final long serialVersionUID = 7268591939585377342L;
	@Key("count")
	public long count;

	@Key("next")
	public String next;

	@Key("previous")
	public String previous;

	@Key("results")
	public List<T> results;
	
}
