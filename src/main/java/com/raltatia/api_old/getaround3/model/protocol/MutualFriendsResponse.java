/*
 * Response wrapping a list of FacebookUser entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class MutualFriendsResponse {
    public List<FacebookUser> friends;
}
