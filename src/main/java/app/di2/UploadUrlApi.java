/*
 * Retrofit interface with one parameterless GET to create_js_upload_url, which returns an
 * unexecuted Call.
 */
package app.di2;

import retrofit2.Call;
import retrofit2.http.GET;

import com.raltatia.network.model.CreateUrlResponse;

/**
 * Requests upload urls
 */
public interface UploadUrlApi {
  @GET("create_js_upload_url")
  Call<CreateUrlResponse> requestUploadUrl();
}
