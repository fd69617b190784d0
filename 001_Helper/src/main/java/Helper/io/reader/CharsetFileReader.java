/*
 * Opens a file for buffered text reading in a caller-chosen encoding, given a File or a path plus
 * a charset name or a Charset object.
 */
package Helper.io.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CharsetFileReader extends BufferedReader {
	/**
	 * The file is opened at once, so a missing file throws here; an unknown charset name fails as
	 * an UnsupportedEncodingException, which is an IOException.
	 */
	public CharsetFileReader(File file, String charsetName)
			throws IOException {
		super(new InputStreamReader(new FileInputStream(file), charsetName));
	}
	
	public CharsetFileReader(String filename, String charsetName)
			throws IOException {
		super(new InputStreamReader(new FileInputStream(filename),
				charsetName));
	}
	
	public CharsetFileReader(File file, Charset charset)
			throws IOException {
		super(new InputStreamReader(new FileInputStream(file), charset));
	}
	
	public CharsetFileReader(String filename, Charset charset)
			throws IOException {
		super(new InputStreamReader(new FileInputStream(filename),
				charset));
	}
}
