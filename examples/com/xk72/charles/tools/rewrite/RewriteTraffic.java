package com.xk72.charles.tools.rewrite;

import com.xk72.charles.CharlesContext;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyEvent;
import com.xk72.proxy.ProxyFilter;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Does the proxy's part for the Rewrite tool: enables the sets of an exported sets file, passes a
 * request and its response, read from files in HTTP message form, through the proxy's filter
 * chain, and prints them as rewritten.
 * Arguments: sets.xml request.txt response.txt [debug | disabled]
 */
public class RewriteTraffic {
  public static void main(String[] args) throws IOException {
    CharlesContext.testInstance();
    RewriteTool tool = new RewriteTool();
    RewriteSet[] sets = RewriteTool.loadSets(Paths.get(args[0]).toFile());
    if (sets == null)
      throw new IOException("Not a sets file: " + args[0]);
    String mode = args.length > 3 ? args[3] : "";
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();
    config.setSets(Arrays.asList(sets));
    config.setToolEnabled(!mode.equals("disabled"));
    config.setDebugging(mode.equals("debug"));
    tool.update();

    Fields requestHeader = new Fields();
    Fields responseHeader = new Fields();
    String[] request = read(args[1], requestHeader);
    String[] response = read(args[2], responseHeader);
    String[] requestLine = request[0].split(" ");
    String url = requestLine[1].startsWith("/") ? "http://" + requestHeader.getField("Host") + requestLine[1] : requestLine[1];
    URI uri = URI.create(url);
    ProxyEvent event = new ProxyEvent(uri.getHost(), uri.getPort() >= 0 ? uri.getPort() : url.startsWith("https:") ? 443 : 80);
    event.setRequestURL(url);
    event.setRequestHeader(requestHeader);
    pass(filter -> filter.receivedRequestAddress(event));
    pass(filter -> filter.receivedRequestURL(event));
    pass(filter -> filter.receivedRequestHeader(event));
    String requestBody = passBody(event, request[1], event.isBufferRequestBody(), filter -> filter.receivedRequest(event));
    event.setResponseHeader(responseHeader);
    pass(filter -> filter.receivedResponseHeader(event));
    String responseBody = passBody(event, response[1], event.isBufferResponseBody(), filter -> filter.receivedResponse(event));

    System.out.print(requestLine[0] + " " + event.getRequestURL() + " " + requestLine[2] + "\r\n" + requestHeader + "\r\n" + requestBody);
    System.out.print("\n\n" + response[0] + "\r\n" + responseHeader + "\r\n" + responseBody);
  }

  private static void pass(Consumer<ProxyFilter> phase) {
    CharlesContext.getInstance().getFilterChain().getFilters().forEach(phase);
  }

  /**
   * The body reaches the filters in the receiving buffer where a filter asked for it buffered.
   */
  private static String passBody(ProxyEvent event, String body, boolean buffered, Consumer<ProxyFilter> phase) {
    byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
    event.setReceivingBuffer(buffered ? bytes : null);
    event.setReceivingBufferLength(bytes.length);
    pass(phase);
    return buffered ? new String(event.getReceivingBuffer(), 0, event.getReceivingBufferLength(), StandardCharsets.ISO_8859_1) : body;
  }

  /**
   * Reads a message: its first line and body are returned, its headers added to the fields.
   */
  private static String[] read(String file, Fields fields) throws IOException {
    String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.ISO_8859_1);
    String[] parts = text.split("\r?\n\r?\n", 2);
    String[] lines = parts[0].split("\r?\n");
    for (int i = 1; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      fields.addField(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
    }
    return new String[] { lines[0], parts.length > 1 ? parts[1] : "" };
  }
}
