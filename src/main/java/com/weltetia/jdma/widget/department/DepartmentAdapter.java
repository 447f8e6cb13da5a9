/*
 * Binds a list of department items into a RecyclerView. Each row shows the item's name, and the
 * row whose category key equals the current selection key gets a highlight colour and a visible
 * check icon. The owning screen supplies the list and the starting key through the constructor,
 * then registers a listener. Tapping a row stores that row's key as the selection and passes it to
 * the listener.
 */
package com.weltetia.jdma.widget.department;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;

import java.util.List;

@Keep
public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder> {
    private Context mContext;
    private List<DepartmentItemBean> mDepartmentList;
    private OnItemSelectedListener mItemListener;
    private String mSelectKey;

    public DepartmentAdapter(Context context, List<DepartmentItemBean> list, String selectKey) {
        mContext = context;
        mDepartmentList = list;
        mSelectKey = selectKey;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mDepartmentList != null ? mDepartmentList.size() : 0;
    }

    public void setOnItemListener(OnItemSelectedListener itemListener) {
        mItemListener = itemListener;
    }

    public static class DepartmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkedView;
        private TextView nameView;

        public DepartmentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_department_item_name);
            checkedView = itemView.findViewById(R.id.iv_department_item_checked);
        }

        /**
         * Static accessors let the adapter's bind code reach the holder's private views.
         */
        public static TextView getNameView(DepartmentViewHolder holder) {
            return holder.nameView;
        }

        public static ImageView getCheckedView(DepartmentViewHolder holder) {
            return holder.checkedView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentViewHolder holder, int position) {
        // Skips binding for a null or empty list, a position past the end or a null item, leaving
        // the holder's views as they were.
        if (mDepartmentList == null || mDepartmentList.size() == 0 || position >= mDepartmentList.size() ||
                mDepartmentList.get(position) == null) {
            return;
        }

        String departmentKey = mDepartmentList.get(position).getCategoryKey();
        String departmentName = mDepartmentList.get(position).getName();
        DepartmentViewHolder.getNameView(holder).setText(departmentName);
        // An empty or null key is never shown as selected, even when the selection key is also
        // empty. Otherwise a case-sensitive equals decides, e.g. key "A1" with selection "A1" gets
        // the on colour and the check icon.
        if (!TextUtils.isEmpty(departmentKey) && departmentKey.equals(mSelectKey)) {
            DepartmentViewHolder.getNameView(holder).setTextColor(mContext.getResources().getColor(R.color.jdma_switch_on));
            DepartmentViewHolder.getCheckedView(holder).setVisibility(View.VISIBLE);
        } else {
            DepartmentViewHolder.getNameView(holder).setTextColor(mContext.getResources().getColor(R.color.jdma_time_bg));
            DepartmentViewHolder.getCheckedView(holder).setVisibility(View.GONE);
        }

        // The key is captured at each bind, so every row reports its own key. This handler only
        // records it and calls the listener; no rows are rebound here.
        holder.itemView.setOnClickListener(v -> {
            mSelectKey = departmentKey;
            if (mItemListener != null) {
                mItemListener.onItemSelected(departmentKey);
            }
        });
    }

    @NonNull
    @Override
    public DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jdma_list_department_item, viewGroup, false);
        return new DepartmentViewHolder(view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String key);
    }
}
