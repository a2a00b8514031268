/*
 * Shows a list of drawable resource ids as face images, binding each id to a freshly inflated
 * im_chat_face_item.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belrevio.ecloud.R;

import java.util.List;

public class FaceImageAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;

	public FaceImageAdapter(Context context,
			 List<Integer> face_array) {
		// Resource id 0 is passed because getView is overridden and never uses the parent's
		// default text-view layout.
		super(context, 0, face_array);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Integer is unboxed here, so each list entry must be a non-null drawable id.
		int faceId = getItem(position);
		View view = inflater.inflate(R.layout.im_chat_face_item, null);
		ImageView faceView = (ImageView) view.findViewById(R.id.face_iv);
		faceView.setImageResource(faceId);
		return view;
	}

}
