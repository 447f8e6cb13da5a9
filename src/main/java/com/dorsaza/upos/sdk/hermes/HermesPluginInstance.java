/*
 * A plugin with a numeric instance id and a name, both set by the entry that creates it.
 */
package com.dorsaza.upos.sdk.hermes;

public class HermesPluginInstance extends HermesPluginBase {

	public int instanceId;

	public String name;

	public int getInstanceId(){
		return instanceId;
	}

	public void setInstanceId(int id){
		instanceId = id;
	}

	public void setName(String name){
		this.name = name;
	}

}
