/*
 * Reads a classpath text resource line by line, splits each line on semicolons and commas, and
 * hands the resulting fields to the callback, which Main supplies as a lambda.
 */
package hu.calberia.science.tar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Read a line-based text file
 *
 */
interface LineReader {
	void read(String[] fields) throws IOException;
	static void read(String resourceName, LineReader lineReader) throws IOException {
		// The resource name is resolved relative to this package, and try-with-resources closes
		// the underlying stream even when the callback throws.
		try (InputStream is = LineReader.class.getResourceAsStream(resourceName)) {
			InputStreamReader reader = new InputStreamReader(is, "ISO-8859-2");
			BufferedReader in = new BufferedReader(reader);
			String line = in.readLine();
			while (line != null) {
				// Separators are dropped and consecutive ones collapse, so "a;;b" yields two
				// fields, not three, and later fields shift left.
				StringTokenizer tokenizer = new StringTokenizer(line, ";,", false);
				String[] fields = new String[tokenizer.countTokens()];
				for (int i = 0; i < fields.length; i++) {
					fields[i] = tokenizer.nextToken();
				}
				lineReader.read(fields);
				line = in.readLine();
			}
		}
	}
}
