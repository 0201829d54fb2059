/*
 * Response with a status string plus channel and key values for RPC.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class KeysProgressResponse {
    public String status;
    public String rpc_channel;
    public String rpc_key;
}
