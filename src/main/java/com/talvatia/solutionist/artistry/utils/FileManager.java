package com.talvatia.solutionist.artistry.utils;

import java.io.File;
import java.io.IOException;

/**
 * File and folder helpers.
 */
public class FileManager {
	/** Copies the folder's files and sub-folders into dst. */
	public static void copyFolder(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdirs();
			String[] names = src.list();
			if (names != null) {
				for (String name : names) {
					copyFolder(new File(src, name), new File(dst, name));
				}
			}
		} else if (!Utils.fileCopy(src, dst)) {
			throw new IOException("copy failed: " + src);
		}
	}

	/** Deletes what the folder holds, and the folder itself when deleteSelf is true. */
	public static void deleteDir(File dir, boolean deleteSelf) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f, true);
				} else {
					f.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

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
