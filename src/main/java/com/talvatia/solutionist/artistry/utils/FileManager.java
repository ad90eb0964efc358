package com.talvatia.solutionist.artistry.utils;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileManager {
	/** Deletes the files in dir whose names contain namePart. */
	public static void deleteFiles(File dir, String namePart) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().contains(namePart)) {
					f.delete();
				}
			}
		}
	}

	public static boolean fileRename(String from, String to) {
		return new File(from).renameTo(new File(to));
	}
}
