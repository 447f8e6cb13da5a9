/*
 * Wraps a horizontally scrolling RecyclerView inside a FrameLayout so it can be placed and sized
 * like an ordinary view. The shorter constructors chain to the three-argument one, which builds
 * the inner list. After that, the outer width and height are copied onto the inner list whenever
 * outer params are set, and again when the view attaches to a window. setAdapter stores the
 * adapter in a field and hands it to the list.
 */
package com.jd.lib.un.basewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 调用FrameLayout实现的横向列表效果，内部封装线性RecycleView。
 */
public class HorizontalRecycleView  extends FrameLayout {

    public RecyclerView.Adapter adapter;

    public RecyclerView recyclerView;

    public HorizontalRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    public final void initRecyclerView(){
        recyclerView = new RecyclerView(getContext());
        // Declares that adapter changes do not alter the list's own size, so RecyclerView can skip
        // resizing itself on item updates.
        recyclerView.setHasFixedSize(true);
        // 设置布局管理器为横向线性管理器（水平滚动）
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // Added without params, so FrameLayout gives the list its default params until
        // syncLayoutParams copies the outer size.
        addView(recyclerView);
    }

    /**
     * 核心方法：同步外层LayoutParams到内层RecyclerView
     */
    public final void syncLayoutParams() {
        ViewGroup.LayoutParams outerParams = getLayoutParams();
        ViewGroup.LayoutParams innerParams = recyclerView.getLayoutParams();

        // Before this view has params there is nothing to copy, so the inner list keeps its
        // current size.
        if (outerParams == null) return;

        if (innerParams == null) {
            // 内层无LayoutParams，复制外层宽高
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(outerParams.width, outerParams.height));
        } else {
            // 内层有LayoutParams，宽高不一致时同步宽高
            if (outerParams.width != innerParams.width || outerParams.height != innerParams.height) {
                innerParams.width = outerParams.width;
                innerParams.height = outerParams.height;
                // Re-setting the mutated params makes the list request a new layout, which
                // changing the fields alone does not trigger.
                recyclerView.setLayoutParams(innerParams);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs again so outer params present when the view joins a window are applied to the
        // inner list.
        syncLayoutParams();
    }

    /**
     * 绑定外部Adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * 重写setLayoutParams，确保外层参数变化后内层同步（覆盖所有LayoutParams设置场景）
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // super runs first so that getLayoutParams inside syncLayoutParams returns the new params.
        super.setLayoutParams(params); // 先处理外层参数
        syncLayoutParams(); // 再同步到内层
    }
}
