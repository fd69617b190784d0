/*
 * Checks how initContext turns cookie strings into the context's cookie store. "token=a=b" must
 * keep "a=b" as its value, so the name ends at the first '='. "flag", which has no '=', must
 * become a cookie with an empty value.
 */
package Helper.net;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.junit.Assert;
import org.junit.Test;

public class HttpClientWrapperTest {

	@Test
	public void testCookieValues() throws Exception {
		CookieStore store = (CookieStore) new HttpClientWrapper().initContext(new URL("http://127.0.0.1/"),
				new LinkedHashSet<String>(Arrays.asList("token=a=b", "flag"))).getAttribute(ClientContext.COOKIE_STORE);
		Map<String, String> values = new HashMap<String, String>();
		for (Cookie cookie : store.getCookies()) {
			values.put(cookie.getName(), cookie.getValue());
		}
		Assert.assertEquals("a=b", values.get("token"));
		Assert.assertEquals("", values.get("flag"));
	}
}
