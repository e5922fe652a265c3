/*
 * Holds two lists of strings, largeList and middleList. The package-private constructor sets them
 * together, or the setters set them one at a time.
 */
package cn.alveria.model;

import java.util.List;

public class MainIndeBanner {

    /**
     * Null after the no-argument constructor until setLargeList is called.
     */
    private List<String> largeList;
    private List<String> middleList;

    MainIndeBanner() {
    }

    MainIndeBanner(String total, List<String> largeList, List<String> middleList) {
        this.largeList = largeList;
        this.middleList = middleList;
    }

    public List<String> getLargeList() {
        return largeList;
    }

    public void setLargeList(List<String> largeList) {
        this.largeList = largeList;
    }

    public List<String> getMiddleList() {
        return middleList;
    }

    public void setMiddleList(List<String> middleList) {
        this.middleList = middleList;
    }

}
