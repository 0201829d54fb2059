/*
 * Holds one agent as Gson reads it from the keys in the SerializedName annotations, and adds a
 * display name and field-by-field equality.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Struct for agent response.
 */
public class Agent {

	@SerializedName("id")
	public int id;

	@SerializedName("first_name")
	public String firstName;

	@SerializedName("name")
	public String name;

	@SerializedName("avatar_url")
	public String avatarUrl;

	@SerializedName("joined_timestamp")
	public long joinTime;

	public Agent() {
	}

	/**
	 * Fills both firstName and name from the one argument, so getDisplayName returns it either
	 * way; joinTime stays 0.
	 */
	public Agent(int id, String name, String avatarUrl) {
		this.id = id;
		this.firstName = name;
		this.name = name;
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getDisplayName() {
		return firstName == null ? name : firstName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Agent)) {
			return false;
		}

		Agent agent = (Agent) obj;

		// joinTime takes no part in equality, and for each compared string two nulls count as
		// equal.
		return id == agent.id
				&& ((name == null && agent.name == null) || (name != null && name.equals(agent.name)))
				&& ((firstName == null && agent.firstName == null) || (firstName != null && firstName.equals(agent.firstName)))
				&& ((avatarUrl == null && agent.avatarUrl == null) || (avatarUrl != null && avatarUrl.equals(agent.avatarUrl)));
	}
}
