/*
 * A multi-level picker view: each level shows a list of text options, and picking one adds a tag
 * and asks a data provider for the next level's options. Parallel lists keep the chosen text for
 * each level (selectedItems) and the option list for each level (selectedItemLists), both indexed
 * by level; selectedIndex is the level now shown. Item clicks flow through updateCurrentItem,
 * appendTag, trimAfterSelected and requestItems, whose callback either adds a level, refills the
 * current one or reports the finished selection. Tag clicks go to switchToIndex, which reuses a
 * stored list or fetches it again. While a fetch is pending, the loading flag makes the view take
 * all touches from its children.
 */
package com.jd.lib.un.basewidget.widget.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.multi.cache.MultiDataList;
import com.jd.lib.un.basewidget.widget.multi.data.IMultiDataProvider;
import com.jd.lib.un.basewidget.widget.multi.data.MultiDataProviderWrapper;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiContentAdapter;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiIndicator;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiTagLayout;
import com.jd.lib.un.basewidget.widget.multi.utils.MultiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级选择控件
 */
public class MultiSelectView extends FrameLayout {

    public MultiTagLayout tagLayout;
    public MultiIndicator indicator;
    public MultiContentAdapter contentAdapter;
    public RecyclerView recyclerView;
    public HorizontalScrollView scrollView;

    /**
     * 数据提供者包装
     */
    public MultiDataProviderWrapper dataProviderWrapper;

    /**
     * 是否使用缓存
     */
    public boolean useCache = true;

    /**
     * Receives load start/end and the final selection; every notification is skipped while this is
     * null.
     */
    public IMultiStateListener stateListener;

    /**
     * Used when the select_un_selected_text attribute is absent, and as the text of each new tag
     * added for a level not yet chosen.
     */
    public String hintText = "请选择";

    public int tagTextSize = MultiUtils.b(13f);

    public int itemTextSize = MultiUtils.b(13f);

    public int selectedColor = Color.RED;

    public int normalColor = Color.BLACK;

    public int dividerColor = Color.GRAY;

    public View dividerLine;

    public View selectedTagView;

    public boolean enabled = true;

    public int dividerHeight = 1;

    public int indicatorHeight = 3;

    /**
     * Chosen text per level; entry i is the option picked at level i. Entries past the current
     * level are dropped when a new choice is made.
     */
    public MultiDataList<String> selectedItems = new MultiDataList<>();

    /**
     * Option list per level, aligned with selectedItems so that entry i holds the options shown at
     * level i.
     */
    public MultiDataList<List<String>> selectedItemLists = new MultiDataList<>();

    /**
     * 主线程handler
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 所选中的tag下标，默认为0
     */
    public int selectedIndex = 0;

    /**
     * 是否正在加载列表
     */
    public boolean loading = false;

    public int pendingIndex = -1;

    public String pendingText = null;

    public boolean dirty = false;

