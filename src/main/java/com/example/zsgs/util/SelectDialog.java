/*
 * A dialog pinned to the bottom of the window, full width and as tall as its content, holding a
 * white ListView of the given names. A tap on a row forwards the click to the caller's listener,
 * while the dialog is still showing, and then closes the dialog.
 */
package com.example.zsgs.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 屏幕底部的选择列表，点中一项后回调并关闭
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    private SelectDialogListener mListener;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        // Each name shows as one plain line, so the position passed on indexes straight into
        // names.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        getWindow().setGravity(Gravity.BOTTOM);
        // Set on the window after setContentView: full width, and height wrapping the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is called without a null check, so one must be passed; if it throws,
        // dismiss() is not reached.
        mListener.onItemClick(adapterView, view, position, id);
        dismiss();
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }
}
