/*
 * Collects SAX warnings and recoverable errors in one list, with warnings going through error,
 * while fatal errors are rethrown and stop the parse. The list is returned directly, so callers
 * see later additions.
 */
package Helper.XML;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LoggingErrorHandler implements ErrorHandler {

	protected List<Exception> errorsOrWarnings;

	public LoggingErrorHandler() {
		errorsOrWarnings = new ArrayList<Exception>();
	}

	public List<Exception> getErrorsOrWarnings() {
		return errorsOrWarnings;
	}

	@Override
	public void warning(final SAXParseException exception) throws SAXException {
		error(exception);
	}

	@Override
	public void error(final SAXParseException exception) throws SAXException {
		errorsOrWarnings.add(exception);
	}

	@Override
	public void fatalError(final SAXParseException exception) throws SAXException {
		throw exception;
	}

}
