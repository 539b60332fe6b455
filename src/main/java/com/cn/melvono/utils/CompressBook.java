/*
 * Packs a file or a directory tree into a JAR-format archive named .zip, .jar or .war by walking
 * the tree recursively and streaming each file through a static buffer shared by all instances.
 * The String-returning methods give null on success and a message string when the source cannot be
 * listed; other failures surface as IOException.
 */
package com.cn.melvono.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class CompressBook {
	private static int bufSize = 8192;

	public void setBufSize(int bufSize) {
		CompressBook.bufSize = bufSize;
	}

	public static String zip(String book) throws IOException {
		File bookdir = new File(book);
		// The target is the source path, so the archive is written beside it with .zip appended:
		// /x/book becomes /x/book.zip, holding book's contents without a book/ prefix.
		return zip(book, bookdir.getPath(), false);
	}

	// source:被压缩的源
	// target:要压缩到哪一个文件
	// onlyEndPath:为true或源为文件时连同源本身一起压缩，否则只压缩目录下的内容
	public static String zip(String source, String target, boolean onlyEndPath)
			throws IOException {
		File sourceDir = new File(source);
		File[] source_files = null;
		if (!onlyEndPath && !sourceDir.isFile()) {
			source_files = sourceDir.listFiles();
		} else {
			source_files = new File[] { sourceDir };
		}

		return zip(source_files, target);
	}

	public static String zip(File[] source_files, String target)
			throws IOException {
		if (source_files == null) {
			return "待压缩的文件不存在。";
		}
		if (target == null || target.equals("")) {
			target = "ZipFile";
		}
		if (!target.toLowerCase().endsWith(".zip")
				&& !target.toLowerCase().endsWith(".jar")
				&& !target.toLowerCase().endsWith(".war")) {
			target = target + ".zip";
		}
		JarOutputStream out = null;
		try {
			// Passing a Manifest makes JarOutputStream write a META-INF/MANIFEST.MF entry before
			// the files.
			out = new JarOutputStream(new FileOutputStream(target),
					new Manifest());
			File file;
			for (File sourceFile : source_files) {
				file = sourceFile;
				if (!file.exists()) {
					throw new IOException(file + " is not exists");
				}
				zipFiles(file, out, "");
			}
			// The finally block also closes the stream, which covers the path where an exception
			// skips this close.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage(), e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
		return null;
	}

	/**
	 * 压缩文件
	 * 
	 * @param file
	 *            待压缩的文件
	 * @param jos
	 *            压缩包
	 * @param pathName
	 *            该文件在压缩包内所在的路径前缀
	 */
	private static void zipFiles(File file, JarOutputStream jos, String pathName)
			throws Exception {
		// Example: a directory book holding a.txt yields the entries book/ and book/a.txt; each
		// level's name becomes the prefix of its children.
		String fileName = pathName + file.getName();

		if (file.isDirectory()) {
			fileName = fileName + "/";
			jos.putNextEntry(new JarEntry(fileName));
			String[] names = file.list();
			if (names != null) {
				for (int i = 0; i < names.length; i++) {
					zipFiles(new File(file, names[i]), jos, fileName);
				}
				jos.closeEntry();
			}
		} else {
			JarEntry entry = new JarEntry(fileName);
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			try {
				jos.putNextEntry(entry);
				byte[] data = new byte[bufSize];
				int count;
				while ((count = bis.read(data)) >= 0) {
					jos.write(data, 0, count);
				}
			} finally {
				bis.close();
			}
			jos.closeEntry();
		}
	}
}
