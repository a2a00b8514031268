/*
 * Shows saved items (MyCollectEntity) with a source, time, title and an optional picture, plus a
 * checkbox when select is true. Checkbox state is kept outside the views in isSelected, keyed by
 * row position, because recycled rows would otherwise carry another row's check. The constructor
 * fills that map with false for every position. The adapter never writes true itself; callers
 * change entries through getIsSelected and then redraw. After setList, initDate must run again,
 * because getView unboxes isSelected.get(position) whenever select is true.
 */
package com.dordator.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.R;
import com.dordator.android.utility.ImageUtils;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MyCollectAdapter extends BaseAdapter {
    private Context c;
    private List<MyCollectEntity> list;
    // 用来控制CheckBox的选中状况
    private HashMap<Integer, Boolean> isSelected;
    //是否显示多选
    private Boolean select;
    public MyCollectAdapter(Context _c, List<MyCollectEntity> list,Boolean select) {
        this.c = _c;
        this.list = list;
        this.select = select;
        this.isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }
    /**
     * Resets the map so it matches the current list: for example, a list of 3 gives keys 0, 1 and
     * 2, all false.
     */
    public void initDate() {
        getIsSelected().clear();
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
    public Boolean getSelect() {
        return select;
    }
    public void setSelect(Boolean select) {
        this.select = select;
    }
    public List<MyCollectEntity> getList() {
        return list;
    }
    public void setList(List<MyCollectEntity> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(c).inflate(R.layout.item_collect,null);
            holder.cBox=(CheckBox) convertView.findViewById(R.id.cb_select);
            holder.icon=(ImageView) convertView.findViewById(R.id.collect_icon);
            holder.title=(TextView) convertView.findViewById(R.id.collect_title);
            holder.time=(TextView) convertView.findViewById(R.id.collect_time);
            holder.source=(TextView) convertView.findViewById(R.id.collect_source);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        holder.source.setText(list.get(position).source);
        holder.time.setText(list.get(position).collectionTime);
        holder.title.setText(list.get(position).title);
        String url =list.get(position).imageName;
        // An empty or null image name hides the picture entirely with GONE, so the row collapses.
        // Otherwise loading starts with -1 as the gender argument, since saved items have none.
        if (url!= null&&!url.equals("")) {
            ImageUtils.loadPathIcon("MyCollectActivity", url, holder.icon, -1);
            holder.icon.setVisibility(View.VISIBLE);
        }else{
            holder.icon.setVisibility(View.GONE);
        }
        if(select){
            holder.cBox.setVisibility(View.VISIBLE);
            // Throws on unboxing if this position has no entry, which happens when the list grew
            // without calling initDate.
            holder.cBox.setChecked(getIsSelected().get(position));
        }else{
            holder.cBox.setVisibility(View.GONE);
        }
        return convertView;
    }
    public class ViewHolder{
        public CheckBox cBox;
        public ImageView icon;
        public TextView  title;
        public TextView  time;
        public TextView  source;
    }
}
