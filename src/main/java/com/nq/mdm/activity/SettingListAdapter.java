/*
 * SimpleAdapter fixed to the mdm_setting_list_item layout. Rows are bound only by SimpleAdapter's
 * own from/to mapping, and getView adds nothing to it.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nq.mdm.R;

import java.util.List;

public final class SettingListAdapter extends SimpleAdapter
{
    final SettingActivity activity;
    
    public SettingListAdapter(SettingActivity settingActivity, Context context,
            List map, String from[], int to[])
    {
        // For each map in the list, the value under from[k] is bound to the view with id to[k].
        super(context, map, R.layout.mdm_setting_list_item, from, to);
        activity = settingActivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        view = super.getView(position, convertView, parent);
        
        return view;
    }

}
