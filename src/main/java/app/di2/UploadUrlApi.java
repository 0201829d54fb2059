package app.di2;

import a40.b_2;

import com.raltatia.network.model.CreateUrlResponse;

/**
 * Requests upload urls
 */
public interface UploadUrlApi {
  /**
   * Takes no parameters; the annotation string alone fixes the request.
   */
  @d40.f_2("create_js_upload_url")
  b_2<CreateUrlResponse> requestUploadUrl();
}
