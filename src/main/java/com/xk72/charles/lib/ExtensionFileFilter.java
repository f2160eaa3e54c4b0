/*
 * Accepts a file when its lower-cased name ends with a stored extension, otherwise only when it is
 * a folder; with no extensions only folders pass.
 */
package com.xk72.charles.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and files with one of its extensions.
 */
public class ExtensionFileFilter extends FileFilter {
  private final List<String> extensions = new ArrayList<String>();
  private String description;

  public void addExtension(String extension) {
    // Stored as ".xml" for "XML", so "Sets.XML" matches but a file named just "xml" does not.
    extensions.add("." + extension.toLowerCase());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean accept(File file) {
    String name = file.getName().toLowerCase();
    for (String extension : extensions) {
      if (name.endsWith(extension))
        return true;
    }
    return file.isDirectory();
  }

  public String getDescription() {
    return description;
  }
}
