/*
 * Checks the rewrite tool end to end and in its parts: turning the tool on and off, matching
 * locations against addresses and URLs, header, URL and body actions with regex groups, and
 * response bodies by content type and charset. rule, set, fields and event are small builders, and
 * set takes null for a set with no locations, which matches everything.
 */
package com.xk72.charles.tools.rewrite;

import static org.junit.jupiter.api.Assertions.*;

import com.xk72.charles.CharlesContext;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyEvent;
import com.xk72.proxy.ProxyFilter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;

class RewriteFilterTest {
  static RewriteRule rule(int type, boolean request, boolean response, String name, String value, boolean regex, String newName, String newValue) {
    RewriteRule rule = new RewriteRule();
    rule.setType(type);
    rule.setRequest(request);
    rule.setResponse(response);
    rule.setMatchName(name);
    rule.setMatchValue(value);
    rule.setRegex(regex);
    rule.setNewName(newName);
    rule.setNewValue(newValue);
    return rule;
  }

  static RewriteSet set(String location, RewriteRule... rules) {
    RewriteSet set = new RewriteSet();
    if (location != null)
      set.getLocations().add(location);
    set.getRules().addAll(List.of(rules));
    return set;
  }

  static Fields fields(String... nameValues) {
    Fields fields = new Fields();
    for (int i = 0; i < nameValues.length; i += 2)
      fields.addField(nameValues[i], nameValues[i + 1]);
    return fields;
  }

  /** Passes a request and its response through the chain as the proxy does; returns the bodies. */
  static String[] pass(ProxyEvent event, Fields request, Fields response, String requestBody, String responseBody) {
    // Each stage runs over the whole chain before the next one starts: address, then URL, then
    // request header.
    List<ProxyFilter> chain = CharlesContext.getInstance().getFilterChain().getFilters();
    event.setRequestHeader(request);
    chain.forEach(f -> f.receivedRequestAddress(event));
    chain.forEach(f -> f.receivedRequestURL(event));
    chain.forEach(f -> f.receivedRequestHeader(event));
    String[] bodies = { requestBody, responseBody };
    // Index 0 is the request body and 1 the response body. The response header is set and
    // announced only before the response body. Each body goes in as UTF-8 and is read back from
    // whatever buffer and length the filters leave.
    for (int i = 0; i < 2; i++) {
      if (i == 1) {
        event.setResponseHeader(response);
        chain.forEach(f -> f.receivedResponseHeader(event));
      }
      byte[] bytes = bodies[i].getBytes(StandardCharsets.UTF_8);
      event.setReceivingBuffer(bytes);
      event.setReceivingBufferLength(bytes.length);
      chain.forEach(i == 0 ? f -> f.receivedRequest(event) : f -> f.receivedResponse(event));
      bodies[i] = new String(event.getReceivingBuffer(), 0, event.getReceivingBufferLength(), StandardCharsets.UTF_8);
    }
    return bodies;
  }

  static ProxyEvent event(String url) {
    // Every event has the address example.com:80 whatever its URL, so address matching always sees
    // that host.
    ProxyEvent event = new ProxyEvent("example.com", 80);
    event.setRequestURL(url);
    return event;
  }

  @Test
  void enabledToolRewritesTrafficThroughTheChain() {
    CharlesContext.testInstance();
    RewriteTool tool = new RewriteTool();
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();
    RewriteSet inactive = set(null, rule(RewriteRule.BODY, true, true, "", "a", false, "", "A"));
    inactive.setActive(false);
    // URL rule /v1/ → /v2/, an X-Added header on requests, Server removed from responses, and a
    // regex body rule on both sides turning "name@" into "<name>". The inactive set would turn "a"
    // into "A", so the "a" that survives in the body shows that inactive sets are skipped.
    config.setSets(List.of(set("example.com/v1/*",
        rule(RewriteRule.URL, false, false, "", "/v1/", false, "", "/v2/"),
        rule(RewriteRule.ADD_HEADER, true, false, "", "", false, "X-Added", "yes"),
        rule(RewriteRule.REMOVE_HEADER, false, true, "Server", "", false, "", ""),
        rule(RewriteRule.BODY, true, true, "", "(\\w+)@", true, "", "<$1>")), inactive));
    config.setToolEnabled(true);
    tool.update();

    ProxyEvent event = event("http://example.com/v1/x");
    Fields request = fields("Host", "example.com");
    Fields response = fields("Server", "test", "Content-Type", "text/plain");
    String[] bodies = pass(event, request, response, "to bob@ and a", "from ann@");
    assertEquals("http://example.com/v2/x", event.getRequestURL());
    // The added header goes after the existing ones.
    assertEquals("Host: example.com\r\nX-Added: yes\r\n", request.toString());
    assertEquals("Content-Type: text/plain\r\n", response.toString());
    assertArrayEquals(new String[] { "to <bob> and a", "from <ann>" }, bodies);
    // The enabled filter also leaves a Http2ProxyHandler.disablePushPromise attribute on the
    // event.
    assertNotNull(event.getAttribute("Http2ProxyHandler.disablePushPromise"));

    config.setToolEnabled(false);
    tool.update();
    // After disabling and updating, the context's filter chain holds no filters at all.
    assertTrue(CharlesContext.getInstance().getFilterChain().getFilters().isEmpty());
  }

