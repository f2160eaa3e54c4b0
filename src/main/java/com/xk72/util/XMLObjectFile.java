/*
 * Writes one object graph as java.beans XML and reads it back, with try-with-resources closing the
 * stream after each read and write.
 */
package com.xk72.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes one object as bean XML.
 */
public final class XMLObjectFile {
  /**
   * Throws when the file is not bean XML.
   */
  public static Object read(File file) throws IOException {
    try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
      XMLDecoder decoder = new XMLDecoder(in);
      // The listener turns a decoding problem into an IllegalArgumentException that names the
      // file, instead of the decoder's default handling.
      decoder.setExceptionListener(ex -> {
        throw new IllegalArgumentException("Not an XML object file: " + file, ex);
      });
      return decoder.readObject();
    }
  }

  public static void write(File file, Object object) throws IOException {
    try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))) {
      encoder.writeObject(object);
    }
  }
}