    public MultiSelectView(@NonNull Context context) {
        this(context, null);
    }

    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The call order matters: readAttributes inflates the layout, initViews looks up the inflated
     * children, and bindListeners and applyStyle both use those children.
     */
    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
        bindListeners();
        applyStyle();
    }

    /**
     * 读取属性值，设定默认值
     *
     * @param attrs
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Each attribute falls back to the field's current value, so defaults set in the field
            // declarations survive when an attribute is missing.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiSelectView);
            tagTextSize = typedArray.getDimensionPixelSize(R.styleable.MultiSelectView_select_tag_text_size, tagTextSize);
            itemTextSize = typedArray.getDimensionPixelSize(R.styleable.MultiSelectView_select_item_text_size, itemTextSize);
            selectedColor = typedArray.getColor(R.styleable.MultiSelectView_select_selected_color, selectedColor);
            normalColor = typedArray.getColor(R.styleable.MultiSelectView_select_normal_color, normalColor);
            dividerColor = typedArray.getColor(R.styleable.MultiSelectView_select_divide_line_color, dividerColor);
            dividerHeight = typedArray.getDimensionPixelSize(R.styleable.MultiSelectView_select_divide_line_height, dividerHeight);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.MultiSelectView_select_indicator_height, indicatorHeight);
            String unSelectedText = typedArray.getString(R.styleable.MultiSelectView_select_un_selected_text);
            hintText = unSelectedText == null ? "请选择" : unSelectedText;
            typedArray.recycle();
        }
        // Runs even when attrs is null, so code-only construction still gets the child views.
        inflateLayout();
    }

    /**
     * 加载布局文件
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.multi_select_layout, this, true);
    }

    /**
     * 控件初始化
     */
    public final void initViews() {
        tagLayout = findViewById(R.id.multi_tag_layout);
        indicator = findViewById(R.id.multi_indicator_layout);
        indicator.setNeedChangeWidth(true);
        recyclerView = findViewById(R.id.multi_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        contentAdapter = new MultiContentAdapter();
        recyclerView.setAdapter(contentAdapter);
        dividerLine = findViewById(R.id.multi_divide_line_view);
        scrollView = findViewById(R.id.multi_hor_scroll_view);
    }

    /**
     * 事件绑定
     */
    public final void bindListeners() {
        // 条目点击监听
        contentAdapter.setOnItemClickListener(new MultiContentAdapter.OnItemClickListener() {
            // Runs when a list item is picked. The contains check covers every level, so an item
            // whose text equals a choice at any level is ignored, including a re-click of the
            // current choice.
            @Override
            public void a(int position, String item) {
                // 如果点击的数据不在已选集合中
                if (item != null && !selectedItems.contains(item)) {
                    // 修改数据
                    updateCurrentItem(item);
                    // 添加tag到tag容器
                    appendTag(item);
                    // 清理后续的tag数据以及条目容器数据
                    trimAfterSelected();
                    // 加载选择tag的后续条目
                    requestItems(item, false);
                }
            }
        });
        // tag条目点击监听
        tagLayout.setTagClickListener(new MultiTagLayout.OnTagClickListener() {
            // Runs when a tag is clicked; position is the level to show.
            @Override
            public void a(int position, View selectedTagView) {
                // 重新选择tag下标
                switchToIndex(position);
            }
        });
    }

    /**
     * 重新选择tag下标
     *
     * @param targetIndex
     */
    public final void switchToIndex(int targetIndex) {
        // 如果没有切换tag
        if (targetIndex == selectedIndex) {
            return;
        }
        // The old index is kept so the indicator can animate from the previous tag to the new one.
        int lastIndex = this.selectedIndex;
        this.selectedIndex = targetIndex;
        // 根据当前的下标，获取列表数据和标题文本
        List<String> targetList = getItemAt(selectedItemLists, selectedIndex);
        String targetTag = getItemAt(selectedItems, selectedIndex);
        // 可能数据尚未加载
        if (targetList == null && targetTag != null) {
            // A chosen text with no stored list means the options must be fetched again;
            // reset=true makes the callback replace this level's data instead of adding a level.
            requestItems(targetTag, true);
        } else {
            // 更新内容
            refreshContent(targetList, targetTag);
            // 滑动到指定位置
            scrollToItem(targetList, targetTag);
        }
        // 移动指示器
        moveIndicator(lastIndex, targetIndex);
    }

    /**
     * 样式应用
     */
    public final void applyStyle() {
        tagLayout.setTextSize(tagTextSize);
        contentAdapter.i(itemTextSize);
        tagLayout.setSelectedTextColor(selectedColor);
        tagLayout.setNormalTextColor(normalColor);
        indicator.setColor(selectedColor);
        contentAdapter.f(normalColor);
        contentAdapter.g(selectedColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        dividerLine.setLayoutParams(params);
        dividerLine.setBackgroundColor(dividerColor);
        indicator.setHeight(indicatorHeight);
    }

    /**
     * 添加tag
     *
     * @param tagName
     */
    public final void appendTag(String tagName) {
        // 当前选中的索引下标
        int currentIndex = selectedIndex;
        // 最后一个元素的下标
        int lastIndex = tagLayout.getTagSize() - 1;
        // 如果当前tag之后还有tag
        if (lastIndex > currentIndex) {
            // Tags after the current one belong to deeper levels of the old choice. With 3 tags
            // and currentIndex 0, the range 1..2 is passed to tagLayout.
            tagLayout.g(currentIndex + 1, lastIndex);
        }
        tagLayout.h(selectedIndex, tagName);
        updateIndicatorOnLayout(-1, selectedIndex);
    }

    /**
     * 滑动到指定的条目位置
     *
     * @param list
     * @param item
     */
    public void scrollToItem(@Nullable List<String> list, String item) {
        // Does nothing for a null item or an empty or null list, which is the case for a level
        // with no choice yet.
        if (item == null || list == null || list.isEmpty()) {
            return;
        }
        // 被滑动进去的条目位置
        int targetIndex = list.indexOf(item);
        // 如果找不到指定的条目
        if (targetIndex == -1) {
            // When the item is found, e.g. with items 3..10 visible: target 2 uses
            // scrollToPosition, target 6 scrolls by the top of child 6-3=3 to bring it to the top,
            // and target 12 uses scrollToPosition.
            return;
        }
        // 线性布局管理器
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 获取到第一个可见的item的位置
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // 获取到最后一个可见的item的位置
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //如果当前条目不可见
        if (targetIndex <= firstVisibleItemPosition) {
            // scrollToPosition只负责将position item滚动到可见列表，但是不能保证将其滚动到特定位置
            recyclerView.scrollToPosition(targetIndex);
        } else if (targetIndex <= lastVisibleItemPosition) { //当期条目在可见范围
            // 获取条目到顶部的距离
            int top = recyclerView.getChildAt(targetIndex - firstVisibleItemPosition).getTop();
            // 使用scrollBy来移动条目
            recyclerView.scrollBy(0, top);
        } else {
            // 其他情况
            recyclerView.scrollToPosition(targetIndex);
        }
    }

    /**
     * 请求条目数据
     *
     * @param parent
     * @param reset
     */
    public final void requestItems(final String parent, final boolean reset) {
        // Set before the fetch so touches are blocked until one of the callback's branches, or
        // fetchData's no-provider branch, clears it.
        markBusy();
        // The listener's onLoadStart fires here, before the fetch is issued; onLoadEnd fires when
        // the request finishes.
        dispatchLoadStart();
        // A reset at level 0 asks for the root options with a null parent; every other request
        // passes the chosen text. Example: re-fetching level 0 sends null, while picking "A" at
        // level 0 sends "A".
        fetchData(selectedIndex == 0 && reset ? null : parent, new IMultiDataProvider.MultiDataReceiver() {
            @Override
            public void a(@Nullable List<String> result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list means the chosen item has no children, so the selection is
                        // complete and is reported. No level is added.
                        if (result != null && result.isEmpty()) {
                            notifySelectionChanged();
                            dispatchLoadEnd();
                            clearBusy();
                            return;
                        }
                        // A null list, like a missing provider, is reported through onLoadEnd
                        // and leaves the view unchanged.
                        if (result == null) {
                            dispatchLoadEnd();
                            clearBusy();
                            return;
                        }
                        // reset refills the current level and keeps parent as its chosen text;
                        // otherwise the result becomes a new level after the current one.
                        if (reset) {
                            setListAndText(result, parent);
                        } else {
                            appendList(result);
                        }
                        dispatchLoadEnd();
                        clearBusy();
                    }
                });
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param result
     */
    public final void refreshContent(List<String> result, String cur) {
        contentAdapter.h(cur);
        contentAdapter.e(result);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     *
     * @param parent
     * @param receiver
     */
    public final void fetchData(String parent, IMultiDataProvider.MultiDataReceiver receiver) {
        // Without a provider the receiver is never called, so the busy flag and the load-end event
        // are handled here instead.
        if (dataProviderWrapper == null) {
            // 没有设置数据提供者
            dispatchLoadEnd();
            clearBusy();
            return;
        }
        // The current level index is passed along with the parent text, so the provider can tell
        // which depth is being requested.
        dataProviderWrapper.a(selectedIndex, parent, receiver);
    }

    /**
     * 修改当前的选择条目位置
     *
     * @param item
     */
    public final void updateCurrentItem(String item) {
        // Marks the picked text in the list right away, before the child fetch finishes.
        contentAdapter.h(item);
        contentAdapter.notifyDataSetChanged();
        setOrAddItem(selectedItems, selectedIndex, item);
    }

    /**
     * Adds a placeholder tag with hintText for the new level. After the next layout, the indicator
     * moves from the position found for selectedTagView to the last tag index. The last tag's view
     * then becomes selectedTagView.
     */
    public final void appendHintTag() {
        tagLayout.a(hintText);
        int positionIndex = tagLayout.c(selectedTagView);
        int lastIndex = tagLayout.getTagSize() - 1;
        updateIndicatorOnLayout(positionIndex, lastIndex);
        // 选中最后一个tag
        selectedTagView = tagLayout.e(lastIndex);
    }

    /**
     * Called only for a non-empty child list. The new level gets its list and an active hint tag,
     * and the list shows with nothing marked.
     */
    public final void appendList(List<String> result) {
        appendHintTag();
        // The increment comes before the stores, so the list lands at the new level. Storing a
        // null choice is a no-op in setOrAddItem, so selectedItems stays one entry shorter until
        // an item is picked.
        selectedIndex = selectedIndex + 1;
        setOrAddItem(selectedItemLists, selectedIndex, result);
        setOrAddItem(selectedItems, selectedIndex, null);
        selectTag(selectedIndex);
        refreshContent(result, null);
    }

    /**
     * 选中指定位置的tag
     *
     * @param posIndex
     */
    public final void selectTag(int posIndex) {
        tagLayout.b(posIndex);
    }

    /**
     * 修改或者添加指定下标的元素
     *
     * @param targetList
     * @param index
     * @param targetItem
     * @param <T>
     */
    public final <T> void setOrAddItem(MultiDataList<T> targetList, int index, T targetItem) {
        // A null item is ignored. An index outside 0..size-1 appends to the end instead of using
        // that index. Example: with size 2, index 5 adds at position 2, while index 1 replaces the
        // second entry.
        if (targetList == null || targetItem == null) {
            return;
        }
        // 修改还是添加按照索引的位置来处理
        if (index < 0 || index > targetList.size() - 1) {
            // 索引在范围之外，说明是新元素，直接添加到集合尾部
            targetList.add(targetItem);
        } else {
            targetList.set(index, targetItem);
        }
    }

    /**
     * Read by onInterceptTouchEvent.
     */
    public final void markBusy() {
        loading = true;
    }

    public final void clearBusy() {
        loading = false;
    }

    public final void notifyLoadStart() {
        dispatchLoadStart();
    }

    public final void dispatchLoadEnd() {
        if (stateListener != null) {
            stateListener.onLoadEnd();
        }
    }

    public final void dispatchLoadStart() {
        if (stateListener != null) {
            stateListener.onLoadStart();
        }
    }

    public final void notifySelectionChanged() {
        dispatchSelectionChanged();
    }

    public final void dispatchSelectionChanged() {
        if (stateListener != null) {
            // The listener gets a new list holding the choices at notify time, so later changes to
            // selectedItems do not alter it.
            List<String> targetList = new ArrayList<>();
            targetList.addAll(selectedItems);
            stateListener.onSelectionChanged(targetList);
        }
    }

    /**
     * 设置当前级别的列表数据和选中文本
     */
    public final void setListAndText(@Nullable List<String> result, String cur) {
        // Replaces the current level's list and choice in place, and scrolls so the chosen text is
        // in view.
        refreshContent(result, cur);
        scrollToItem(result, cur);
        setOrAddItem(selectedItemLists, selectedIndex, result);
        setOrAddItem(selectedItems, selectedIndex, cur);
    }

    /**
     * 在主线程运行
     *
     * @param runnable
     */
    public final void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Provider callbacks may arrive on any thread. On the main thread the work runs at once;
        // otherwise it is posted, because views may only be changed on the main thread.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        if (mainThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 移动指示器
     *
     * @param startIndex
     * @param endIndex
     */
    public final void moveIndicator(int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        int lastIndex = tagLayout.getTagSize() - 1;
        // Both indices must be valid tag positions; otherwise the indicator stays where it is.
        if (lastIndex < startIndex || lastIndex < endIndex || startIndex < 0 || endIndex < 0) {
            return;
        }
        View startTag = tagLayout.e(startIndex);
        View endTag = tagLayout.e(endIndex);
        indicator.b(startTag, endTag);
    }

    /**
     * Removes nothing unless 0 <= start <= end <= size-1.
     */
    public final <T> void removeRange(MultiDataList<T> targetList, int start, int end) {
        if (targetList == null || targetList.isEmpty() || end < start) {
            return;
        }
        if (start < 0) {
            return;
        }
        if (end > targetList.size() - 1) {
            return;
        }
        targetList.removeRanges(start, end);
    }

    /**
     * 选中之后清除后面的数据
     */
    public final void trimAfterSelected() {
        // Drops all data deeper than the current level. Example: selectedIndex 1 with 4 entries
        // removes entries 2..3. With 2 entries the range 2..1 is empty and nothing is removed.
        removeRange(selectedItems, selectedIndex + 1, selectedItems.size() - 1);
        removeRange(selectedItemLists, selectedIndex + 1, selectedItemLists.size() - 1);
    }

    /**
     * Returns null for an empty list or an index out of range, so callers can treat "no data for
     * this level" the same way.
     */
    public final <T> T getItemAt(MultiDataList<T> rawData, int index) {
        if (rawData == null || rawData.isEmpty()) {
            return null;
        }
        int lastIndex = rawData.size() - 1;
        if (index < 0 || index > lastIndex) {
            return null;
        }
        return rawData.get(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while loading takes every touch away from the tags and the list, so no
        // new choice can be made during a fetch.
        return loading;
    }

    /**
     * 在布局完成之后移动指示器到指定位置
     *
     * @param startIndex
     * @param endIndex
     */
    public final void updateIndicatorOnLayout(int startIndex, int endIndex) {
        tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // New tags have no positions until layout. The listener removes itself so the
                // indicator update runs once, on the first layout after it is added.
                tagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                indicator.b(tagLayout.e(startIndex), tagLayout.e(endIndex));
                scrollToEnd();
            }
        });
    }

    /**
     * 滑动到尾部
     */
    public void scrollToEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The request uses the scroll view's own width as the offset, which moves it
                // toward the newly added tag at the end.
                scrollView.smoothScrollTo(scrollView.getWidth(), 0);
            }
        });
    }

    public void setStateListener(IMultiStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Callbacks from requestItems, always run on the main thread. onSelectionChanged fires only
     * when a fetch returns an empty child list.
     */
    public interface IMultiStateListener {

        void onLoadStart();

        /**
         * 选择发生变化
         *
         * @param list
         */
        void onSelectionChanged(@NonNull List<String> list);

        void onLoadEnd();
    }

    public void setProvider(IMultiDataProvider dataProvider) {
        // A null provider is ignored and any earlier wrapper is kept.
        if (dataProvider == null) {
            return;
        }
        // A new wrapper is built on every call, and the current useCache value is applied to it.
        this.dataProviderWrapper = new MultiDataProviderWrapper(dataProvider);
        this.dataProviderWrapper.c(useCache);
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
        // Also applies to a provider set earlier, so setUseCache and setProvider may be called in
        // either order.
        if (dataProviderWrapper != null) {
            dataProviderWrapper.c(useCache);
        }
    }
}
