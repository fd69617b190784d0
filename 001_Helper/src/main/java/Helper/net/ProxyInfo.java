package Helper.net;

/**
 * Host and port of an HTTP proxy, with optional credentials.
 */
public class ProxyInfo {

	private final String host;
	private final int port;
	private String user;
	private String password;
	
	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}
	
}
