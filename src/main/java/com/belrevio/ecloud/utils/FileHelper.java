/*
 * Manages app files on external storage: it builds the folder paths used for avatars, media and
 * cached images, and creates several of them once when the class is loaded. Avatar readers ask
 * ContactDAO for a user's avatar file name, resolve it (all but readUserAlbumLJ join it to the
 * album folder) and decode a size-limited Bitmap through ImageUtil. Copy helpers move audio,
 * images and plain files, and restore the bundled database from assets or from a zip into the
 * app's databases folder. Most methods catch their own exceptions and return null, an empty string
 * or the source path instead of throwing.
 */
package com.belrevio.ecloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.belrevio.ecloud.store.ContactDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every member is static and the shared state is only the path constants below, so calls can come
 * in any order once the class has loaded.
 */
public final class FileHelper {

    // SD卡根目录
    public static final String new_root = "/CTX/";
    public static final String old_root = "/csair_ecloud/";
    public static final String psw = "YOUR_PASSWORD";
    // SD卡数据文件夹
    public static final String ecloud_root = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root;
    // SD卡头像文件夹
    public static final String ecloud_album = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.ljth.MobileOA/cache/LjthOaCache/";
    // SD图片文件夹
    public static final String ECLOUD_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "%s/%s/images/";
    // SD卡语音文件夹
    public static final String ECLOUD_VOICE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "%s/%s/voice/";
    // SD卡视频文件夹
    public static final String ECLOUD_VIDEO = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "%s/%s/videos/";
    // SD卡文件文件夹
    public static final String ECLOUD_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "%s/attachmen/";
    // sd卡公众号图像缓存文件夹
    public static final String wxservice_logo = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "wxservice/";
    // sd卡公众号新闻缩略图文件夹
    public static final String wxservice_news = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "wxnews/";
    // sd卡图像缓存文件夹
    public static final String mmtf_image = Environment.getExternalStorageDirectory().getAbsolutePath()
            + new_root + "mmtf/";

    static {
        // oa SD card data root folder
        File sdroot = new File(ecloud_root);
        // The static block runs once, on the first use of any member, so every folder it makes
        // exists before any method runs; mkdirs also creates missing parents.
        if (!sdroot.exists()) {
            sdroot.mkdirs();
        }
        // A .nomedia file tells Android's media scanner to skip this folder tree, keeping cached
        // avatars and images out of gallery apps; createNewFile just returns false when the file
        // already exists.
        File nomedia = new File(sdroot, ".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // user album folder
        File oadir = new File(ecloud_album);
        if (!oadir.exists()) {
            oadir.mkdirs();
        }
        // service logo folder
        File wx_service_logo = new File(wxservice_logo);
        if (!wx_service_logo.exists()) {
            wx_service_logo.mkdirs();
        }
        // service news folder
        File wx_service_news = new File(wxservice_news);
        if (!wx_service_news.exists()) {
            wx_service_news.mkdirs();
        }
        // mmtf image folder
        File mmft = new File(mmtf_image);
        if (!mmft.exists()) {
            mmft.mkdirs();
        }
    }

    /****
     * 获取文件大小(Byte单位)
     */
    public static int getFileSize(File f) throws Exception {
        // Size stays 0 when the file is missing, so callers cannot tell an absent file from an
        // empty one.
        int size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // available() on a FileInputStream reports the bytes left to read; on a freshly
                // opened file that is its length, returned as an int.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            System.out.println("文件不存在");
        }
        return size;

    }

