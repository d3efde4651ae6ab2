package com.lordalia.ysdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtils {

    /**
     * 把 zip 中名字以 entryPrefix 开头的条目解压到 destDir 下，保留条目路径，
     * 例如 prefix "libs" 时 libs/armeabi/a.so 解压为 destDir/libs/armeabi/a.so
     *
     * @return 解压过程没有出错为 true
     */
    public static boolean zipToFile(File zip, String entryPrefix, String destDir) {
        boolean result = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buff = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(entryPrefix)) {
                    continue;
                }
                File out = new File(destDir, name);
                if (!out.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                InputStream ins = zipFile.getInputStream(entry);
                try {
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int len;
                        while ((len = ins.read(buff)) != -1) {
                            os.write(buff, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    ins.close();
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
