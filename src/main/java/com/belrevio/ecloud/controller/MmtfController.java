/*
 * Uploads a flight record's images on a background thread and reports progress to an MmtfScreen.
 * UploadThread matches each selected image to an existing FlyImage or compresses it to a new jpg,
 * and replaces the record's image list. It then uploads each unfinished image through MmtfHttpUtil
 * with a token and a resumable offset, and asks the server to verify the set. Listener progress
 * and the thread's own steps are posted as messages 0 to 3 to uploadHanlder, which calls the
 * screen. After these steps the record's statuses and tokens are saved through MmtfDAO.
 */
package com.belrevio.ecloud.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belrevio.ecloud.model.FlyModel;
import com.belrevio.ecloud.model.FlyModel.FlyImage;
import com.belrevio.ecloud.model.ImageModel;
import com.belrevio.ecloud.store.MmtfDAO;
import com.belrevio.ecloud.ui.MmtfScreen;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.MmtfHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MmtfController implements MmtfHttpUtil.MmtfUploadListener {

    private Context context;

    private MmtfScreen screen;

    private int userid;

    private String usercode;


    private MmtfHttpUtil httpUtil;

    public MmtfController(Context context, MmtfScreen screen) {
        this.context = context;
        this.screen = screen;
    }

    /**
     * Must run before upload, because the thread's requests go through the httpUtil created here
     * with this controller as its listener.
     */
    public void initialize(int userid, String usercode) {
        this.userid = userid;
        this.usercode = usercode;

        httpUtil = new MmtfHttpUtil(this);
    }

    public void upload(FlyModel flyModel, List<ImageModel> list) {
        new UploadThread(flyModel, list).start();
    }


    /**
     * On a FlyImage, status 1 means a token was issued and the transfer started, and 2 means it
     * finished. On the record, 2 means verified and 3 means failed.
     */
    private class UploadThread extends Thread {

        private FlyModel flyModel;

        private List<ImageModel> imagesList;

        private JSONArray imageNameArr;

        public UploadThread(FlyModel flyModel, List<ImageModel> imagesList) {
            this.flyModel = flyModel;
            this.imagesList = imagesList;
        }

        @Override
        public void run() {
            ArrayList<FlyImage> uploadImages = new ArrayList<>();
            FlyImage qwImg = null;
            imageNameArr = new JSONArray();

            for (int i = 0; i < imagesList.size(); i++) {
                ImageModel imageModel = imagesList.get(i);

                // Only items of type 0 are handled. Other items are neither uploaded nor kept in
                // the record.
                if (imageModel.getItemtype() != 0)
                    continue;

                String path = imageModel.getPath();

                boolean isContainQwImg = false;

                // An image is recognised by its original or its compressed path, so either one
                // keeps its name, token and status.
                for (FlyImage item : flyModel.getImages()) {
                    if (item.getSrcPath().equals(path) || item.getDestPath().equals(path)) {
                        qwImg = item;
                        isContainQwImg = true;
                        break;
                    }
                }

                if (!isContainQwImg) {
                    qwImg = flyModel.new FlyImage();

                    qwImg.setSrcPath(path);

                    String imgName = flyModel.getUsercode() + "_" + System.currentTimeMillis() + ".jpg";

                    Bitmap bitmap = BitmapFactory.decodeFile(path);

                    // The decoded bitmap is recompressed into FileHelper.mmtf_image, and the
                    // returned path becomes the upload source.
                    String newPath = ImageUtil.compressImages(bitmap, FileHelper.mmtf_image, imgName);

                    qwImg.setDestPath(newPath);

                    qwImg.setImgName(imgName);
                }

                uploadImages.add(qwImg);

                imageNameArr.put(qwImg.getImgName());
            }

            // The record's list now holds exactly this run's images, in the given order.
            flyModel.getImages().clear();

            flyModel.getImages().addAll(uploadImages);

            boolean imageupload_success = true;

            try {
                for (FlyImage img : uploadImages) {
                    // skip images that already finished uploading
                    if (TextUtils.isEmpty(img.getToken()) || img.getStatus() != 2) {

                        Message msg = uploadHanlder.obtainMessage(0, img.getDestPath());
                        uploadHanlder.sendMessage(msg);

                        String responseCode = sendUploadRequest(img);

                        // "10000" is the only response treated as a completed upload.
                        if (!responseCode.equals("10000")) {
                            imageupload_success = false;
                            break;
                        }

                        img.setStatus(2);

                    }
                }

                if (imageupload_success) {
                    verifyimages();
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageupload_success = false;
            }

            // Upload failures and exceptions lead here. A rejected verification is handled inside
            // verifyimages, since imageupload_success stays true in that case.
            if (!imageupload_success) {
                Message msg = uploadHanlder.obtainMessage(3);
                uploadHanlder.sendMessage(msg);

                flyModel.setStatus(3);
            }

            // The record is saved after both success and failure, so a later run can resume from
            // the stored tokens and statuses.
            MmtfDAO.getInstance().saveMmtf(flyModel);
        }


        private String sendUploadRequest(FlyImage img) throws Exception {

            int startindex = -1;

            String token = "";

            String uploadpath = img.getDestPath();
            File file = new File(uploadpath);

            // resume a previous upload from the server's offset
            if (!TextUtils.isEmpty(img.getToken()) && img.getStatus() == 1) {
                token = img.getToken();

                // The server's offset for the stored token becomes the start index. If that yields
                // -1, a new token is requested below.
                startindex = httpUtil.getoffset(context, token);

            }

            // Reached for new images, for images whose status is not 1, or when no offset came
            // back. The full file's length and MD5 describe it, and the upload starts at 0.
            if (startindex == -1) {
                String fileMD5 = MmtfController.fileMD5(uploadpath);

                JSONObject requestObj = new JSONObject();

                requestObj.put("flightdate", flyModel.getDate());
                requestObj.put("flightno", flyModel.getFlyNum());
                requestObj.put("boardingno", flyModel.getLoginNum());
                requestObj.put("filelength", file.length());
                requestObj.put("filemd5", fileMD5);
                requestObj.put("filename", file.getName());

                token = httpUtil.getToken(requestObj.toString(), context);
                startindex = 0;
            }

            // Status 1 is stored before the transfer, so an interrupted upload resumes with this
            // token on the next run.
            img.setToken(token);
            img.setStatus(1);

            // Sends only the remaining bytes. For example, a 1000-byte file with offset 400 sends
            // 600 bytes starting at 400.
            String responseCode = httpUtil.upload(context, file.length() - startindex, token, uploadpath, startindex);

            return responseCode;
        }

        private void verifyimages() throws Exception {
            JSONObject requestObj = new JSONObject();

            requestObj.put("flightdate", flyModel.getDate());
            requestObj.put("flightno", flyModel.getFlyNum());
            requestObj.put("boardingno", flyModel.getLoginNum());
            requestObj.put("depairport", flyModel.getAirport());
            requestObj.put("opid", flyModel.getUsercode());
            requestObj.put("images", imageNameArr);

            String responseCode = httpUtil.verifyimages(requestObj.toString(), context);

            // "000" marks the record verified. Any other non-empty code is stored as its error. An
            // empty response changes nothing and sends no message.
            if (!TextUtils.isEmpty(responseCode)) {
                if (responseCode.equals("000")) {
                    flyModel.setStatus(2);

                    Message msg = uploadHanlder.obtainMessage(2);
                    uploadHanlder.sendMessage(msg);

                } else {
                    flyModel.setErrcode(responseCode);
                    flyModel.setStatus(3);

                    Message msg = uploadHanlder.obtainMessage(3);
                    uploadHanlder.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Delivers thread events to the screen: 0 starts an image (its path is in obj), 1 is progress
     * (total in arg1, offset in arg2), 2 is success and 3 is failure. Other codes are ignored.
     */
    private Handler uploadHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String sendImgPath = (String) msg.obj;
                    screen.startUpload(sendImgPath);
                    break;
                case 1:
                    int totoalsize = msg.arg1;
                    int offset = msg.arg2;
                    screen.onTransferred(totoalsize, offset);
                    break;
                case 2:
                    screen.onSuccess();
                    break;
                case 3:
                    screen.onFail();
                    break;
            }
        }
    };


    @Override
    public void onTransferred(long totoalsize, long offset) {
        // Both longs are narrowed to int to fit Message's arg1 and arg2.
        Message msg = uploadHanlder.obtainMessage(1, (int) totoalsize, (int) offset);
        uploadHanlder.sendMessage(msg);
    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onUploadFail() {

    }


    /**
     * Reads the whole file through a DigestInputStream in 256 KiB chunks, so every read updates
     * the MD5. Returns the 16-byte digest as 32 upper-case hex chars, or null if MD5 is
     * unavailable.
     */
    public static String fileMD5(String inputFile) throws IOException {
        int bufferSize = 256 * 1024;
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(inputFile);
            digestInputStream = new DigestInputStream(fileInputStream,
                    messageDigest);
            byte[] buffer = new byte[bufferSize];
            // The empty loop body is enough, because reading alone feeds the digest. read returns
            // -1 at end of file.
            while (digestInputStream.read(buffer) > 0)
                ;
            messageDigest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();
            return byteArrayToHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            // Each close is tried on its own. Any exception is ignored, including one from a null
            // stream when opening failed.
            try {
                digestInputStream.close();
            } catch (Exception e) {
            }
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }
        }
    }

    private static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // Shifting and masking with 0xf also clears the sign bits of the promoted byte. For
            // byte -1, -1 >>> 4 is 0x0FFFFFFF, and & 0xf gives 15, so the output is 'F' then 'F'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }


}
