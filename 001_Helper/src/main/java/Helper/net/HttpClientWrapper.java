/*
 * Sends HTTP GET and POST requests through Apache HttpClient and hands each response to an
 * HttpResultProcessor, or returns the body as a String through HttpResultStringProcessor. Each
 * call builds its request with the matching create method and, unless a client is passed in, gets
 * a new client from initClient. It puts the caller's cookies into a per-request context from
 * initContext, executes, and passes the response to processResponse. processResponse rejects every
 * status except 200 and 204 and releases the entity whether processing succeeds or not. The class
 * has no fields, so calls share no state.
 */
package Helper.net;

import Helper.Pair;
import Helper.logging.LogEx;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientWrapper {
	/**
	 * Header name that carries userClient; it is set only when userClient is not null.
	 */
	protected static final String PROP_USER_CLIENT = "User-Client";
	/**
	 * Milliseconds allowed to open a connection, and below, to wait on a socket read.
	 */
	protected static final int CONNECTION_TIMEOUT = 30000;
	protected static final int SO_TIMEOUT = 30000;
	
	public String get(URL url, Set<String> cookies, String userClient,
			ProxyInfo pi) throws IOException {
		HttpResultStringProcessor result = new HttpResultStringProcessor();
		get(result, url, cookies, userClient, pi);
		return result.getResult();
	}
	
	public void get(HttpResultProcessor processor, URL url, Set<String> cookies,
			String userClient, ProxyInfo pi) throws IOException {
		get(initClient(pi), processor, url, cookies, userClient, pi);
	}
	
	/**
	 * Executes on the caller's client, whose own settings apply; the cookies still go in through a
	 * fresh context.
	 */
	public void get(HttpClient httpClient, HttpResultProcessor processor, URL url,
			Set<String> cookies, String userClient, ProxyInfo pi) throws IOException {
		HttpGet gm = createGetRequest(url, userClient);
		
		HttpResponse response = httpClient.execute(gm, initContext(url, cookies));
		processResponse(processor, response);
	}
	
	public String post(URL url, String contentType, String content,
			Set<String> cookies, String userClient, ProxyInfo pi) throws IOException {
		// The body bytes are ISO-8859-1; contentType is sent as given and does not change that
		// encoding.
		StringEntity entity = new StringEntity(content, "iso-8859-1");
		entity.setContentType(contentType);
		return post(url, cookies, userClient, entity, pi);
	}
	
	public String post(URL url, Set<String> cookies, String userClient,
			HttpEntity entity, ProxyInfo pi) throws IOException {
		return post(url, cookies, userClient, entity, null, pi);
	}
	
	public String post(URL url, Set<String> cookies, String userClient,
			List<Pair<String, ContentBody>> parts, ProxyInfo pi) throws IOException {
		return post(url, cookies, userClient, null, parts, pi);
	}
	
	public String post(URL url, Set<String> cookies, String userClient,
			HttpEntity entity,
			List<Pair<String, ContentBody>> parts, ProxyInfo pi) throws IOException {
		HttpResultStringProcessor result = new HttpResultStringProcessor();
		post(result, url, cookies, userClient, entity, parts, pi);
		
		return result.getResult();
	}
	
	public void post(HttpResultProcessor processor, URL url, Set<String> cookies,
			String userClient,
			HttpEntity entity,
			List<Pair<String, ContentBody>> parts, ProxyInfo pi) throws IOException {
		HttpPost pm = createPostRequest(url, userClient);
		// A non-null parts list wins and entity is ignored; parts are added in list order, and an
		// empty list still yields a multipart body with no parts.
		if (parts == null) {
			pm.setEntity(entity);
		}
		else {
			// The null boundary lets the library generate one; UTF-8 encodes part headers such as
			// field names.
			MultipartEntity multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			
			for (Pair<String, ContentBody> part : parts) {
				multiEntity.addPart(part.getOne(), part.getTwo());
			}
			
			pm.setEntity(multiEntity);
		}
		
		// Each post gets its own newly configured client.
		HttpResponse response = initClient(pi).execute(pm, initContext(url, cookies));
		processResponse(processor, response);
	}
	
	public HttpGet createGetRequest(URL url, String userClient) throws IOException {
		try {
			// URL.toURI fails for URLs that are not valid URIs, for example with unescaped spaces;
			// it is rethrown as IOException so callers handle one exception type.
			HttpGet gm = new HttpGet(url.toURI());
			if (userClient != null)
				gm.setHeader(PROP_USER_CLIENT, userClient);
			
			return gm;
		} catch (URISyntaxException ex) {
			throw new IOException(ex);
		}
	}
	
	public HttpPost createPostRequest(URL url, String userClient) throws IOException {
		try {
			HttpPost pm = new HttpPost(url.toURI());
			if (userClient != null)
				pm.setHeader(PROP_USER_CLIENT, userClient);
			
			return pm;
		} catch (URISyntaxException ex) {
			throw new IOException(ex);
		}
	}
	
	public void processResponse(HttpResultProcessor processor, HttpResponse response)
			throws IOException {
		// The entity is read before checkResponse so the finally block can release it even when
		// the status check throws.
		HttpEntity e = null;
		try {
			e = response.getEntity();
			checkResponse(response);
			// The entity may be null, for example on a 204 without a body.
			processor.process(response, e);
		} finally {
			if (e != null) {
				try {
					e.consumeContent(); // telling the client he can reuse
										// connection, also
										// closes input stream
				} catch (IOException ex) {
					// A release failure is only logged, so it cannot replace the exception or
					// result of the processing above.
					LogEx.severe(ex);
				}
			}
		}
	}
	
	public void checkResponse(HttpResponse response)
			throws IOException {
		StatusLine statusLine = response.getStatusLine();
		if (statusLine == null)
			throw new IOException("HTTP Error - No response code: " + response);
		
		int statusCode = statusLine.getStatusCode();
		// Only 200 and 204 pass; any other code, including other 2xx codes, throws, e.g. 404 gives
		// "HTTP Error - Response code: 404 Reason: " plus the server's reason phrase.
		if (statusCode != HttpStatus.SC_OK &&
				statusCode != HttpStatus.SC_NO_CONTENT) {
			throw new IOException("HTTP Error - Response code: " + statusCode + " Reason: "
					+ statusLine.getReasonPhrase());
		}
	}
	
	public DefaultHttpClient initClient(ProxyInfo pi) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams params = httpclient.getParams();
		
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		
		if (pi != null)
			setProxy(pi, httpclient);
		
		return httpclient;
	}
	
	public void setProxy(ProxyInfo pi, DefaultHttpClient httpclient) {
		HttpParams params = httpclient.getParams();
		
		// null removes a proxy set earlier on this client, switching it back to direct
		// connections.
		if (pi == null)
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		else {
			HttpHost proxy = new HttpHost(pi.getHost(), pi.getPort());
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			
			// set credentials
			if (pi.getUser() != null) {
				// Credentials apply to the proxy's host and port in any realm, and are added only
				// when a user name is given.
				httpclient.getCredentialsProvider().setCredentials(
						new AuthScope(pi.getHost(), pi.getPort(), null),
						new UsernamePasswordCredentials(pi.getUser(), pi.getPassword()));
			}
		}
	}
	
	public HttpContext initContext(URL url, Set<String> cookies) {
		HttpContext ctx = new BasicHttpContext();
		String host = url.getHost();
		
		// With null cookies no store is placed in the context; an empty set gives an empty store.
		if (cookies != null) {
			CookieStore store = new BasicCookieStore();
			ctx.setAttribute(ClientContext.COOKIE_STORE, store);
			
			for (String cookie : cookies) {
				// the value may hold '=' itself, or be missing
				String[] cc = cookie.split("=", 2);
				// Example: "sid=a=b" becomes name sid with value "a=b"; "flag" becomes name flag
				// with an empty value.
				BasicClientCookie bcc = new BasicClientCookie(cc[0], cc.length > 1 ? cc[1] : "");
				// Domain is the request host and path is "/", so each cookie matches this request
				// whatever its URL path.
				bcc.setDomain(host);
				bcc.setPath("/");
				store.addCookie(bcc);
			}
		}
		
		return ctx;
	}
	
	///////////////////////////// static helper methods /////////////////////////////
	
	public static boolean isHTMLDocument(HttpEntity entity) {
		Header header = entity.getContentType();
		if (header == null)
			return false;
		
		String contentMimeType = header.getValue();
		
		if (contentMimeType != null) {
			// Parameters after ';' are dropped, so "text/html; charset=UTF-8" compares as
			// "text/html"; the match is case-sensitive.
			int pos = contentMimeType.indexOf(';');
			if (pos != -1)
				contentMimeType = contentMimeType.substring(0, pos).trim();
		}
		
		return ("text/html".equals(contentMimeType) ||
		"application/xhtml".equals(contentMimeType));
	}
	
	public static Date getModifiedDate(HttpResponse response) {
		Header[] headers = response.getHeaders("last-modified");
		if (headers == null || headers.length == 0)
			return null;
		
		final String lastModified = headers[0].getValue();
		if (lastModified == null)
			return null;
		
		try {
			// A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US
			// makes day and month names parse in English under any default locale.
			DateFormat df = new SimpleDateFormat(
					"EEE, d MMM yyyy HH:mm:ss z", Locale.US);
			return df.parse(lastModified);
		} catch (ParseException ex) {
			// A missing or differently formatted date gives null instead of an exception.
			return null;
		}
	}
	
}
