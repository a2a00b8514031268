/*
 * Feeds an ExpandableListView with messages grouped under their date string. initdata walks the
 * message list once and builds two structures: groupList holds the dates in first-seen order, and
 * map holds each date's messages in input order. Group methods index groupList and child methods
 * look up map by that date, so the two must always be rebuilt together; the constructor and
 * setData both do this. getGroupView shows a date header and getChildView fills one message row,
 * and both reuse rows through ViewHolder tags.
 */
package com.dordator.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Message;
import com.dordator.android.R;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToDoToReadAdapter extends BaseExpandableListAdapter {

    private Context context;
    public List<Message> list = new ArrayList<Message>();
    public List<Message> childList;
    /**
     * Keyed by the same date strings held in groupList; after initdata, every entry of groupList
     * has a non-empty list here.
     */
    public Map<String , List<Message>> map;
    public List<String> groupList;

    /**
     * list must be non-null, because initdata iterates it at once.
     */
    public ToDoToReadAdapter(Context context , List<Message> list){
        this.context = context;
        this.list = list;
        groupList = new ArrayList<String>();
        map = new HashMap<String, List<Message>>();
        initdata();
    }

    /**
     * Both groupings are cleared before the rebuild; without the clears, old dates would stay in
     * groupList and re-added messages would be appended to the old per-date lists, duplicating
     * rows.
     */
    public void setData(List<Message> list){
        this.list = list;
        groupList.clear();
        map.clear();
        initdata();
    }

    /**
     * Example: messages dated A, B, A give groupList [A, B], with map A holding the first and
     * third messages and B holding the second. On the existing-date branch the put stores the same
     * list again, so it changes nothing there. childList is a shared scratch field that each
     * message overwrites.
     */
    private void initdata() {
        for(Message mes : list){
            if(groupList.contains(mes.getMsg_Date())){
                childList = map.get(mes.getMsg_Date());
                childList.add(mes);
            }else{
                groupList.add(mes.getMsg_Date());
                childList = new ArrayList<Message>();
                childList.add(mes);
            }
            map.put(mes.getMsg_Date(), childList);
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return map.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return map.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ViewHolder vHolder;
        // A null convertView means there is no recycled row to reuse; otherwise the holder saved
        // in the row's tag is reused, which avoids repeated findViewById calls.
        if(convertView == null){
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_todotoread_group, null);
            vHolder.date = (TextView)convertView.findViewById(R.id.todoto_date);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder)convertView.getTag();
        }
        vHolder.date.setText(groupList.get(groupPosition));

        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if(convertView == null){
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_todotoread_child, null);
            vHolder.icon = (ImageView)convertView.findViewById(R.id.todoto_icon);
            vHolder.move = (ImageView)convertView.findViewById(R.id.todoto_move);
            vHolder.company = (TextView)convertView.findViewById(R.id.todoto_company);
            vHolder.sender = (TextView)convertView.findViewById(R.id.todoto_sender);
            vHolder.time = (TextView)convertView.findViewById(R.id.todoto_time);
            vHolder.title = (TextView)convertView.findViewById(R.id.todoto_title);
            vHolder.type = (TextView)convertView.findViewById(R.id.todoto_type);
            vHolder.urgent = (ImageView)convertView.findViewById(R.id.todo_urgent);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder)convertView.getTag();
        }

        // Same lookup as getChild: the group's date selects the list, and childPosition indexes
        // into it.
        Message mes = map.get(groupList.get(groupPosition)).get(childPosition);

        // Setting blank text on null, rather than skipping setText, keeps a recycled row from
        // still showing the previous message's department or sender.
        if(mes.deptName != null){
            vHolder.company.setText(mes.deptName);
        }else{
            vHolder.company.setText("");
        }
        if(mes.allName != null){
            vHolder.sender.setText(mes.allName);
        }else{
            vHolder.sender.setText("");
        }
        vHolder.time.setText(mes.getMsg_Time());
        vHolder.title.setText(mes.title);
        vHolder.type.setText(mes.getModuleName());
        ImageUtils.loadPathNewsIcon("ToDoToReadActivity", "/" + mes.moduleIcon, vHolder.icon);
        vHolder.title.setTag(mes.title);
        // Only 0 and 1 set a colour; any other value leaves whatever colour the recycled row
        // already had.
        if(mes.is_read == 0){
            vHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        }else if(mes.is_read == 1){
            vHolder.title.setTextColor(context.getResources().getColor(R.color.texthint));
        }
        vHolder.urgent.setImageResource(R.drawable.none);
        if(Utils.isNew(mes.update_time) && mes.todo_type == 1){
            vHolder.urgent.setImageResource(R.drawable.new_message);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder class serves both row kinds: group rows fill only date, and child rows fill every
     * field except date.
     */
    class ViewHolder {
        TextView date;
        TextView title;
        ImageView move;
        TextView company;
        TextView sender;
        TextView time;
        TextView type;
        ImageView icon;
        ImageView urgent;
    }

}
