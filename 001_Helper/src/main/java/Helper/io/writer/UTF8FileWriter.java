/*
 * Fixes CharsetFileWriter's encoding to UTF-8, passing the file, path and append flag through
 * unchanged.
 */
package Helper.io.writer;

import java.io.File;
import java.io.IOException;

public class UTF8FileWriter extends CharsetFileWriter {
	
	public UTF8FileWriter(File file) throws IOException {
		super(file, "UTF-8");
	}
	
	public UTF8FileWriter(String filename) throws IOException {
		super(filename, "UTF-8");
	}
	
	public UTF8FileWriter(String filename, boolean append)
			throws IOException {
		super(filename, append, "UTF-8");
	}
}
