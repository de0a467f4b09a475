package com.ixrinex.text;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An index of words to the sections and pages they stand on. The index is a text file, one
 * entry a line: headword part section page.
 */
public class InfoLookup {

	Vector entries = new Vector();
	Vector found = new Vector();

	public InfoLookup(String fileName) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer t = new StringTokenizer(line);
				if (t.countTokens() == 4)
					entries.addElement(new String[] {t.nextToken(), t.nextToken(), t.nextToken(), t.nextToken()});
			}
			in.close();
		}
		catch (IOException e) {
			System.out.println("Cannot read index " + fileName + ": " + e);
		}
	}

	/**
	 * Finds the entries of a headword.
	 *
	 * @return how many were found
	 */
	public int lookup(String headword) {
		return lookup(headword, null);
	}

	/**
	 * Finds the entries of a headword and part; a null part finds every part.
	 *
	 * @return how many were found
	 */
	public int lookup(String headword, String part) {
		found = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			String entry[] = (String[]) entries.elementAt(i);
			if (entry[0].equals(headword) && (part == null || entry[1].equals(part)))
				found.addElement(entry);
		}
		return found.size();
	}

	public int getLookupSection(int i) {
		return Integer.parseInt(((String[]) found.elementAt(i))[2]);
	}

	public int getLookupSectionPage(int i) {
		return Integer.parseInt(((String[]) found.elementAt(i))[3]);
	}
}
