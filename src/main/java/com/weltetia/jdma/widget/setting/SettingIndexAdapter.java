/*
 * Shows a list of IndexBean items as selectable tiles and tracks up to two selected items, matched
 * by key. The constructor copies the starting selection into the adapter's own list. On each bind,
 * initItemView paints the tile from that list and from the corner map. doClick then installs a
 * click handler that changes the selection, redraws every row and passes the live selection list
 * to the registered listener. updateAdapterDate replaces the data or the selection from outside.
 */
package com.weltetia.jdma.widget.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.bubble.CornerInfoBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.widget.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: $指标
 */
@Keep
public class SettingIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Can be null; in that case clicks still change the selection and redraw, but nothing is told
     * about it.
     */
    private OnItemClickListener mOnItemClickListener;//点击事件对象
    /**
     * This is the only view type that getItemViewType returns.
     */
    public static final int ViewHolder_Text = 0;
    private Context mContext;
    /**
     * 数据源
     */
    private List<IndexBean> mDataList;
    /**
     * 选中数据
     */
    private List<IndexBean> mSelectIndexBeanList;
    private LayoutInflater mLayoutInflater;
    /**
     * Maps the corner key of an IndexBean to a CornerInfoBean. The map is raw, so each lookup in
     * initItemView casts the value.
     */
    private Map mCornerInfoMap;

    /**
     * The selection is copied into a new ArrayList, so later clicks change the adapter's list and
     * leave the caller's list alone. A null or empty inde gives an empty selection.
     */
    public SettingIndexAdapter(Context context, List<IndexBean> data, List<IndexBean> inde, Map<String, CornerInfoBean> cornerInfoMap) {
        mContext = context;
        mDataList = data;
        mCornerInfoMap = cornerInfoMap;
        mSelectIndexBeanList = new ArrayList<>();
        if (inde == null || inde.size() == 0){
        }else {
            mSelectIndexBeanList.addAll(inde);
        }
        // With a null context, mLayoutInflater stays null, so onCreateViewHolder would fail on its
        // first call.
        if (context != null){
            mLayoutInflater = LayoutInflater.from(context);
        }
    }


    @Override
    public int getItemViewType(int position) {
        //默认是用ViewHolder_Text类型
        return ViewHolder_Text;
    }

    /**
     * Inflates the tile layout with attachToRoot false, because RecyclerView attaches the row view
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ViewHolder_Text:
                View viewText = mLayoutInflater.inflate(R.layout.jdma_list_index_item, parent, false);//加载布局
                holder = new SettingIndexAdapter.IndexViewHolder(viewText);
                break;
            // Not reached, because getItemViewType only returns ViewHolder_Text.
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An empty or null data list binds nothing. getItemCount is 0 in that case, so this branch
        // is only a guard.
        if (mDataList == null || mDataList.size() == 0){
        }else {
            if (holder instanceof IndexViewHolder) {
                initItemView(holder, position);
                doClick(holder, position);
            }
        }
    }

    //初始化ITEM数值
    private void initItemView(RecyclerView.ViewHolder holder, final int position) {
        // Every visual property is first reset to the unselected style, because recycled holders
        // keep the styling of the row they showed last.
        if (position < mDataList.size() && mDataList.get(position) != null) {
            try {
                IndexViewHolder.getText((IndexViewHolder) holder).setText(mDataList.get(position).getName());
                IndexViewHolder.getText((IndexViewHolder) holder).setTextColor(Color.parseColor("#1A1A1A"));
                IndexViewHolder.getText((IndexViewHolder) holder).setTypeface(null, Typeface.NORMAL);
                IndexViewHolder.getMainLayout((IndexViewHolder) holder).setBackground(mContext.getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
                IndexViewHolder.getSelectImg((IndexViewHolder) holder).setVisibility(View.INVISIBLE);
                // Selection is found by comparing keys, not object identity, so an equal-key bean
                // from a fresh data list still shows as selected.
                for (IndexBean indexBean : mSelectIndexBeanList) {
                    if (indexBean != null && indexBean.getKey().equals(mDataList.get(position).getKey())) {
                        IndexViewHolder.getText((IndexViewHolder) holder).setTextColor(Color.parseColor("#1F57C8"));
                        IndexViewHolder.getText((IndexViewHolder) holder).setTypeface(null, Typeface.BOLD);
                        IndexViewHolder.getMainLayout((IndexViewHolder) holder).setBackground(mContext.getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
                        IndexViewHolder.getSelectImg((IndexViewHolder) holder).setVisibility(View.VISIBLE);
                    }
                }
                // The corner label is hidden by default and shown only when a non-empty name is
                // found below.
                IndexViewHolder.getCornerText((IndexViewHolder) holder).setVisibility(View.GONE);
                String cornerKey = mDataList.get(position).getCorner();//查询角标
                String cornerName = "";
                if (mCornerInfoMap != null && mCornerInfoMap.get(cornerKey) != null) {
                    try {
                        // The name is read before the colors. If parsing the colors throws, the
                        // inner catch logs the error, but the name is still shown with the badge's
                        // old colors.
                        cornerName = ((CornerInfoBean) mCornerInfoMap.get(cornerKey)).getName();
                        String colorHex = ((CornerInfoBean) mCornerInfoMap.get(cornerKey)).getTextColor();
                        String bgColor = ((CornerInfoBean) mCornerInfoMap.get(cornerKey)).getBgColor();
                        //设置圆角矩形背景
                        GradientDrawable myGrad = (GradientDrawable) IndexViewHolder.getCornerText((IndexViewHolder) holder).getBackground();
                        // This requires the corner view's background to be a GradientDrawable; any
                        // other drawable throws, and the inner catch handles it.
                        myGrad.setColor(Color.parseColor(bgColor));
                        IndexViewHolder.getCornerText((IndexViewHolder) holder).setTextColor(Color.parseColor(colorHex));
                    } catch (Exception e) {
                        if (LogUtil.isDebug()){LogUtil.e(e.toString());}
                    }
                }
                if (!TextUtils.isEmpty(cornerName)) {
                    IndexViewHolder.getCornerText((IndexViewHolder) holder).setText(cornerName);
                    IndexViewHolder.getCornerText((IndexViewHolder) holder).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (LogUtil.isDebug()){LogUtil.e(e.toString());}
            }
        }
    }

    /**
     * The handler is set again on every bind and captures the bound position. An earlier listener
     * on a reused view is replaced.
     */
    private void doClick(RecyclerView.ViewHolder holder, final int position) {
        ((IndexViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guards against the data having been replaced by a shorter list since the
                // bind.
                if (position < mDataList.size() && mDataList.get(position) != null) {
                    // Quick repeated taps are ignored before any change to the selection.
                    if (CommonUtil.isFastDoubleClick()){
                        return;
                    }
                    if (mSelectIndexBeanList != null) {
                        if (mSelectIndexBeanList.size() == 0) {
                            mSelectIndexBeanList.add(mDataList.get(position));
                        } else if (mSelectIndexBeanList.size() == 1) {
                            // With one item selected, tapping that same item does nothing, so the
                            // last selection cannot be cleared by a click. Tapping another item
                            // adds it as the second.
                            if(!(mSelectIndexBeanList.get(0).getKey()).equals(mDataList.get(position).getKey())){
                                mSelectIndexBeanList.add(mDataList.get(position));
                            }
                        } else if (mSelectIndexBeanList.size() == 2) {
                            // With two selected, tapping a selected item removes it. Tapping any
                            // other item drops the older one (index 0) and appends the new one.
                            // For example, [A, B] then tapping C gives [B, C], and tapping A gives
                            // [B].
                            IndexBean mRemoveBean = null;
                            for (IndexBean indexBean : mSelectIndexBeanList) {
                                if(indexBean.getKey().equals(mDataList.get(position).getKey())){
                                    mRemoveBean = indexBean;
                                    break;
                                }
                            }
                            if (mRemoveBean == null){
                                mSelectIndexBeanList.remove(0);
                                mSelectIndexBeanList.add(mDataList.get(position));
                            }else {
                                mSelectIndexBeanList.remove(mRemoveBean);
                            }
                        }
                    }
                    // Every row is redrawn, because one click can change the styling of up to
                    // three tiles.
                    notifyDataSetChanged();
                    // The listener gets the adapter's own list, not a copy, so later clicks change
                    // what it holds.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, position, mSelectIndexBeanList);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list shows no rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * A null or empty argument leaves the current value in place, so this call cannot clear the
     * data or the selection. A non-empty inde replaces the whole selection.
     */
    public void updateAdapterDate(List<IndexBean> data, List<IndexBean> inde){
        if (data!=null && data.size()>0){
            mDataList = data;
        }
        if (inde!=null && inde.size()>0){
            mSelectIndexBeanList.clear();
            mSelectIndexBeanList.addAll(inde);
        }
        notifyDataSetChanged();
    }
    /**
     * Looks up the four child views once per inflated row. initItemView reads them through the
     * static getters.
     */
    public static class IndexViewHolder extends RecyclerView.ViewHolder {
        private  TextView text;
        private  RelativeLayout mainLayout;
        private  ImageView selectImg;
        private TextView cornerText;

        public static TextView getText(IndexViewHolder textHolder) {
            return textHolder.text;
        }
        public static RelativeLayout getMainLayout (IndexViewHolder mainLayoutHolder) {
            return mainLayoutHolder.mainLayout;
        }
        public static ImageView getSelectImg (IndexViewHolder selectImgHolder) {
            return selectImgHolder.selectImg;
        }
        public static TextView getCornerText (IndexViewHolder cornerTextHolder) {
            return cornerTextHolder.cornerText;
        }
        public IndexViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            mainLayout = itemLayoutView.findViewById(R.id.main_layout);
            text = itemLayoutView.findViewById(R.id.text);
            selectImg = itemLayoutView.findViewById(R.id.index_select_img);
            cornerText = itemLayoutView.findViewById(R.id.index_corner);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {//点击事件对象实例
        this.mOnItemClickListener = listener;
    }

    /**
     * Called after each accepted click with the clicked row view, its position and the current
     * selection (0 to 2 items).
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position,List<IndexBean> list);
    }
}
