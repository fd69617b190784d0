package Helper.XML;

import Helper.logging.LogEx;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Class to cache XSLT Templates.
 */
public final class XSLTemplateCache
{
	private static final Map<String, CachedTemplate> TEMPLATES = new HashMap<String, CachedTemplate>();
	static final TransformerFactory FACTORY = TransformerFactory.newInstance();


	/**
	 * Transforms an XML with a given stylesheet.
	 * @param   xmlData The XML source code.
	 * @param   xslFile The XSL file.
	 * @return  The output or null if something went wrong.
	 */
	public static String transform(final String xmlData, final File xslFile)
	{
		try
		{
			StringWriter xmlResult = new StringWriter();

			getTransformer(xslFile).transform(new DOMSource(Utils.parseDocument(xmlData)), new StreamResult(xmlResult));

			return xmlResult.toString();
		}
		catch (RuntimeException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			LogEx.severe(ex);
			return null;
		}
	}


	/**
	 * Gets the correct transformer for an XSL-file.
	 * @param   xslFile The XSL file.
	 * @return  The Transformer.
	 * @throws  TransformerConfigurationException If something went wrong.
	 */
	public static Transformer getTransformer(final File xslFile) throws TransformerConfigurationException
	{
		String path = xslFile.getAbsolutePath();
		CachedTemplate entry = null;

		synchronized (TEMPLATES)
		{
			entry = TEMPLATES.get(path);

			if (entry == null)
			{
				entry = new CachedTemplate(xslFile);
				TEMPLATES.put(path, entry);
			}
		}

		return entry.getTransformer();
	}


	private static final class CachedTemplate
	{
		File xslFile;
		Templates cachedXSLT;
		long lastModified;


		CachedTemplate(final File xslFile) throws TransformerConfigurationException
		{
			this.xslFile = xslFile;
			lastModified = xslFile.lastModified();

			// the shared factory is not thread-safe
			synchronized (FACTORY)
			{
				cachedXSLT = FACTORY.newTemplates(new StreamSource(xslFile));
			}
		}


		synchronized Transformer getTransformer() throws TransformerConfigurationException
		{
			// recompile the stylesheet when the file changed since it was cached
			if (lastModified < xslFile.lastModified())
			{
				lastModified = xslFile.lastModified();
				synchronized (FACTORY)
				{
					cachedXSLT = FACTORY.newTemplates(new StreamSource(xslFile));
				}
			}

			return cachedXSLT.newTransformer();
		}
	}


	private XSLTemplateCache()
	{
	}

}