  @Test
  void locationsMatchAddressAndUrl() {
    // A set without locations matches any address and any URL.
    RewriteSetMatcher any = new RewriteSetMatcher(new RewriteFilter(), set(null));
    assertTrue(any.matchesAddress(new ProxyEvent("a.org", 1)) && any.matchesUrl(event("https://a.org/")));
    RewriteSetMatcher host = new RewriteSetMatcher(new RewriteFilter(), set("*.example.com"));
    assertTrue(host.matchesAddress(new ProxyEvent("www.example.com", 8080)));
    assertFalse(host.matchesAddress(new ProxyEvent("example.org", 80)));
    assertTrue(host.matchesUrl(event("https://www.example.com:8443/a?b")));
    // [^/]* in the host cannot cross a slash, so ".example.com" in a path does not count as the
    // host.
    assertFalse(host.matchesUrl(event("http://evil.org/.example.com/")));
    RewriteSetMatcher path = new RewriteSetMatcher(new RewriteFilter(), set("https://example.com:443/api/*"));
    assertTrue(path.matchesAddress(new ProxyEvent("example.com", 443)));
    // The location names port 443, so port 80 fails. The next two checks show that the scheme and
    // the path prefix must match as well.
    assertFalse(path.matchesAddress(new ProxyEvent("example.com", 80)));
    assertTrue(path.matchesUrl(event("https://example.com:443/api/x")));
    assertFalse(path.matchesUrl(event("http://example.com:443/api/x")));
    assertFalse(path.matchesUrl(event("https://example.com:443/web/x")));
  }

  @Test
  void headerRulesMatchAndReplaceWithGroups() {
    RewriteFilter filter = new RewriteFilter();
    Fields fields = fields("Set-Cookie", "id=1", "set-cookie", "id=2; secure", "X-Keep", "secure");
    // The name regex matches both cookie headers despite their case, and each pattern's group 1
    // fills its replacement. The value pattern replaces only the matched part, so "id=2; secure"
    // becomes "n2; secure". X-Keep does not match the name and is left alone.
    new RewriteAction(filter, rule(RewriteRule.MODIFY_HEADER, true, false, "set-(.*)", "id=(\\d)", true, "Got-$1", "n$1")).applyToHeaders(null, fields, "header");
    assertEquals("Got-Cookie: n1\r\nGot-cookie: n2; secure\r\nX-Keep: secure\r\n", fields.toString());
    // An empty new name and new value leave the matched header as it was.
    new RewriteAction(filter, rule(RewriteRule.MODIFY_HEADER, true, false, "x-keep", "", false, "", "")).applyToHeaders(null, fields, "header");
    assertEquals("secure", fields.getFieldValue(2));
    // A remove rule with only a value removes every header whose value contains "secure", which
    // leaves just the first header.
    new RewriteAction(filter, rule(RewriteRule.REMOVE_HEADER, true, false, "", "secure", false, "", "")).applyToHeaders(null, fields, "header");
    assertEquals("Got-Cookie: n1\r\n", fields.toString());
    ProxyEvent event = event("http://a.org/p?q=1");
    // q=1 matches with group 1 = "1", so r=$1$1 gives r=11.
    new RewriteAction(filter, rule(RewriteRule.URL, true, false, "", "q=(\\d)", true, "", "r=$1$1")).applyToRequestUrl(event);
    assertEquals("http://a.org/p?r=11", event.getRequestURL());
    // Without regex, "." is a literal dot, so each dot becomes x.
    assertEquals("axbxc", new RewriteAction(filter, rule(RewriteRule.BODY, true, false, "", ".", false, "", "x")).applyToBody(event, "a.b.c"));
  }

  @Test
  void responseBodiesFollowContentTypeAndCharset() {
    CharlesContext.testInstance();
    RewriteTool tool = new RewriteTool();
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();
    // One set with no locations and a single response body rule, é → è.
    config.setSets(List.of(set(null, rule(RewriteRule.BODY, false, true, "", "é", false, "", "è"))));
    config.setToolEnabled(true);
    tool.update();
    // A quoted charset="UTF-8" is still honoured, so the body decodes as UTF-8 and is rewritten.
    assertEquals("è", pass(event("http://a/"), fields(), fields("Content-Type", "text/html; charset=\"UTF-8\""), "", "é")[1]);
    ProxyEvent image = event("http://a/");
    // A mixed-case Image/PNG body comes back unchanged, and the event is left not buffering the
    // response body.
    assertEquals("é", pass(image, fields(), fields("Content-Type", "Image/PNG"), "", "é")[1]);
    assertFalse(image.isBufferResponseBody());
  }
}
