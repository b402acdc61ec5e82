/*
 * Packs files into a ZIP archive written next to the first input, and unpacks an archive into the
 * backup cache directory that BackupFS supplies. Packing copies each file through a 2 KB buffer
 * into one flat entry named after the file, closing streams in finally blocks, and can then delete
 * the inputs. Unpacking walks the entries, recreates directories under the cache directory and
 * overwrites existing files. getUnpackedDatabaseFile builds on unzipAll and asks BackupFS for the
 * restored file. Failures come back as null or false rather than as exceptions.
 */
package com.alroto.android.nhistory2.backup_restore;

import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {

	public final static String LOGTAG = "ZipManager";
	
	/**
	 * Wraps one file in a one-element list, so the archive is that file's path plus ".zip"; for
	 * example, /x/db.sqlite becomes /x/db.sqlite.zip.
	 */
	public File pack(File toZipFile, boolean deleteOriginals) {
		MyLog.d(LOGTAG, "file [" + toZipFile.getAbsolutePath() + "] received for packing with size [" + toZipFile.length() + "] bytes");
		List<File> toZip = new ArrayList<File>();
		toZip.add(toZipFile);
		return pack(toZip, deleteOriginals);
	}
	
	/**
	 * Returns the archive, or null if any open, read or write throws. The list must not be empty,
	 * because its first element names the archive.
	 */
	public File pack(List<File> toZip, boolean deleteOriginals) {
		byte data[] = new byte[2048];
		File ret = null;
		try {
            String absolutePath = toZip.get(0).getAbsolutePath() + ".zip";
            ret = new File(absolutePath);
            BufferedInputStream origin = null;
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(ret)));
            try {
                for (File f : toZip) {
                    FileInputStream fi = new FileInputStream(f);
                    origin = new BufferedInputStream(fi, data.length);
                    String filePath = f.getAbsolutePath();
                    try {
                        // Only the text after the last '/' is kept, so /a/b/db.sqlite is stored as
                        // db.sqlite and the archive holds no folders.
                        ZipEntry entry = new ZipEntry(
                                filePath.substring(
                                        filePath.lastIndexOf("/") + 1
                                )
                        );
                        out.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, data.length)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        // Closed once per file, so each input handle is released before the next
                        // one opens, even when the copy fails.
                        origin.close();
                    }
                }
            } finally {
                out.close();
            }
            MyLog.d(LOGTAG, "ZIP archive created " + ret.getAbsolutePath() + " with size " + ret.length() + " bytes");
            // Reached only after out.close() succeeds; an IOException jumps to the catch first, so
            // a failed archive never removes the inputs.
            if (deleteOriginals) {
            	for (File f : toZip) {
            		f.delete();
            	}
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return ret;
	}
	
	/**
	 * The returned file comes from BackupFS once unzipAll succeeded. It is null when the archive
	 * could not be unpacked or held no database, and that case is only logged.
	 */
	public File getUnpackedDatabaseFile(File toUnzip, boolean deleteOriginals) {
		File ret = null;
		MyLog.d(LOGTAG, "received file for unzipping [" + toUnzip.getAbsolutePath() + "]");
		boolean unzipped = unzipAll(toUnzip, deleteOriginals);
		BackupFS backupFS = new BackupFS();
		ret = unzipped ? backupFS.getBackupFile() : null;
		if (ret != null) {
			MyLog.d(LOGTAG, "unzipped database [" + ret.getAbsolutePath() + "] with size [" + ret.length() + "] bytes.");
		} else {
			MyLog.d(LOGTAG, "error retrievingt unzipped database");
		}
		return ret;
	}
	
	/**
	 * Returns true once every entry is handled and the stream is closed. Any exception, including
	 * failing to open the archive, is logged and gives false, and files already written stay in
	 * the cache directory.
	 */
	public boolean unzipAll(File zipFile, boolean deleteOriginals) {
		int BUFFER = 2048;
		byte data[] = new byte[BUFFER];
		BackupFS backupFS = new BackupFS();
		// Entry names are appended straight to this string, so it must end with a separator for
		// files to land inside the directory.
		String cacheDir = backupFS.getBackupCacheDirAsString();
        try {
            BufferedOutputStream dest = null;
            ZipEntry entry;
            ZipInputStream zis = null;
            try {
            	zis = new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(zipFile), BUFFER));
            } catch (Exception e) {
                MyLog.e(LOGTAG, "Unzip exception", e);
                return false;
            }
            try {
                while ((entry = zis.getNextEntry()) != null) {
                    // skip entries that would escape the cache directory
                    if (("/" + entry.getName().replace('\\', '/') + "/").contains("/../")) {
                        continue;
                    }
					String currentFile = cacheDir + entry.getName();
                    File destFile = new File(currentFile);
                    if (entry.isDirectory()) {
                        if (!destFile.isDirectory()) destFile.mkdirs();
                        continue;
                    } else {
                    	File destFileParent = destFile.getParentFile();
                    	if (destFileParent != null && !destFileParent.isDirectory()) destFileParent.mkdirs();
                        int currentByte;

                        // Passing false truncates and replaces any existing file with the same
                        // name.
                        FileOutputStream fos = new FileOutputStream(destFile, false);
                        dest = new BufferedOutputStream(fos, BUFFER);
                        try {
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            while ((currentByte = zis.read(data, 0, BUFFER)) != -1) {
                                dest.write(data, 0, currentByte);
                            }
                            zis.closeEntry();
                        } finally {
                            dest.flush();
                            dest.close();
                        }
                    }
                }
            } finally {
                zis.close();
            }
            // The archive is deleted only after every entry was written, since any earlier
            // exception has already returned false.
            if (deleteOriginals == true) {
            	zipFile.delete();
            }
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Unzip exception", e);
            return false;
        }
        return true;
	}

	
}
