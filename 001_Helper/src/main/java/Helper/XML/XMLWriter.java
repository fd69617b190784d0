package Helper.XML;

import Helper.io.FileX;
import Helper.logging.LogEx;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Class used for fast output writing of DOM-trees.
 */
public final class XMLWriter
{
	/** The used encoding */
	private static final String DEFAULT_ENCODING = "UTF-8";
	/** Transformation properties */
	private static final Properties TRANSFORM_PROPERTIES = new Properties();

	static
	{
		TRANSFORM_PROPERTIES.setProperty(OutputKeys.METHOD, "xml");
		TRANSFORM_PROPERTIES.setProperty(OutputKeys.INDENT, "yes");
		TRANSFORM_PROPERTIES.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	}


	/**
	 * Creates the output properties.
	 * @param   encoding    The encoding for the transform
	 * @return  The Properties used for the transform.
	 */
	public static Properties createOutputProperties(final String encoding)
	{
		Properties oformat = (Properties) TRANSFORM_PROPERTIES.clone();
		oformat.setProperty(OutputKeys.ENCODING, encoding);

		return oformat;
	}


	/**
	 * Writes a node to a file. Default used encoding ist UTF-8.
	 * @param   node    The node to write.
	 * @param   file    The file to write to.
	 * @throws  IOException If something went wrong.
	 */
	public static void write(final Node node, final File file) throws IOException
	{
		write(node, file, DEFAULT_ENCODING);
	}


	/**
	 * Writes a node to a file.
	 * @param   node    The node to write.
	 * @param   file    The file to write to.
	 * @param   encoding    The encoding for the output.
	 * @throws  IOException Wen something goes wrong.
	 */
	public static void write(final Node node, final File file, final String encoding) throws IOException
	{
		String xmlCode = writeToString(node, encoding);
		new FileX(file).write(xmlCode, encoding);
	}


	/**
	 * Writes a node to an OutputStream. Default used encoding ist UTF-8.
	 * @param   node    The node to write.
	 * @param   out     The Stream to write to.
	 * @throws  IOException If something went wrong.
	 */
	public static void write(final Node node, final OutputStream out) throws IOException
	{
		write(node, out, DEFAULT_ENCODING);
	}


	/**
	 * Writes a node to an OutputStream.
	 * @param   node    The node to write.
	 * @param   out     The Stream to write to.
	 * @param   encoding    The encoding for the output.
	 * @throws  IOException Wen something goes wrong.
	 */
	public static void write(final Node node, final OutputStream out, final String encoding) throws IOException
	{
		// without an encoding the declaration says UTF-8
		Charset charset = Charset.forName((encoding == null) ? DEFAULT_ENCODING : encoding);
		String xmlCode = writeToString(node, encoding);

		out.write(xmlCode.getBytes(charset));
		out.flush();
	}


	/**
	 * Writes a node to an Writer. Default used encoding ist UTF-8.
	 * @param   node    The node to write.
	 * @param   writer  The writer to write to.
	 * @throws  IOException If something went wrong.
	 */
	public static void write(final Node node, final Writer writer) throws IOException
	{
		write(node, writer, DEFAULT_ENCODING);
	}


	/**
	 * Writes a node to an Writer. Does an explicit flush on the writer.
     * Hint: There is a problem, that a "\r\r\n" is printed in some cases. This
     * kind of line return is invalid. All occourances (if so) are replaced with "\r\n".
	 * @param   node    The node to write.
	 * @param   writer  The writer to write to.
	 * @param   encoding    The encoding for the output.
	 * @throws  IOException Wen something goes wrong.
	 */
	public static void write(final Node node, final Writer writer, final String encoding) throws IOException
	{
		String xmlCode = writeToString(node, encoding);

		writer.write(xmlCode);
		writer.flush();
	}


	/**
	 * Writes a node to a string. Used encoding is UTF-8.
	 * @param   node    The node to write.
	 * @return  The output String.
	 */
	public static String writeToString(final Node node)
	{
		return writeToString(node, DEFAULT_ENCODING);
	}


	/**
	 * Writes a node to a string.
	 * @param   node    The node to write.
	 * @param   encoding    The used encoding.
	 * @return  The output String.
	 */
	public static String writeToString(final Node node, final String encoding)
	{
		try
		{
			Writer writer = new StringWriter();
			write(node, new StreamResult(writer), encoding);

            String result = writer.toString();
            return result.replace("\r\r\n", "\r\n");
		}
		catch (Exception ex)
		{
			LogEx.severe(ex);
			return null;
		}
	}


	/**
	 * Writes a node to a given Result. Should be used last, if no standard Writer is given.
	 * @param   node    The node to write.
	 * @param   result  The Result to write to.
	 * @throws  IOException Wen something goes wrong.
	 */
	public static void write(final Node node, final Result result) throws IOException
	{
		write(node, result, DEFAULT_ENCODING);
	}


	/**
	 * Writes a node to a given Result. Should be used last, if no standard Writer is given.
	 * @param   node    The node to write.
	 * @param   result  The Result to write to.
	 * @param   encoding    The encoding for the output.
	 * @throws  IOException Wen something goes wrong.
	 */
	public static void write(final Node node, final Result result, final String encoding) throws IOException
	{
		try
		{
			final TransformerFactory factory = TransformerFactory.newInstance();
			final Transformer transformer = factory.newTransformer();
			final Properties oformat = createOutputProperties((encoding == null) ? DEFAULT_ENCODING : encoding);

			transformer.setOutputProperties(oformat);
			transformer.transform(new DOMSource(node), result);
		}
		catch (TransformerException ex)
		{
			throw new IOException(ex);
		}
	}


	/**
	 * Private constructor.
	 */
	private XMLWriter()
	{
	}
}
