/*
 * A ResponseBody subclass from the older com.squareup.okhttp API whose methods return fixed
 * values: no content type, a length of zero and no source.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

public class DownloadResponseBody extends ResponseBody{


  @Override
  public MediaType contentType() {
    return null;
  }

  @Override
  public long contentLength() throws IOException {
    return 0;
  }

  @Override
  public BufferedSource source() throws IOException {
    return null;
  }
}