    /**
     * 将头像转为文件保存，保存至文件中
     *
     * @param datas 头像
     */
    public static String writeUserAlbum(String userid, Bitmap datas) {
        // The saved name is "temp" plus the user id, so a second call for the same user overwrites
        // the first; the bare name, not the full path, is returned.
        String filename = "temp" + userid;
        String filepath = ecloud_album + filename;
        FileOutputStream oSream = null;
        try {
            oSream = new FileOutputStream(filepath);
            // JPEG at quality 100 keeps the most detail; a failed open only prints the error, and
            // the name is still returned.
            datas.compress(Bitmap.CompressFormat.JPEG, 100, oSream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (oSream != null) {
                try {
                    // The stream is flushed and closed in finally so the bytes reach disk even if
                    // compress throws.
                    oSream.flush();
                    oSream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return filename;
    }

    public static Bitmap readUserAlbum(int userid, int maxwidth, int maxheight, int type) {
        Bitmap bim = null;
        try {
            String path = null;
            ContactDAO contvalue = ContactDAO.getInstance();
            // The avatar file name comes from the contact store; passing false here and true in
            // getBigAlbum selects which stored name is returned.
            String albumname = contvalue.getHXUserAvatar(userid, false);
            File myCaptureFile = null;
            // Both values of type look under the album folder; a missing file returns null before
            // any decoding.
            if (type == 0) {
                path = ecloud_album + albumname;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists())
                    return bim;
            } else {
                path = ecloud_album + albumname;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists()) {
                    path = ecloud_album + albumname;
                    myCaptureFile = new File(path);
                    if (!myCaptureFile.exists())
                        return bim;
                }
            }
            // Any exception from the lookup or decode is swallowed, so callers get null both for a
            // missing file and for a failed decode.
            bim = ImageUtil.resizeBitmap(myCaptureFile, maxwidth, maxheight);
        } catch (Exception ex) {

        }
        return bim;
    }

    public static Bitmap readUserAlbumLJ(int userid, int maxwidth, int maxheight, int type) {
        Bitmap bim = null;
        try {
            String path = null;
            ContactDAO contvalue = ContactDAO.getInstance();
            String albumname = contvalue.getHXUserAvatar(userid, false);
            File myCaptureFile = null;
            if (type == 0) {
                // Unlike readUserAlbum, the stored avatar name is used as a complete path, not
                // joined to the album folder.
                path = albumname;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists())
                    return bim;
            } else {
                path = albumname;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists()) {
                    path = albumname;
                    myCaptureFile = new File(path);
                    if (!myCaptureFile.exists())
                        return bim;
                }
            }
            bim = ImageUtil.resizeBitmap(myCaptureFile, maxwidth, maxheight);
        } catch (Exception ex) {

        }
        return bim;
    }

