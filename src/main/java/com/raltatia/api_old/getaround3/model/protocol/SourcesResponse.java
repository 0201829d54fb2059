/*
 * Response wrapping a list of Source entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.Source;

import java.util.List;

public class SourcesResponse {
    public List<Source> sources;
}
