// Stand-in for the TwoWayGridView library's adapter view, which is not served here: a GridView
// underneath, reporting taps to a TwoWayAdapterView.OnItemClickListener.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

public class TwoWayAdapterView<T extends Adapter> extends GridView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(TwoWayAdapterView.this, view, position, id);
            }
        });
    }
}
