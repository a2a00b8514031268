/*
 * Lists every .mp4 file under FileHelper.ecloud_root, searched recursively, and lets the user pick
 * one to return or drop entries from the list. Selection lives on VideoInfoItem objects shared
 * with the adapter. The adapter sets an item's flag before calling onImageSelect, which enforces
 * MAX_SELECT by counting afterwards. The send button calls call(), returning the selected path as
 * "paths" with RESULT_OK. The button labelled "删除" removes selected items from the list; this code
 * does not touch the files on disk.
 */
package com.belrevio.ecloud.im.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.multimage.MuiltImageUtil;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoListActivity extends BaseActivity implements VideoFolderListAdapter.ImageSelectListener, AdapterView.OnItemClickListener
		, View.OnClickListener{
	private String TAG = "VideoFolderListActivity"; // log tag
    private String folderName; // 文件夹名称
    private long imageSize = 0; // 已选图片总大小
    private VideoFolderListAdapter adapter; // GridView的数据适配器
    private GridView gridView; // 显示文件夹下图片的GridView
    private CheckBox originCheckBox; // 原图check
    private Button previewButton; // 预览button
    private Button sendButton; // 发送button
    private List<VideoInfoItem> allVideoList = null;
    /**
     * With a limit of 1, getSelectedPath sees at most one selected item.
     */
    private int MAX_SELECT = 1; // 最多选择图片数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面
        setContentView(R.layout.gallery_folder_list_layout);
        // Scanning must come first: initView hands allVideoList to the adapter.
        loadImage();
        // 初始化相关对象
        initView();
    }

    private void initView() {
        // 初始化title
        initHeader();
        setTopTitle(folderName);

        // 隐藏顶部右侧的功能button
        hiddenFunctionButton();
        // Starts disabled and is enabled by onImageSelect once something is selected.
        funTextButton.setClickable(false); // 不可点击

        originCheckBox = (CheckBox) findViewById(R.id.folder_list_item_check); // 原图check
        previewButton = (Button) findViewById(R.id.pic_preview); // 预览button
        sendButton = (Button) findViewById(R.id.pic_send); // 发送button

        gridView = (GridView) findViewById(R.id.gallery_list_gridview);
        adapter = new VideoFolderListAdapter(this, allVideoList, gridView);
        gridView.setAdapter(adapter);
        adapter.setImageSelectListener(this);
        gridView.setOnItemClickListener(this);
        previewButton.setVisibility(View.VISIBLE);
        // Send stays hidden until refreshFunctionView sees a selection.
        sendButton.setVisibility(View.GONE);
        sendButton.setText(getResources().getString(R.string.chat_lable_send));
        previewButton.setOnClickListener(this);
        // The preview button is repurposed as delete; onClick routes every non-send click to the
        // removal branch.
        previewButton.setText("删除");
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void call() {
        String selectedList = getSelectedPath(allVideoList);
        Intent intent = new Intent();
        intent.putExtra("paths", selectedList);
        // VideoActivity checks RESULT_OK before reading "paths".
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the path of the last selected item in list order, or null when none is selected.
     */
    private String getSelectedPath(List<VideoInfoItem> listData) {
    	String selectPath = null;
        for (VideoInfoItem item : listData) {
            if (item.isSelected()) {
            	selectPath = item.getFilePath();
            }
        }
        return selectPath;
    }

    private void loadImage() {
        folderName = "小视频";
        allVideoList = new ArrayList<VideoInfoItem>();
		File appDir = new File(FileHelper.ecloud_root);
        getVideoFile(allVideoList, appDir);
    }
    
    /**
     * The FileFilter is used only for its side effects: matches are appended to the list,
     * directories recurse, and the array listFiles returns is discarded. Order follows listFiles
     * and is not sorted.
     */
    private void getVideoFile(final List<VideoInfoItem> list, File file) {// 获得视频文件

		file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				// sdCard找到视频名称
				String name = file.getName();

				// The suffix is taken from the last dot, so "a.mp4" and "a.b.mp4" are both listed.
				// Directories are always searched.
				int i = name.lastIndexOf('.');
				if (i != -1 && !file.isDirectory()) {
					// A name that is exactly ".mp4" has its dot at index 0, so its suffix is
					// ".mp4" and it is listed.
					name = name.substring(i);
					if (name.equalsIgnoreCase(".mp4")) {
						VideoInfoItem vi = new VideoInfoItem();
						vi.setFilePath(file.getAbsolutePath());
						list.add(vi);
						return true;
					}
				} else if (file.isDirectory()){
					getVideoFile(list, file);
				}
				return false;
			}

		});
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cached thumbnails once the grid is gone.
        adapter.destory();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    private void refreshFunctionView() {
        int selectedCount = getSelectedCount(allVideoList);
        if (selectedCount > 0) {
            previewButton.setBackgroundResource(R.drawable.button_image_enable);
            sendButton.setVisibility(View.VISIBLE);
        } else {
        	sendButton.setVisibility(View.INVISIBLE);
            previewButton.setBackgroundResource(R.drawable.button_image_disable);
        }

        originCheckBox.setText(MuiltImageUtil.formatImageSize(imageSize));
    }

    private int getSelectedCount(List<VideoInfoItem> listData) {
        int selectedCount = 0;
        for (VideoInfoItem item : listData) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Runs after the adapter has already updated the item, so the count includes the new pick. For
     * example, with one video selected, checking a second gives a count of 2, which exceeds 1, so
     * the new pick is unchecked and a toast is shown.
     */
    public void onImageSelect(boolean isSelect, int pos, CheckBox itemCheckBox) {
    	VideoInfoItem item = allVideoList.get(pos);
        int selectedCount = getSelectedCount(allVideoList);
        if (selectedCount > MAX_SELECT) {
            itemCheckBox.setChecked(false);
            item.setSelected(false);
            Toast.makeText(this, "最多只能选择" + MAX_SELECT + "个视频", Toast.LENGTH_SHORT).show();
        } else {
            item.setSelected(isSelect);
            // The header action is enabled only while at least one video is selected.
            funTextButton.setClickable(selectedCount != 0);
            refreshFunctionView();
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
    }

    @Override
    public void onClick(View arg0) {
    	// Only the send and preview buttons register this listener, so the else branch is the
    	// delete action.
    	if(arg0.getId() == R.id.pic_send){
    		call();
    	} else {
	        List<VideoInfoItem> listData = new ArrayList<VideoInfoItem>();
	        for (VideoInfoItem item : allVideoList) {
	            if (item.isSelected()) {
	            	listData.add(item);
	            }
	        }
	        if (listData.size() != 0) {
	        	// After removal nothing is selected, so the refresh below hides send and disables
	        	// the delete styling.
	        	allVideoList.removeAll(listData);
	            listData.clear();
	            adapter.notifyDataSetChanged();
	            refreshFunctionView();
	        }
    	}
    }
}
