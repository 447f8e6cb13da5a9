/*
 * Builds a three-column grid of payment methods read from a content provider and starts the tapped
 * method's payment. setup loads provider rows into entries, then creates the GridView and adapter
 * and pushes entries into it. setWhiteList and setBlacklist later edit entries and push them again
 * through refreshAdapter. The adapter keeps its own copy of the list, padded with placeholder
 * items to fill whole rows, so entries never holds placeholders. tranData is passed unchanged to
 * the tapped entry's pay method.
 */
package com.dorsaza.cashier;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.cashier.data.BizPayItem;
import com.dorsaza.cashier.data.CashPayItem;
import com.dorsaza.cashier.data.EmptyPayItem;
import com.dorsaza.cashier.data.PayEntry;
import com.dorsaza.cashier.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CasherView extends RelativeLayout {
    /**
     * Real payment entries in display order, without placeholders. loadPayStyles creates it, so it
     * is non-null once any constructor has run.
     */
    public List<PayEntry> entries;
    public PayStyleAdapter adapter;
    /**
     * Transaction data handed to PayEntry.pay on each tap. It starts empty and only setTranData
     * replaces it.
     */
    public String tranData = "";
    /**
     * Appends the given entries after the loaded ones and redisplays. A null or empty list changes
     * nothing, and duplicates are not filtered out.
     */
    public void setWhiteList(List<PayEntry> whiteList){
        if (whiteList!=null&&whiteList.size()>0) {
            entries.addAll(whiteList);
            refreshAdapter();
        }
    }
    /**
     * Removes entries whose name equals a blacklisted string, then redisplays. Empty strings are
     * skipped, and nothing happens when either list is null or empty.
     */
    public void setBlacklist(List<String> blacklist){
        if (blacklist!=null&&blacklist.size()>0&&entries!=null&&entries.size()>0){
            int blSize=blacklist.size();
            for (int i=0;i<blSize;i++){
                String b=blacklist.get(i);
                if (!b.isEmpty()){

                    // The loop stops at the first name match, so each blacklist string removes at
                    // most one entry. A name listed twice in the blacklist removes two entries
                    // with that name.
                    for (int j=0;j<entries.size();j++){
                        if (b.equals(entries.get(j).getName())){
                            entries.remove(j);
                            break;
                        }
                    }
                }

            }
            refreshAdapter();
     }
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    /**
     * Cell background that is light gray while pressed and white otherwise.
     */
    private Drawable getbg()
    {
        StateListDrawable bg = new StateListDrawable();

        ColorDrawable deformation = new ColorDrawable(0xFFEEEEEE);

        ColorDrawable normal = new ColorDrawable(0xFFFFFFFF);

        // The pressed state is added first because a StateListDrawable uses the first matching
        // state set, and a pressed cell is also enabled. In the other order the pressed color
        // would never show.
        bg.addState(new int[] { android.R.attr.state_pressed }, deformation);

        bg.addState(new int[] { android.R.attr.state_enabled }, normal);

        return bg;

    }
    /**
     * Each constructor finishes with setup, so entries and the grid exist as soon as the view is
     * built.
     */
    public CasherView(Context context) {
        super(context);
        setup();
    }

    public CasherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CasherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Pads the list in place with EmptyPayItem so the grid shows at least three full rows of three
     * and never a partial last row.
     */
    public final void addPlaceholders(List<PayEntry> entries){
        //补齐至9个或补齐至3的整数倍
        int i, c;
        // Example: 4 entries get 5 placeholders (9 cells); 10 entries get 3 - 10 % 3 = 2 (12
        // cells); 12 entries get none.
        if(entries.size() <= 9){
            c = 9 - entries.size();
        }else {
            if (entries.size()%3 != 0){
                c = 3 - entries.size() % 3;
            }else {
                c = 0;
            }
        }
        for (i=0;i<c;i++){
            entries.add(new EmptyPayItem());
        }
    }

    /**
     * Order matters here. entries must be loaded before the adapter is filled, and refreshAdapter
     * does nothing until adapter is assigned below, so the final refreshAdapter call is what first
     * puts the list on screen.
     */
    public final void setup(){
        loadPayStyles();

        new StringBuilder().append("result = ").append(entries);

        GridView gridView = new GridView(getContext());
        gridView.setColumnWidth(DeviceUtils.dip2px(getContext(), 120));
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The one-pixel gaps let the gray grid background show between the white cells as divider
        // lines.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setBackgroundColor(Color.GRAY);
        // The selector is transparent, so pressed feedback comes only from each cell's own
        // background from getbg.
        gridView.setSelector(new ColorDrawable(0x00000000));
        addView(gridView, new LayoutParams(-1, -1));
        adapter = new PayStyleAdapter();
        gridView.setAdapter(adapter);
        //按钮监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's padded list, so placeholder cells reach this path
                // too, and their pay method is called like any other.
                PayEntry entry = adapter.getItem(position);
                entry.pay(tranData);
            }
        });
        refreshAdapter();
    }

    /**
     * Rebuilds entries from the paystylelist provider, one PayEntry per row, using the image,
     * name, appName and transId columns. DeviceUtils.stringToBitmap turns image into the icon.
     */
    public final void loadPayStyles() {

        if (entries == null){
            entries = new ArrayList<PayEntry>();
        }
        // Clearing keeps the same list object, so a second call replaces the loaded entries
        // instead of appending to them.
        if (entries!=null&&entries.size()>0){
            entries.clear();
        }
        try {
            String content = "content://com.dorsaza.tss.mastercontrol.paystylelist";

            Uri uri = Uri.parse(content);
            // Any failure lands in the catch below, including a column missing for
            // getColumnIndexOrThrow or a null cursor reaching moveToNext. entries then keeps only
            // the rows added before the failure.
            Cursor cursor = getContext().getContentResolver().query(uri,null,null, null, null);
            try {
            while (cursor.moveToNext()){
                String imageStr = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
                String transId = cursor.getString(cursor.getColumnIndexOrThrow("transId"));
                Bitmap icon = DeviceUtils.stringToBitmap(imageStr);
                // A row with this name literal becomes a CashPayItem, and every other row becomes
                // a BizPayItem. Both casts need the view's context to be an Activity; otherwise
                // the cast throws and loading stops in the catch.
                if ("现金".equals(name)){
                    entries.add(new CashPayItem((Activity)getContext(), icon, name, appName, transId));
                }else {
                    entries.add(new BizPayItem((Activity) getContext(), icon, name, appName, transId));
                }
                new StringBuilder().append("name = ").append(name);
            }
            } finally {
                // Closing in finally releases the cursor even when a row fails partway.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            System.err.println("getBaseSysInfo exception:"+e);
            e.printStackTrace();
        }
    }

    /**
     * Copies entries into the adapter, which pads its own copy. Before setup has created the
     * adapter, this does nothing.
     */
    public void refreshAdapter() {
        if (adapter!=null) {
            adapter.setItems(entries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height is measured against the same
        // limit as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Grid adapter over a padded copy of the entries. It builds each cell in code and reuses cells
     * through a ViewHolder tag.
     */
    public class PayStyleAdapter extends BaseAdapter {
        public List<PayEntry> items =
                new ArrayList<PayEntry>();

        private PayStyleAdapter() {}

        /**
         * Replaces the contents of the adapter's own list instead of keeping the caller's list, so
         * the padding never touches CasherView.entries.
         */
        public final void setItems(List<PayEntry> items){
            this.items.clear();
            this.items.addAll(items);
            addPlaceholders(this.items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PayEntry getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup ViewGroup) {
            final PayEntry item = getItem(position);
            ViewHolder holder;

            // A new cell is built only when the grid offers no recycled view. It has a 120dp
            // square inner column with a 45dp icon and a 13dp label 6dp below, centered in a
            // pressable outer layout.
            if(view == null){
                holder = new ViewHolder();

                LinearLayout ll = new LinearLayout(getContext());
                view = ll;
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.CENTER);
                ll.setBackground(getbg());

                LinearLayout llc = new LinearLayout(getContext());
                llc.setOrientation(LinearLayout.VERTICAL);
                llc.setGravity(Gravity.CENTER);

                holder.icon = new ImageView(getContext());
                holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
                llc.addView(holder.icon, new LinearLayout.LayoutParams(
                        DeviceUtils.dip2px(getContext(), 45),
                        DeviceUtils.dip2px(getContext(), 45)));

                holder.label = new TextView(getContext());
                holder.label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                holder.label.setIncludeFontPadding(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMargins(0, DeviceUtils.dip2px(getContext(), 6), 0, 0);
                llc.addView(holder.label, lp);

                ll.addView(llc, new LinearLayout.LayoutParams(
                        DeviceUtils.dip2px(getContext(), 120),
                        DeviceUtils.dip2px(getContext(), 120)));
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            // Icon and label are rebound on every call because a recycled cell still shows its
            // previous entry.
            holder.icon.setImageBitmap(item.getIcon());
            holder.label.setText(item.getName());

            return view;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
