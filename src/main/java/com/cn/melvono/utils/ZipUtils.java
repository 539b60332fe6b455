/*
 * Unpacks zip archives into a directory, and packs strings into zip bytes or a gzip file.
 * unZipFolder streams each entry to disk, compressToBytes builds a single-entry zip in memory, and
 * compressToFile writes gzip. Both string methods encode text with the platform default charset.
 */
package com.cn.melvono.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 解压缩一个文件
     *
     * @param zipFilePath
     *            压缩文件
     * @param destPath
     *            解压缩的目标目录
     * @throws Exception
     *             当解压缩过程出错时抛出
     */
    public static void unZipFolder(String zipFilePath, String destPath) throws Exception {

        File destFile = new File(destPath);
        // The target directory is created if missing, so its canonical path can be used in the
        // check below.
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // Directory entries only create folders; files are written in the other
                    // branch.
                    File folder = new File(destPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(destPath + File.separator + szName);
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(destFile.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (file != null) {
                        // Entries may arrive without their directory entry first, so parent
                        // folders are created on demand.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, so each loop copies one
                    // entry in chunks of up to 1024 bytes.
                    while ((len = inZip.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    // Cleared after closing, so the finally block closes only a stream left open
                    // by an error partway through an entry.
                    out = null;
                }
            }
        } finally {
            if (inZip != null) {
                inZip.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * 传入string数据，返回压缩后的byte[]
     *
     * @param string
     *            要压缩的数据
     * @return 压缩后的byte[]，出错时返回null
     */
    public static byte[] compressToBytes(String string) {
        // Null input returns null without building an archive.
        if (string == null) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(bos);

            // The whole string goes into one entry named "zipEntry".
            out.putNextEntry(new ZipEntry("zipEntry"));

            byte[] b = string.getBytes();
            out.write(b);
            out.closeEntry();
            // finish writes the archive's central directory; reading bos before this would give an
            // incomplete zip.
            out.finish();
            result = bos.toByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /**
     * Writes gzip, not zip. Null content leaves the file untouched; any other content replaces it.
     * Write and close errors are thrown; a close error after a failed write is only printed.
     */
    public static void compressToFile(File file, String content) throws IOException {
        if (content != null) {
            GZIPOutputStream out = null;
            try {
                out = new GZIPOutputStream(new FileOutputStream(file));
                byte[] b = content.getBytes();
                out.write(b);
                // Closing inside the try writes the gzip trailer and lets its errors propagate.
                out.close();
                out = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
