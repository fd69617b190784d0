package Helper.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Handles the response of a request sent by {@link HttpClientWrapper}.
 */
public interface HttpResultProcessor {
	
	void process(HttpResponse response, HttpEntity entity) throws IOException;
	
}