    public static Bitmap getPathBitmap(String filedata) {
        Bitmap bim = null;
        try {
            String path = null;
            File myCaptureFile = null;
            // filedata is a name relative to the album folder; the file is decoded at full size
            // through ImageUtil.getFileBitmap rather than resized.
            path = ecloud_album + filedata;
            myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                path = ecloud_album + filedata;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists())
                    return bim;
            }
            bim = ImageUtil.getFileBitmap(myCaptureFile);
        } catch (Exception ex) {

        }
        return bim;
    }

    public static String getAlbum(int userid) {
        String path = "";
        // An empty string is returned when external storage is not mounted or the avatar file is
        // missing, so callers should test for "" rather than null.
        if (isSDCardMounted()) {
            ContactDAO contvalue = ContactDAO.getInstance();
            String albumname = contvalue.getHXUserAvatar(userid, false);
            path = ecloud_album + albumname;
            File myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                path = ecloud_album + albumname;
                myCaptureFile = new File(path);
                if (!myCaptureFile.exists())
                    path = "";
            }
        }
        return path;
    }

    public static String getBigAlbum(int userid) {
        String path = "";
        if (isSDCardMounted()) {
            ContactDAO contvalue = ContactDAO.getInstance();
            // Same lookup as getAlbum but with the flag set to true, and with no fallback check
            // before returning "".
            String albumname = contvalue.getHXUserAvatar(userid, true);
            path = ecloud_album + albumname;
            File myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                path = "";
            }
        }
        return path;
    }

    public static Bitmap readUserAlbum(File file, int maxwidth, int maxheight) {
        Bitmap bim = null;
        try {
            // A missing file or any decode error yields null.
            if (file.exists())
                bim = ImageUtil.resizeBitmap(file, maxwidth, maxheight);
        } catch (Exception ex) {

        }
        return bim;
    }

    /**
     * 删除用户头像
     *
     * @param fileName 头像文件名
     */
    public static void deleteUserAlbum(String fileName) {
        // Nothing happens when storage is unmounted or the file is absent; the result of delete is
        // ignored.
        if (isSDCardMounted()) {
            File myCaptureFile = new File(ecloud_album + fileName);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
        }
    }

    /**
     * 读取图片文件
     *
     * @param filename 文件名
     * @param maxwidth 图片宽度
     * @param maxHeigth 图片高度
     * @return 图片
     */
    public static Bitmap readImageFile(String filename, int maxwidth, int maxHeigth) {
        // Decoding first with FIT gives a bitmap near the target size, then createScaledBitmap
        // brings it to within maxwidth by maxHeigth keeping the aspect ratio.
        Bitmap unscaledBitmap = ScalingUtilities.decodeResource(filename, maxwidth, maxHeigth,
                ScalingUtilities.ScalingLogic.FIT);
        Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, maxwidth, maxHeigth,
                ScalingUtilities.ScalingLogic.FIT);
        // The intermediate bitmap is recycled only after a scaled copy exists, freeing its memory
        // without touching the bitmap being returned.
        if (scaledBitmap != null)
            unscaledBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * 读取图片文件
     *
     * @param file 文件变量
     * @param maxwidth 图片宽度
     * @param maxHeigth 图片高度
     * @return 图片
     */
    public static Bitmap readImageFile(File file, int maxwidth, int maxHeigth) {
        // A missing file returns null early instead of reaching the decoder.
        if (!file.exists())
            return null;
        return readImageFile(file.getAbsolutePath(), maxwidth, maxHeigth);

    }

    public static void deleteDir(File rootdir) {
        // Children are deleted depth first because File.delete cannot remove a directory that
        // still has entries; for a plain file the loop is skipped and only the file is deleted.
        if (rootdir.isDirectory()) {
            String[] children = rootdir.list();
            for (int i = 0; i < children.length; i++) {
                deleteDir(new File(rootdir, children[i]));
            }
        }
        rootdir.delete();
    }

    public static boolean isSDCardMounted() {
        // Only the MEDIA_MOUNTED state counts; read-only mounts and all other states return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String copyAudioFile(File file, String path) {
        try {
            File pathdir = new File(path);
            if (!pathdir.exists()) {
                pathdir.mkdirs();
            }

            // The copy is named by the current time in milliseconds plus ".amr", so two copies in
            // the same millisecond into one folder would share a name.
            File toFile = new File(path, System.currentTimeMillis() + ".amr");
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = null;
            try {
                FileChannel fileRead = fis.getChannel();
                fos = new FileOutputStream(toFile);
                FileChannel fileWrite = fos.getChannel();
                // transferTo copies from offset 0 for the channel's full size in one call.
                fileRead.transferTo(0, fileRead.size(), fileWrite);
                fileRead.close();
                fileWrite.close();
            } finally {
                // Both streams are closed in finally even if the transfer throws; closing the
                // channels first and then their streams is harmless.
                fis.close();
                if (fos != null) {
                    fos.close();
                }
            }
            return toFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the source path is returned, so the caller always receives a usable
            // path, either the new copy or the original.
            return file.getAbsolutePath();
        }
    }

    public static String copyImageFile(File file, String path) {
        try {
            // The extension keeps its dot, e.g. "pic.png" gives ".png"; a name with no dot makes
            // substring(-1) throw, which falls to the catch and returns the source path.
            String lastname = file.getName().substring(file.getName().lastIndexOf("."));
            File pathdir = new File(path);
            if (!pathdir.exists()) {
                pathdir.mkdirs();
            }

            File toFile = new File(path, System.currentTimeMillis() + lastname);
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = null;
            try {
                FileChannel fileRead = fis.getChannel();
                fos = new FileOutputStream(toFile);
                FileChannel fileWrite = fos.getChannel();
                fileRead.transferTo(0, fileRead.size(), fileWrite);
                fileRead.close();
                fileWrite.close();
            } finally {
                fis.close();
                if (fos != null) {
                    fos.close();
                }
            }
            return toFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return file.getAbsolutePath();
        }
    }

    /**
     * get SDcard free size
     *
     * @return free size in MB
     */
    public static long getSDFreeSize() {
        // get sdcard directory
        File path = Environment.getExternalStorageDirectory();
        // StatFs reads the file system that holds the external storage root.
        StatFs sf = new StatFs(path.getPath());

        // get single sector size
        long blockSize = sf.getBlockSize();
        // get free sector num
        long freeBlocks = sf.getAvailableBlocks();

        // return SD size
        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    public static String getExtension(String filename) {
        String ext = null;
        // lastIndexOf finds the final dot, so "a.tar.gz" yields ".gz".
        int i = filename.lastIndexOf('.');

        // A dot at index 0 or at the very end gives null: ".bashrc" and "file." have no extension,
        // while "Photo.JPG" yields ".jpg".
        if (i > 0 && i < filename.length() - 1) {
            ext = filename.substring(i).toLowerCase();
        }
        return ext;
    }

    public static void copyDatabase(Context context) {
        String packageName = "";
        try {
            PackageInfo pinfo;
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup fails, packageName stays empty and the path below is still built from
            // it.
            packageName = pinfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String mDataBasePath = "data/data/" + packageName + "/databases/";
        String mDataBaseName = "csair_ecloud.db";
        try {
            String File = mDataBasePath + mDataBaseName;
            File dir = new File(mDataBasePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File fss = new File(File);
            // Any existing database file is removed first so the asset copy fully replaces it.
            if (fss.exists()) {
                fss.delete();
            }
            InputStream input = context.getResources().getAssets()
                    .open(mDataBaseName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(File);
                // Data streams through a 4 KB buffer until read returns a non-positive count.
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = input.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                // Setting out to null after a clean close tells the finally block the copy
                // finished; if the loop threw, out is still set, so finally closes it and deletes
                // the partial database.
                out.close();
                out = null;
            } finally {
                input.close();
                if (out != null) {
                    out.close();
                    fss.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void copyZipDatabase(String zipFilePath, Context context) throws IOException {
        String packageName = "";
        try {
            PackageInfo pinfo;
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            packageName = pinfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String mDataBasePath = "data/data/" + packageName + "/databases/";
        String mDataBaseName = "csair_ecloud.db";

        // Only the first zip entry is restored, written under the fixed database name whatever the
        // entry is called.
        unzipSingleFileWithFileName(zipFilePath, mDataBasePath, mDataBaseName);

    }

    /**
     * 解压zip文件
     *
     * @param zipFilename
     *            zip文件名称
     * @param unzipFilePath
     *            解压目录
     * @param refUnzipFilename
     *            解压文件
     * @throws IOException
     */
    public static void unzipSingleFileWithFileName(String zipFilename, String unzipFilePath, String refUnzipFilename) throws IOException {

        File file = new File(zipFilename);
        // The output path is plain string concatenation, so unzipFilePath must end with a
        // separator.
        File unzipFile = new File(unzipFilePath + refUnzipFilename);
        ZipInputStream input = null;
        FileOutputStream out = null;
        File unzipDir = new File(unzipFilePath);
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        try {
            input = new ZipInputStream(new FileInputStream(file));
            // Only the first entry is read; if it is a directory or the zip is empty, nothing is
            // written and no error is raised.
            ZipEntry ze = input.getNextEntry();
            if (ze != null && !ze.isDirectory()) {
                out =new FileOutputStream(unzipFile);
                byte[] buf = new byte[1024 * 4];
                // ZipInputStream.read returns -1 at the end of the current entry, so the loop
                // stops there and never reads into later entries.
                for (int readLen = -1; (readLen = input.read(buf)) != -1;) {
                    out.write(buf, 0, readLen);
                }

            }
        } finally{
            // Closing happens in finally so file handles are released even when reading throws;
            // the IOException still reaches the caller.
            if (out != null) {
                out.close();
            }
            if (input != null) {
                input.close();
            }
        }
    }
    /**
     * Tranform the size(byte) to String,the unit may be G,M,K.
     *
     * @param size
     *            The size of the file(unit Byte)
     * @return The size of the file;for example 103.5M
     */
    public static String getFormatSize(long size) {
        // Each step divides by 1024 and the first unit whose value is below 1 makes the previous
        // unit the answer, e.g. 5242880 gives kilo 5120 then mega 5.0, so "5.0M".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building BigDecimal from the double's string form avoids binary noise before
            // rounding half-up to one decimal place.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }
        // Sizes of 1024 G and over fall through to terabytes.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "T";
    }
    /**
     * 复制单个文件
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source does nothing and reports nothing; the target is created or
            // overwritten only when the source exists.
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    // The buffer size only sets how many bytes each read moves; bytesum counts the
                    // running total and is printed after each chunk.
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                    // Setting fs to null after a clean close marks success; if a read or write
                    // threw, fs is still set, so finally closes it and deletes the partial copy.
                    fs.close();
                    fs = null;
                } finally {
                    inStream.close();
                    if (fs != null) {
                        fs.close();
                        new File(newPath).delete();
                    }
                }
            }
        }
        catch (Exception e) {
            // Errors are only printed, so callers cannot tell whether the copy happened.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }
}
