package com.xk72.charles.lib;

import com.xk72.proxy.Fields;

/**
 * Reads the Content-Type header.
 */
public final class ContentTypes {
  /**
   * The content type without its parameters, in lower case, or null.
   */
  public static String getMimeType(Fields fields) {
    String value = fields.getField("Content-Type");
    return value == null ? null : value.split(";")[0].trim().toLowerCase();
  }

  /**
   * The charset parameter of the content type, or null.
   */
  public static String getCharset(Fields fields) {
    String value = fields.getField("Content-Type");
    if (value != null) {
      for (String param : value.split(";")) {
        String[] pair = param.split("=", 2);
        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset"))
          return pair[1].trim().replace("\"", "");
      }
    }
    return null;
  }
}
