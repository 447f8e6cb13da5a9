/*
 * Full-screen activity that lets the user pick a payment method for a transaction passed in intent
 * extras, then returns a JSON result to its caller. onCreate checks the amount, builds a
 * SynthPayView, loads non-cash entries from the paystylelist provider, orders them by a saved key
 * list and pads them for a three-column grid. A cash row only makes the separate cash button
 * visible, and that button's activity result is passed straight back. Long-pressing a cell drags
 * it to a new slot, and each move is saved for sortEntries.
 */
package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.cashier.data.BizPayItem;
import com.dorsaza.cashier.data.EmptyPayItem;
import com.dorsaza.cashier.data.PayEntry;
import com.dorsaza.cashier.util.DeviceUtils;
import com.dorsaza.synthpayplugin.res.SynthPayColor;
import com.dorsaza.synthpayplugin.res.SynthPayDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynthPayPluginActivity extends Activity implements View.OnClickListener {

    public SynthPayView payView;
    /**
     * Only loadEntries sets this, when it sees a cash row. onCreate reads it afterwards to show or
     * hide the cash button.
     */
    public boolean hasCashPay = false;
    public GridView gridView;
    public PayEntryAdapter adapter;
    /**
     * Package name from the UlightPkgName extra, or null when the extra is absent.
     */
    public String pkgName;

    /**
     * Example: 7 real entries get 2 placeholders to make 9, 11 get 1 to make 12, and 9 or 12 get
     * none.
     */
    public final void addPlaceholders(List<PayEntry> entries) {
        //补齐至9个或补齐至3的整数倍
        int i, c;
        if (entries.size() <= 9) {
            c = 9 - entries.size();
        } else {
            if (entries.size() % 3 != 0) {
                c = 3 - entries.size() % 3;
            } else {
                c = 0;
            }
        }
        for (i = 0; i < c; i++) {
            entries.add(new EmptyPayItem());
        }
    }

    /**
     * Builds one grid cell: an outer centered layout holding a 110dp tall column with a 45dp icon
     * and a label 6dp below it. getView finds the icon and label by the ids set here, so the ids
     * must stay matched.
     */
    public final View createItemView() {
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout llc = new LinearLayout(this);
        llc.setOrientation(LinearLayout.VERTICAL);
        llc.setGravity(Gravity.CENTER);
        ll.addView(llc, new LinearLayout.LayoutParams(-1, DeviceUtils.dip2px(this, 110)));

        ImageView itemIcon = new ImageView(this);
        itemIcon.setId(7340037);
        itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DeviceUtils.dip2px(this, 45), DeviceUtils.dip2px(this, 45));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llc.addView(itemIcon, params);

        TextView itemText = new TextView(this);
        itemText.setId(7340038);
        itemText.setGravity(Gravity.CENTER);
        itemText.setIncludeFontPadding(false);
        itemText.setTextColor(SynthPayColor.ITEM_TEXT_COLOR);
        // With no unit given, setTextSize uses scaled pixels.
        itemText.setTextSize(13);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, DeviceUtils.dip2px(this, 6), 0, 0);
        llc.addView(itemText, lp);

        return ll;
    }

    /**
     * Provider rows become BizPayItems in cursor order, then sortEntries reorders them. A null
     * cursor or any exception yields whatever was added so far, still sorted.
     */
    public ArrayList<PayEntry> loadEntries() {
        ArrayList<PayEntry> entries = new ArrayList<>();
        Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist");
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
                    String transId = cursor.getString(cursor.getColumnIndexOrThrow("transId"));

                    // The cash row is skipped rather than added; it only raises hasCashPay.
                    if ("现金".equals(name)) {
                        hasCashPay = true;
                        continue;
                    }

                    entries.add(new BizPayItem(this,
                            DeviceUtils.stringToBitmap(image), name, appName, transId));
                }
                } finally {
                    // The cursor is closed in finally, so a column error from
                    // getColumnIndexOrThrow still releases it before the outer catch.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sortEntries(entries);
        return entries;
    }

    /**
     * Reorders entries in place using the JSON array of keys saved under casher_sort, where a key
     * is itemCode followed by itemInfo. Entries whose key is listed come first in list order, and
     * the rest follow in their original order.
     */
    public final void sortEntries(ArrayList<PayEntry> entries) {
        List<String> sorts = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("trans_sort",
                Context.MODE_PRIVATE);
        String sortString = preferences.getString("casher_sort", "");
        try {
            // A missing or empty preference, or an empty array, leaves the order as loaded. A
            // malformed string throws here, before entries is touched.
            if (!TextUtils.isEmpty(sortString)) {
                JSONArray array = new JSONArray(sortString);
                for (int i = 0; i < array.length(); i++) {
                    sorts.add(array.getString(i));
                }
            }

            if (sorts.size() == 0) {
                return;
            }

            List<PayEntry> sorted = new ArrayList<>();
            List<PayEntry> notContained = new ArrayList<>();
            int i = 0;
            // One null slot per saved key lets each matched entry be placed at its key's index.
            // Keys with no entry stay null and are skipped below.
            for (; i < sorts.size(); i++) {
                sorted.add(null);
            }
            for (PayEntry entry : entries) {
                if (entry instanceof BizPayItem) {
                    BizPayItem payEntry = (BizPayItem) entry;
                    // Example: saved [K1, K2] and entries keyed K2, K3, K1 give sorted [K1, K2]
                    // and notContained [K3], so the result is K1, K2, K3. If two entries share a
                    // key, the later one takes the slot.
                    int idx = sorts.indexOf(payEntry.getItemCode() + payEntry.getItemInfo());
                    if (idx != -1) {
                        sorted.set(idx, entry);
                    } else {
                        notContained.add(entry);
                    }
                }
            }
            // Only BizPayItem entries are put back, so any other PayEntry type in the list is
            // dropped by this step.
            entries.clear();
            for (PayEntry e : sorted) {
                if (e != null) {
                    entries.add(e);
                }
            }
            for (PayEntry e : notContained) {
                if (e != null) {
                    entries.add(e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Returns a JSON string under the result extra. resultCode is always 0 and resultMsg is msg,
     * while transData.resCode is 00 on success and FF on failure. The activity closes even if
     * building the JSON fails, and then no result is set.
     */
    public final void finishWithResult(boolean success, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("appName", "");
            result.put("transId", "");
            result.put("resultCode", "0");
            result.put("resultMsg", msg);

            JSONObject transData = new JSONObject();
            transData.put("resCode", success ? "00" : "FF");
            transData.put("resDesc", msg);
            result.put("transData", transData);

            Intent intent = new Intent();
            intent.putExtra("result", result.toString());
            // RESULT_OK is used for both success and failure, so the caller tells them apart by
            // resCode.
            setResult(RESULT_OK, intent);
        } catch (JSONException e) {

        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the cash payment started from onClick. Its result code and data go
        // to this activity's caller unchanged.
        if (requestCode == 1000) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        new StringBuilder().append("id = ").append(v.getId());
        new StringBuilder().append("IV_BACK_ID = ").append(v.getId());
        // 7340039 cancels with a failure result, and 7340036 starts the cash activity in the
        // mastercontrol package with the amount from payView. Other ids do nothing.
        switch (v.getId()) {
            case 7340039:
                finishWithResult(false, "用户取消");
                break;
            case 7340036:
                Intent intent = new Intent("com.dorsaza.transcontroller.cashpay");
                intent.setPackage("com.dorsaza.tss.mastercontrol");
                intent.putExtra("amount", payView.getAmount());
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, which runs later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("UlightPkgName")) {
            pkgName = bundle.getString("UlightPkgName");
        }

        //获取设置的金额
        String transData = null;
        if (bundle!=null&&bundle.containsKey("transData")){
            transData = bundle.getString("transData");
            try {
                JSONObject jsonObject = new JSONObject(transData);
                // amt is optional, but when present it must parse as a long in 1..99999999999; for
                // example, 0 or 100000000000 fail with the limit message. Bad JSON or a
                // non-numeric amt fails with the parameter message.
                if(jsonObject.has("amt")) {
                    long amt = Long.parseLong(jsonObject.getString("amt"));
                    if (amt <= 0 || amt > 99999999999L) {
                        finishWithResult(false, "金额超限！");
                        // Returning stops onCreate from building the pay view for an activity that
                        // is already finishing.
                        return;
                    }
                }
            } catch (Exception e) {
                finishWithResult(false, "参数错误！");
                return;
            }
        }
        // transData is still null here when no extra was sent, and it is handed to payView as is.
        payView = new SynthPayView(SynthPayPluginActivity.this);
        setContentView(payView.getContentView());

        //设置交易数据
        payView.setTransData(transData);

        payView.getBackView().setOnClickListener(this);
        payView.getCashPayView().setOnClickListener(this);
        gridView = payView.getGridView();
        // loadEntries must run before the visibility line below, because it is what sets
        // hasCashPay.
        ArrayList<PayEntry> entries = loadEntries();
        addPlaceholders(entries);
        adapter = new PayEntryAdapter(entries);
        gridView.setAdapter(adapter);
        payView.getCashPayView().setVisibility(hasCashPay ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to payView.handleBack, and only when that returns false does the
        // activity close with a cancel result. Returning true consumes the key either way, and
        // Home is consumed too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean res = payView.handleBack();
            if (!res) {
                finishWithResult(false, "用户取消");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Grid adapter over its own copy of the padded entries, with drag reordering. dragFrom holds
     * the current slot of the dragged cell and is shared by the long-click and drag listeners.
     */
    public class PayEntryAdapter extends BaseAdapter {
        public ArrayList<PayEntry> items;
        public int dragFrom;

        public PayEntryAdapter(ArrayList<PayEntry> entries) {
            items = new ArrayList<>();
            items.addAll(entries);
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

        /**
         * Listeners are set again on every bind so they capture this call's position and entry,
         * and a recycled cell keeps no listener from the entry it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PayEntry entry = getItem(position);
            ViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                view = createItemView();
                holder = new ViewHolder();
                holder.icon = ((ImageView) (view.findViewById(7340037)));
                holder.label = ((TextView) (view.findViewById(7340038)));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Placeholders get a plain background and no listeners, so they cannot be tapped,
            // dragged or used as drag targets.
            if (entry instanceof EmptyPayItem) {
                view.setBackground(SynthPayDrawable.createSimpleLayerButton(SynthPayPluginActivity.this));
                holder.icon.setImageBitmap(null);
                holder.label.setText("");
                view.setOnDragListener(null);
                view.setOnLongClickListener(null);
                view.setOnClickListener(null);
            } else {
                view.setBackground(SynthPayDrawable.createTwoStateButton(SynthPayPluginActivity.this));
                holder.icon.setImageBitmap(entry.getIcon());
                holder.label.setText(entry.getName());
                view.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View v, DragEvent event) {
                        // When the drag enters a different cell, the item moves there at once
                        // rather than on drop. Example: with items [A, B, C] and dragFrom 0,
                        // entering 2 removes A and inserts it at 2, giving [B, C, A]. dragFrom
                        // becomes 2 so the next move starts from the new slot.
                        if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                            if (dragFrom != position) {
                                PayEntry e = items.remove(dragFrom);
                                items.add(position, e);
                                saveOrder();
                                notifyDataSetChanged();
                                animateShift(dragFrom, position);
                                dragFrom = position;
                            }
                        }
                        // Returning true for every event, including the drag start, keeps this
                        // view receiving the later drag events.
                        return true;
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The starting slot is recorded before the drag begins, because the drag
                        // listeners read dragFrom on the first enter.
                        dragFrom = position;
                        ClipData.Item item = new ClipData.Item(entry.getName());
                        ClipData data = new ClipData(entry.getName(),
                                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                        return v.startDrag(data, new View.DragShadowBuilder(v), null, 0);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entry.pay(payView.getTransData());
                    }
                });
            }

            return view;
        }

        /**
         * Slides each cell that changed slot from its old place into its new one over 300 ms,
         * measured in units of the cell's own size on the three-column grid.
         */
        public final void animateShift(int from, int to) {
            if (from == to) return;

            Animation a;
            // Moving back leaves the items that were at to..from-1 one slot right, at to+1..from,
            // so each animated cell i came from i - 1. That is one width to the left, or, in
            // column 0, two widths right and one row up. Example: from 4 to 1 animates cells 4, 3
            // and 2, and cell 3 uses the row-wrap case.
            if (from > to) {
                for (int i = from; i > to; i--) {
                    if (i % 3 == 0) {
                        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, -1f,
                                Animation.RELATIVE_TO_SELF, 0
                        );
                    } else {
                        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0
                        );
                    }
                    a.setDuration(300);
                    // Adapter positions are turned into child indexes by subtracting the first
                    // visible position.
                    View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            } else {
                // Moving forward leaves the items that were at from+1..to one slot left, so each
                // animated cell i came from i + 1. That is one width to the right, or, in column
                // 2, two widths left and one row down.
                for (int i = from; i < to; i++) {
                    if (i % 3 == 2) {
                        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0
                        );
                    } else {
                        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0
                        );
                    }
                    a.setDuration(300);
                    View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }

        /**
         * Every non-placeholder is cast to BizPayItem. The keys use the same format sortEntries
         * reads, and apply writes asynchronously.
         */
        public final void saveOrder() {
            // Placeholders are skipped, so the saved array lists exactly the real entries in their
            // current adapter order.
            JSONArray array = new JSONArray();
            for (PayEntry entry : items) {
                if (!(entry instanceof EmptyPayItem)) {
                    BizPayItem payEntry = (BizPayItem) entry;
                    array.put(payEntry.getItemCode() + payEntry.getItemInfo());
                }
            }
            SharedPreferences preferences = getSharedPreferences("trans_sort",
                    Context.MODE_PRIVATE);
            preferences.edit().putString("casher_sort", array.toString()).apply();
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView label;

            private ViewHolder() {}
        }
    }
}
