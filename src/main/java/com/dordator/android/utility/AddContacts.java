/*
 * Copies one app contact into the phone's address book. queryContacts is the entry point: it looks
 * the mobile number up in the contacts provider. On a match it adds the app avatar as a photo to
 * the existing raw contact; otherwise it creates a raw contact with name, mobile number and photo.
 * It returns a message string that each path overwrites. One shared ContentValues is cleared
 * around each insert, and cr is set only in queryContact, so the other insert methods depend on
 * that call having run first.
 */
package com.dordator.android.utility;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.android.volley.VolleyError;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddContacts {

    private ContentResolver cr;

    /**
     * This starts as the add message and is replaced by the no-phone, update or failure message,
     * depending on the path taken.
     */
    private String msgString = "";//显示信息

    private String name;//姓名
    private String phone;//手机号
    private String tel;//座机号码
    private String avatar;//头像
    /**
     * Local cache file of the avatar; both the download and the photo insert use this path.
     */
    private String path;

    private ContentValues values;
    private Uri dataUri = ContactsContract.Data.CONTENT_URI;

    private Context context;
    private String imageDownloadTAG;
    private BitmapCache cache;

    public AddContacts(String imageDownloadTAG, Context context, Contact personsEntity) {
        this.imageDownloadTAG = imageDownloadTAG;
        this.context = context;
        msgString = context.getString(R.string.contact_add_phone);
        name = Utils.jointName(personsEntity.last_name, personsEntity.first_name);
        phone = personsEntity.mobile;
        tel = personsEntity.tel;
        avatar = personsEntity.avatar;
        path = Constants.CACHE_STORE_PATH + avatar;
        values = new ContentValues();
    }

    public String queryContacts() {
        // A null, blank or literal "null" number ends here without touching the provider.
        if (phone == null || phone.trim().equals("") || phone.equals("null")) {
            msgString = context.getString(R.string.contact_add_phoneNUll);
        } else {
            queryContact();
        }
        return msgString;
    }

    //查找联系人
    public void queryContact() {
        cr = context.getContentResolver();
        // 得到手机通讯录联系人信息
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null);
        String rawContactId = "";
        // Only the first matching contact is used.
        if (cursor.moveToFirst()) {
            // 手机上能找到相应的电话号码
            // 如果手机上有这个联系人的电话号码，则取出contact_id字段
            String id = cursor.getString(0);
            cursor.close();
            Cursor rawContactCur = cr.query(ContactsContract.RawContacts.CONTENT_URI, null,
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{id},
                    null);
            // The contact's first raw contact receives the photo; if there is none, rawContactId
            // stays empty.
            if (rawContactCur.moveToFirst()) {
                rawContactId = rawContactCur.getString(rawContactCur
                        .getColumnIndex(ContactsContract.RawContacts._ID));
            }
            rawContactCur.close();

            String photo_id = null;
            String selection1 = ContactsContract.Contacts._ID + " = " + id;
            Cursor cur1 = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    selection1, null, null);
            if (cur1.getCount() > 0) {
                cur1.moveToFirst();
                photo_id = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
            }

            cur1.close();
            // Both branches make the same call, so the result does not depend on photo_id.
            if (photo_id == null) {
                //手机通讯录中没有改联系人的头像
                loadHeadIcon(avatar, rawContactId);
            } else {
                loadHeadIcon(avatar, rawContactId);
            }
            msgString = context.getString(R.string.contact_update_phone);
        } else {
            //手机通讯录中不存在该联系人
            addContact();
            cursor.close();
        }
    }

    /**
     * 添加头像
     *
     * @param rawContactId
     */
    public void addPhoto(String rawContactId) {
        values.clear();
        byte[] photo = getDrawableToByte(path);
        // If no file at path decodes to an image, no photo row is inserted.
        if (photo == null) {
            return;
        }
        values.put(ContactsContract.Contacts.Photo.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        cr.insert(dataUri, values);
        values.clear();
    }


    /**
     * 添加通讯录电话号码
     *
     * @param rawContactId
     */
    public void addTel(String rawContactId) {
        values.clear();
        //添加联系人电话号码
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, tel);
        // The landline is stored as a home-type number, next to the mobile-type one that
        // addContact stores.
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        cr.insert(dataUri, values);
        values.clear();
    }

    //添加联系人方法
    public void addContact() {
        try {
            // values is empty here, because the constructor creates it empty and each helper
            // clears it. This inserts a blank raw contact, and its new id is parsed from the
            // returned URI.
            Uri rawContactUri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContact_Id = ContentUris.parseId(rawContactUri);
            // Any literal "null" text in the joined name is removed, for example "Anull" becomes
            // "A".
            if (name.contains("null")) {
                name = name.replace("null", "");
            }
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact_Id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // The whole joined name goes into the given-name field.
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            cr.insert(dataUri, values);

            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact_Id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            cr.insert(dataUri, values);
            values.clear();

            // The photo is added last, possibly later from the download callback; an exception in
            // any earlier insert jumps to the catch.
            loadHeadIcon(avatar, rawContact_Id + "");
        } catch (Exception e) {
            // On success, msgString keeps its starting add message.
            msgString = context.getString(R.string.contact_add_phone_failed);
        }
    }

    /**
     * 下载头像
     *
     * @param avatar
     */
    public void loadHeadIcon(String avatar, final String rawContactId) {
        // An empty avatar adds no photo.
        if (avatar == null || avatar.trim().equals("")) {

        } else {
            File file = new File(path);
            // With a cached file, the photo is added at once. Otherwise the image is downloaded,
            // written to path and then read back by addPhoto.
            if (!file.exists()) {
                File dirFile = new File(Constants.CACHE_STORE_PATH);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    dirFile.mkdir();
                }
                cache = BitmapCache.getInstance();
                ImageDownloadLogic idLogic = new ImageDownloadLogic(imageDownloadTAG, cache) {

                    @Override
                    public void UpdateUIBySucess(Bitmap bitmap) {
                        super.UpdateUIBySucess(bitmap);

                        if (bitmap != null) {
                            try {
                                ImageUtils.copyImage(bitmap, path);
                                addPhoto(rawContactId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void UpdateUIByError(VolleyError error) {
                        super.UpdateUIByError(error);
                    }
                };
                idLogic.downloadImage(avatar);

            } else {
                addPhoto(rawContactId);
            }
        }
    }

    /**
     * 转化图片
     *
     * @param iconUrl
     * @return
     */
    private byte[] getDrawableToByte(String iconUrl) {
        // Returns null when the file is missing or not an image. PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = BitmapFactory.decodeFile(iconUrl);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] avatar = os.toByteArray();
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return avatar;
    }


}
