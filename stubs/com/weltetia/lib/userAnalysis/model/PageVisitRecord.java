// Stand-in for the page analytics SDK's visit record (com.weltetia.lib.userAnalysis.model, an AAR):
// the fields EventJsonBuilder reports.
package com.weltetia.lib.userAnalysis.model;

public class PageVisitRecord {
    public long occurTs;
    public long stayTime;
    public String sourceType = "";
    public String startSource = "";
    public long interval;
    public int accessDepth;
}
