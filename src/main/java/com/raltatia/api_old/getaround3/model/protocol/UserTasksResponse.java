/*
 * Response wrapping a list of UserTask entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class UserTasksResponse {
    public List<UserTask> tasks;
}
