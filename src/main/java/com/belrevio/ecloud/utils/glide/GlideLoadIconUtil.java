/*
 * Static entry points for avatars: group chats go through GlideGroupIconHelper to build a combined
 * icon, while single chats load one user's avatar directly with Glide.
 */
package com.belrevio.ecloud.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.store.ContactDAO;

import java.util.List;

/**
 * <p> ● 加载单聊与群聊头像,单聊头像直接设置占位符,群聊头像需要另处理 </p>
 */
public class GlideLoadIconUtil {

    /**
     * Copies ids and sexes in list order into parallel arrays, so member order decides both the
     * cache key and which four members appear.
     */
    public static void loadGroupIcon(Context context,List<ChatMemberModel> memberList,ImageView view){
        int[] ids = new int[memberList.size()];
        for(int i=0;i<ids.length;i++){
            ids[i] = memberList.get(i).getUserid();
        }
        int[] sexs = new int[memberList.size()];
        for(int i=0;i<sexs.length;i++){
            sexs[i] = memberList.get(i).getSex();
        }
        GlideGroupIconHelper groupIconHelper = new GlideGroupIconHelper(context,ids,sexs,view);
        groupIconHelper.invoke();
    }

    /**
     * Shows the given bitmap as the placeholder until the avatar loads, then rounds the avatar
     * with radius 5 and sets it without animation.
     */
    public static void loadSingleIcon(Context context, int userid, Bitmap bitmap, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(ContactDAO.getInstance().getHXUserAvatar(userid, false))
                .skipMemoryCache(false)
                .placeholder(new BitmapDrawable(context.getResources(), bitmap))
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context.getApplicationContext(), 5)})
                .into(imageView);
    }
}
