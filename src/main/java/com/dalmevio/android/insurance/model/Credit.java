/*
 * Per-agent counters parsed from JSON; Branch embeds this under its credit key.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public class Credit {

	@Key("agent_id")
	public long agentId;

	@Key("id")
	public long id;

	@Key("order_count")
	public long orderCount;
	@Key("succ_count")
	public long succCount;

}
