/*
 * Keeps a 200 response's body as a String for the String-returning calls of HttpClientWrapper; any
 * other status stores null.
 */
package Helper.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class HttpResultStringProcessor implements HttpResultProcessor {
	
	private String result;
	
	@Override
	public void process(HttpResponse response, HttpEntity entity) throws IOException {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Decodes using the charset named in the entity's Content-Type, else the library
			// default.
			result = EntityUtils.toString(entity);
		} else {
			result = null;
		}
	}
	
	public String getResult() {
		return result;
	}
	
}
