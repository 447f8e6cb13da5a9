/*
 * Holds one plugin entry's id, name and script URL, together with a map from plugin names to class
 * names, and creates plugin instances from those classes by reflection. Each created instance gets
 * a number from a shared counter and is stored in the instances map under that number's string
 * form. It can later be fetched or removed by that string.
 */
package com.dorsaza.upos.sdk.hermes;

import java.util.HashMap;

/**
 * 插件入口
 */

public class HermesPluginEntry extends HermesPluginBase {

    public String entryId;

    public String entryName;

    public String entryUrl;

    public HashMap<String, String> pluginClasses;

    public HashMap<String, HermesPluginInstance> instances;

    public Integer instanceCounter;

    /**
     * 创建一个新的js插件入口
     *
     * @param id  entry id
     * @param name 入口name
     * @param url  js文件url
     */
    public HermesPluginEntry(String id, String name, String url) {
        pluginClasses = new HashMap<>();
        instances = new HashMap<>();
        this.entryId = id;
        this.entryName = name;
        this.entryUrl = url;
        instanceCounter = -1;
    }


    /**
     * 注册入口插件，根据name与名称确定
     *
     * @param pluginName  plugin name
     * @param pluginClass plugin class name
     */
    public void registerPlugin(String pluginName, String pluginClass) {
        pluginClasses.put(pluginName, pluginClass);
    }

    /**
     * 根据class名称加载class
     *
     * @param clazzName 类名
     * @return (class ClassName)
     * @throws ClassNotFoundException 找不到异常
     */
    public final Class loadPluginClass(String clazzName) throws ClassNotFoundException{
        Class ret = null;
        if(clazzName != null){
            ret = Class.forName(clazzName);
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public void removePlugin(String instanceId){
        instances.remove(instanceId);
    }

    public HermesPluginInstance getPlugin(String instanceId) {
        return instances.get(instanceId);
    }

    /**
     * 创建默认插件
     *
     * @return instance
     */
    public HermesPluginInstance createDefaultPlugin(){
        return createPlugin("default");
    }

    /**
     * 创建指定插件
     *
     * @param pluginName plugin name
     * @return instance
     */
    public HermesPluginInstance createPlugin(String pluginName){
        HermesPluginInstance ret = null;
        // An unregistered name returns null without creating anything. Registering a name again
        // replaces its class.
        String clazz = pluginClasses.get(pluginName);
        if(clazz == null){
            new StringBuilder("plugin ").append(pluginName).append(" not found in entry");
            return null;
        }
        try{
            Class klass = loadPluginClass(clazz);
            // The class needs a public no-argument constructor. A reflection failure is printed
            // and null is returned, and the counter is left unchanged.
            ret = (HermesPluginInstance) klass.newInstance();
            // Traced from the start value of -1: the first instance is not 0, so the counter steps
            // to 0. The second finds 0 and sets 1, and the third steps to 2. This gives ids 0, 1
            // and 2 with keys "0", "1" and "2".
            if(instanceCounter == 0){
                instanceCounter = 1;
            } else{
                instanceCounter++;
            }
            ret.setInstanceId(instanceCounter);
            ret.setName(pluginName);
            instances.put(instanceCounter.toString(), ret);
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        } catch(IllegalAccessException e){
            e.printStackTrace();
        } catch(InstantiationException e){
            e.printStackTrace();
        }
        return ret;
    }

    public String getEntryId(){
        return entryId;
    }
}
