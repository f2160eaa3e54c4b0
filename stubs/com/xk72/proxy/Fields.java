package com.xk72.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the proxy engine, which is not part of this repository: the header fields of a
 * request or response, in order, names compared without case.
 */
public final class Fields {
  private final List<String[]> fields = new ArrayList<String[]>();

  public int size() {
    return fields.size();
  }

  public String getFieldName(int index) {
    return fields.get(index)[0];
  }

  public String getFieldValue(int index) {
    return fields.get(index)[1];
  }

  /**
   * The value of the first field with this name, or null.
   */
  public String getField(String name) {
    for (String[] field : fields) {
      if (field[0].equalsIgnoreCase(name))
        return field[1];
    }
    return null;
  }

  public void addField(String name, String value) {
    fields.add(new String[] { name, value });
  }

  public void setField(int index, String name, String value) {
    fields.set(index, new String[] { name, value });
  }

  public void removeField(int index) {
    fields.remove(index);
  }

  /**
   * The fields as they stand in an HTTP message, one "Name: value" line each.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (String[] field : fields)
      sb.append(field[0]).append(": ").append(field[1]).append("\r\n");
    return sb.toString();
  }
}
