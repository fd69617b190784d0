/*
 * Opens a File or a path for buffered text reading, decoded as UTF-8; the file is opened at
 * construction, so a missing file throws there.
 */
package Helper.io.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UTF8FileReader extends BufferedReader {
	public UTF8FileReader(File file) throws IOException {
		super(new InputStreamReader(new FileInputStream(file), "UTF-8"));
	}
	
	public UTF8FileReader(String filename) throws IOException {
		super(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
	}
}
