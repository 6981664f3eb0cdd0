/*
 * Holds the event list response, whose items sit under results as EventPageListResult entries; the
 * list is null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 活动列表的返回实体类，列表在results下
 */
public class EventPageListGson {
    /*活动列表*/
    private ArrayList<EventPageListResult> results;

    public ArrayList<EventPageListResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<EventPageListResult> results) {
        this.results = results;
    }
}
