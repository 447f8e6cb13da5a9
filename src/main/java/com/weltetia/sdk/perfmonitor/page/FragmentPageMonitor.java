/*
 * Tracks Fragment pages on PageMonitorBase, with a FragmentController deciding which activities
 * and fragments are covered. Three pieces of state are kept: a soft reference to the fragment last
 * passed to onFragmentEnter, per-fragment tags, and per-activity lists of recorded fragments, all
 * keyed by System.identityHashCode. registerActivity must run before recordFragment for an
 * activity, because recordFragment only appends to an existing list. The ByTag methods act only
 * when the tag matches the current fragment, meaning its set tag if it has one and otherwise its
 * class name. They then finish startup, add a param, a time point or a property, or finish the
 * page.
 */
package com.weltetia.sdk.perfmonitor.page;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;
import com.weltetia.sdk.perfmonitor.controller.FragmentController;
import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity;
import com.weltetia.sdk.perfmonitor.entity.PageEntity;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPageMonitor extends PageMonitorBase<FragmentController>{
    private SoftReference<Fragment> currentFragmentRef;

    /**
     * 页面名称，即类名
     */
    public static String getFragmentName(@NonNull Fragment fragment){
        // The binary class name, including the package, with nested classes joined by '$'.
        return fragment.getClass().getName();
    }

    public FragmentPageMonitor(Context context, PerfMonitorConfig config) {
        super(config);
        controller=new FragmentController(context);
    }

    /**
     * 把fragment记录到其所在activity的列表中
     */
    public void recordFragment(Fragment fragment){
        // Ignored when the fragment has no activity, the activity was never registered, or no
        // activity has been registered yet.
        if (fragment != null && fragment.getActivity() != null && fragmentsByActivity != null) {
            List<Integer> list = fragmentsByActivity.get(System.identityHashCode(fragment.getActivity()));
            if(list != null) {
                list.add(System.identityHashCode(fragment));
            }
        }
    }

    public boolean hasActivity(Activity activity) {
        return controller != null ? controller.hasActivity(MonitorBase.getActivityName(activity)) : false;
    }

    public void registerActivity(Activity activity) {
        if (fragmentsByActivity == null) {
            // Created on first registration; registering the same activity again replaces its list
            // with an empty one, dropping fragments recorded so far.
            fragmentsByActivity = new SparseArray<>();
        }
        fragmentsByActivity.put(System.identityHashCode(activity), new LinkedList<>());
    }

    public void unregisterActivity(Activity activity) {
        // Once the list is removed, isFragmentRegistered returns false for that activity's
        // fragments.
        if(fragmentsByActivity != null)
            fragmentsByActivity.remove(System.identityHashCode(activity));
    }

    @Override
    public void onPageClear() {
        super.onPageClear();
        // After the base clear, the stage is set back to STARTUP so the next fragment starts from
        // that stage.
        currentFragmentRef=null;
        setStage(PageState.STARTUP);
    }

    public void onFragmentEnter(Fragment fragment) {
        startMonitor(getFragmentName(fragment));
        currentFragmentRef = new SoftReference<>(fragment);
        // After startMonitor has run, pageEntity's start time is overwritten with the current
        // wall-clock time of entry.
        pageEntity.startTime = System.currentTimeMillis();
    }

    public Fragment currentFragment(){
        return currentFragmentRef!=null?currentFragmentRef.get():null;
    }

    /**
     * Maps a fragment's identity hash to its tag; a fragment with no entry is matched by class
     * name instead.
     */
    private SparseArray<String> fragmentTags;
    public void setFragmentTag(Fragment fragment, String tag) {
        int hashCode = System.identityHashCode(fragment);
        if(fragmentTags == null)
            fragmentTags = new SparseArray<>();
        fragmentTags.put(hashCode, tag);
    }

    public void removeFragmentTag(Fragment fragment) {
        int hashCode = System.identityHashCode(fragment);
        if(fragmentTags != null)
            fragmentTags.remove(hashCode);
    }

    /**
     * 设置了tag时按tag匹配当前fragment，否则按类名匹配
     * @param tag fragment名或标签名
     */
    public void startByTag(String tag) {
        Fragment fragment = currentFragment();
        if(fragment != null) {
            int hashCode = System.identityHashCode(fragment);
            String tagSet = fragmentTags != null ? fragmentTags.get(hashCode) : null;
            // Example: with tag "list" set, startByTag("list") finishes STARTUP but passing the
            // class name does not; with no tag set, only the class name matches, so tag must be
            // non-null then.
            if(tagSet != null ? tagSet.equals(tag) : tag.equals(fragment.getClass().getName()))
                finishStage(PageState.STARTUP);
        }
    }

    public void addParamByTag(String tag, String param, int value, String tips, ExtraParamEntity entity) {
        Fragment fragment = currentFragment();
        if(fragment != null) {
            int hashCode = System.identityHashCode(fragment);
            String tagSet = fragmentTags != null ? fragmentTags.get(hashCode) : null;
            // The same matching rule gates addParam, so a param meant for another fragment is
            // dropped.
            if(tagSet != null ? tagSet.equals(tag) : tag.equals(fragment.getClass().getName()))
                addParam(param, value, tips, entity);
        }
    }

    /**
     * 记录当前fragment的时间点
     * @param tag fragment名或标签名
     * @param name 时间点名称
     * @param time 时间点对应时间
     */
    public void putTimeByTag(String tag, String name, long time) {
        Fragment fragment = currentFragment();
        if(fragment != null) {
            int hashCode = System.identityHashCode(fragment);
            String tagSet = fragmentTags != null ? fragmentTags.get(hashCode) : null;
            if(!(tagSet != null ? tagSet.equals(tag) : tag.equals(fragment.getClass().getName()))) {
                return;
            }
            // pageEntity is read once into a local; nothing is stored if there is no entity or no
            // timePoints map, which, unlike extParams, is never created here.
            PageEntity entity = pageEntity;
            if(entity == null)
                return;
            Map<String, Long> map = entity.timePoints;
            if(map == null) {
                return;
            }
            map.put(name, time);
        }
    }

    /**
     * 向已生成的页面事件对象中增加指定key-value值的参数
     * @param tag 页面tag名
     */
    public void putPropertyByTag(String tag, String key, String value) {
        Fragment fragment = currentFragment();
        if(fragment != null) {
            int hashCode = System.identityHashCode(fragment);
            String tagSet = fragmentTags != null ? fragmentTags.get(hashCode) : null;
            if(!(tagSet != null ? tagSet.equals(tag) : tag.equals(fragment.getClass().getName()))) {
                return;
            }
            PageEntity entity = pageEntity;
            if(entity == null)
                return;
            if(entity.extParams == null){
                // extParams is created on demand, and put replaces any existing value under the
                // same key.
                entity.extParams = new JSONObject();
            }
            try {
                entity.extParams.put(key, value);
            } catch (JSONException e) {
                // If put throws a JSONException, the trace is printed and the property is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面结束
     * @param tag fragment名或标签名
     */
    public void finishFragmentByTag(String tag, String tips) {
        Fragment fragment = currentFragment();
        if(fragment != null) {
            int hashCode = System.identityHashCode(fragment);
            String tagSet = fragmentTags != null ? fragmentTags.get(hashCode) : null;
            if(tagSet != null ? tagSet.equals(tag) : tag.equals(fragment.getClass().getName())) {
                // The page is finished with tips only when the tag matches the current fragment.
                finishPage(tips);
            }
        }
    }

    public boolean isCurrentFragment(Fragment fragment) {
        // Identity comparison against the fragment last entered; it returns false after
        // onPageClear for any non-null fragment.
        return currentFragmentRef != null && currentFragmentRef.get() == fragment;
    }

    /**
     * Activity identity hash mapped to the identity hashes of fragments recorded under it.
     */
    private SparseArray<List<Integer>> fragmentsByActivity;

    public boolean isFragmentRegistered(Fragment fragment) {
        if(fragment != null && fragment.getActivity() != null && fragmentsByActivity != null) {
            List<Integer> list = fragmentsByActivity.get(System.identityHashCode(fragment.getActivity()));
            // Membership is tested by the fragment's identity hash within its own activity's list.
            if (list != null && list.contains(System.identityHashCode(fragment)))
                return true;
        }
        return false;
    }

    public boolean isFragmentControlled(Fragment fragment) {
        // Without a controller, no fragment counts as controlled.
        return controller != null ? controller.isControlled(fragment) : false;
    }
}
