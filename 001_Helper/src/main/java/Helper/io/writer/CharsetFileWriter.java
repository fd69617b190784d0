/*
 * Opens a file for buffered text writing in a caller-chosen encoding, given a File or a path, a
 * charset name or a Charset, and optionally an append flag.
 */
package Helper.io.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class CharsetFileWriter extends BufferedWriter {
	/**
	 * Without an append flag the file is created or truncated to empty when opened; written text
	 * stays in the buffer until flush or close.
	 */
	public CharsetFileWriter(File file, String charsetName) throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(file), charsetName));
	}
	
	public CharsetFileWriter(String filename, String charsetName)
			throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(filename),
				charsetName));
	}
	
	/**
	 * With append true, output goes after the existing contents; false behaves like the forms
	 * without the flag.
	 */
	public CharsetFileWriter(String filename, boolean append, String charsetName)
			throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(filename, append),
				charsetName));
	}
	
	public CharsetFileWriter(File file, Charset charset)
			throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(file), charset));
	}
	
	public CharsetFileWriter(String filename, Charset charset)
			throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(filename),
				charset));
	}
	
	public CharsetFileWriter(String filename, boolean append, Charset charset)
			throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(filename, append),
				charset));
	}
}
