/*
 * Renders upload records as list rows. Each row shows a status block chosen from the model's
 * status code, a slash-joined title, and a strip of thumbnails read from local files. Thumbnails
 * are decoded at 120x120 by FileHelper and shared across all rows in a soft-reference map keyed by
 * file path. Tapping a thumbnail opens ImageViewActivity on that file. destory recycles every
 * cached bitmap still alive and empties the map, so it belongs at the end of the list's life, when
 * no row still shows those bitmaps.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.holder.FlyItemHolder;
import com.belrevio.ecloud.model.FlyModel;
import com.belrevio.ecloud.utils.FileHelper;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FlyAdapter extends ArrayAdapter<FlyModel>{
		
		/**
		 * uploadtime is passed to new Date(long), so it is read as epoch milliseconds and shown in
		 * the device's time zone.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		private LayoutInflater mInflater;
		private Context context;
		/**
		 * Taken from the first inflated row's status text. The uploading state can then restore
		 * the layout's original colors on a row that a failed record had turned red. It stays null
		 * until the first row is created.
		 */
		private ColorStateList defaultStatusColors;
		
		/**
		 * A present key can still yield null once the GC clears the SoftReference. showImageView
		 * then decodes the file again.
		 */
		private HashMap<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();
		
		public FlyAdapter(Context context, List<FlyModel> objects) {
			super(context, 0, objects);
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void destory(){
			for(SoftReference<Bitmap> softReference : imageCache.values()){
				Bitmap bitmap = softReference.get();
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			System.gc();
			imageCache.clear();
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FlyItemHolder holder = null;
			// New rows get a holder stored in the tag. Recycled rows reuse it, so the child
			// lookups happen once per inflated view.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.fly_item, null);
				holder = new FlyItemHolder(convertView);
				convertView.setTag(holder);
				if(defaultStatusColors == null){
					defaultStatusColors = holder.getStatusItem().getTextColors();
				}
			}else{
				holder = (FlyItemHolder) convertView.getTag();
			}
			FlyModel model = getItem(position);
			// Each step sets every field it touches, so a recycled row shows nothing left over
			// from its previous model.
			showStatusView(holder,model);
			showTitleText(holder.getTitleItem(), model);
			showImageView(holder, model);
			return convertView;
		}
		
		private void showErrorMsg(TextView errText ,FlyModel model){
			
			// Keeps long messages on one line so the row height does not change.
			errText.setSingleLine(true);
			String errCode = model.getErrcode();
			String errMessage = "";
			// Known codes map to fixed text. A non-empty code not in this list leaves the text
			// empty. A null or empty code gives the generic upload-failure text.
			if(!TextUtils.isEmpty(errCode)){
				if(errCode.equals("10001")){
					errMessage = "错误码：10001,MD5不匹配";
				}else if(errCode.equals("10002")){
					errMessage = "错误码：10002,文件接收长度大于文件长度";
				}else if(errCode.equals("10003")){
					errMessage = "错误码：10003,文件接收长度小于文件长度";
				}else if(errCode.equals("001")){
					errMessage = "错误码：001,单个服务点只能上传1次";
				}else if(errCode.equals("002")){
					errMessage = "错误码：002,每次上传图片总数超出5张";
				}else if(errCode.equals("003")){
					errMessage = "错误码：003,校验失败，图片路径无效";
				}else if(errCode.equals("004")){
					errMessage = "错误码：004,检验失败，图片数量不符";
				}else if(errCode.equals("005")){
					errMessage = "错误码：005,图片大小不能超过500kb";
				}else if(errCode.equals("006")){
					errMessage = "错误码：006,图片格式必须为jpg";
				}else if(errCode.equals("007")){
					errMessage = "错误码：007,校验失败，系统异常";
				}else if(errCode.equals("500")){
					errMessage = "500错误,服务器系统异常";
				}
			}else{
				errMessage = "上传失败";
			}
			
			errText.setText(errMessage);
		}
		
		private void showStatusView(FlyItemHolder holder,FlyModel model){
			
			// Status 0 means uploading and 3 means failed. Any other value, for example 1 or 2,
			// takes the final branch: gray plane icon, status text hidden, upload time shown.
			if(model.getStatus() == 0){
				
				//上传中
				holder.getTitleIconItem().setImageResource(R.drawable.fly_uploading_icon);
				holder.getFlyItem().setBackgroundResource(R.drawable.fly_blue);
				holder.getStatusItem().setVisibility(View.VISIBLE);
				holder.getTimeItem().setVisibility(View.GONE);
				holder.getStatusItem().setText(context.getResources().getString(R.string.uploading));
				// Resets the color explicitly, because this view may have come from a failed row
				// that set it to red.
				holder.getStatusItem().setTextColor(defaultStatusColors);
			}else if(model.getStatus() == 3){
				//上传失败
				holder.getTitleIconItem().setImageResource(R.drawable.fly_upload_fail_icon);
				holder.getFlyItem().setBackgroundResource(R.drawable.fly_red);
				holder.getStatusItem().setVisibility(View.VISIBLE);
				holder.getTimeItem().setVisibility(View.GONE);
				this.showErrorMsg(holder.getStatusItem(),model);
				holder.getStatusItem().setTextColor(context.getResources().getColor(R.color.red));
				
			}else{
				//已处理
				holder.getTitleIconItem().setImageResource(R.drawable.fly_plane_icon);
				holder.getFlyItem().setBackgroundResource(R.drawable.fly_gray);
				holder.getStatusItem().setVisibility(View.GONE);
				holder.getTimeItem().setVisibility(View.VISIBLE);
				
				// Only this branch formats a time, so uploadtime matters only for processed
				// records.
				String uploadTime = sdf.format(new Date(model.getUploadtime()));
				holder.getTimeItem().setText(uploadTime);
			}
			
		}
		
		private void showTitleText(TextView titleItem , FlyModel model){
			// Fields are joined with slashes. For example, date D, flight F, airport A and login L
			// give "D/F/A/L", and a null field appears as "null".
			StringBuffer title = new StringBuffer();
			title.append(model.getDate()).append("/");
			title.append(model.getFlyNum()).append("/");
			title.append(model.getAirport()).append("/");
			title.append(model.getLoginNum());
			titleItem.setText(title.toString());
		}
		
		private void showImageView(FlyItemHolder holder , FlyModel model){	
			
			// Removes thumbnails left by the model previously bound to a recycled row before
			// adding this model's images.
			holder.getImageItem().removeAllViews();
			
			for (int i = 0; i < model.getImages().size(); i++) {
				final String path = model.getImages().get(i).getDestPath();
				Bitmap bitmap = null;
				if(imageCache.containsKey(path)){
					SoftReference<Bitmap> softReference = imageCache.get(path);
					bitmap = softReference.get();
				}
				// On a cache miss or a cleared reference, the file is decoded at a 120x120 bound.
				// Only non-null results are cached, so an unreadable file is retried on every bind
				// and left out of the strip.
				if(bitmap == null){
					bitmap = FileHelper.readImageFile(path,120,120);
					if(bitmap != null){
						imageCache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				if(bitmap != null){
					View view = mInflater.inflate(R.layout.fly_image_view_item, null);
					ImageView iv = (ImageView)view.findViewById(R.id.iv_item);
					iv.setImageBitmap(bitmap);
					holder.getImageItem().addView(view);
					// path is final, so each listener captures its own thumbnail's file rather
					// than the last one in the loop.
					iv.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FlyAdapter.this.getContext(),ImageViewActivity.class);
							intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
							intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, path);
							FlyAdapter.this.getContext().startActivity(intent);
						}
						
					});
				}
			}
			
		}
		
	}
