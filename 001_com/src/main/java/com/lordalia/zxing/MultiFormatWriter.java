/*
 * Sends each encode request on by barcode format. Only QR_CODE is handled, by a new QRCodeWriter,
 * and any other format raises IllegalArgumentException.
 */
package com.lordalia.zxing;

import java.util.Map;

/**
 * This object renders a {@link BarcodeFormat#QR_CODE} code as a {@link BitMatrix}.
 *
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // The four-argument form passes null hints to the full overload.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    Writer writer;
    switch (format) {
      case QR_CODE:
        // A new QRCodeWriter is made for each call, and this class keeps no fields.
        writer = new QRCodeWriter();
        break;
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }
}
