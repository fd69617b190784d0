/*
 * Caches one stub per instance, built on the first getService call from wsdlUrl and qname. The
 * WSDL location must therefore be set before that call.
 */
package services.pescado.kbas;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public abstract class WebServiceAccess<T>
{
	protected T service;
	protected QName qname;
	protected URL wsdlUrl;


	public WebServiceAccess(QName qname)
	{
		this.qname = qname;
	}


	public synchronized void setWSDLLocation(String wsdlUrl) throws MalformedURLException
	{
		this.wsdlUrl = new URL(wsdlUrl);
	}


	public synchronized T getService()
	{
		if (service == null)
		{
			service = createService();
		}
		return service;
	}


	public boolean isServiceAvailable()
	{
		try
		{
			// A runtime exception leaves service null, so a later call retries creation.
			return getService() != null;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


	protected abstract T createService();

}
