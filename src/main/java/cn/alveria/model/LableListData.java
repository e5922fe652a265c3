/*
 * Holds the tags to pick from as a list of nested ListBean entries. In each entry, sign carries
 * whether the tag is chosen, and type and name identify and label it.
 */
package cn.alveria.model;

import java.util.List;

/**
 * The resident tags (labels) to choose from.
 */
public class LableListData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One tag.
     */
    public static class ListBean {

        private String type;
        private String name;
        /**
         * "1" when chosen, "0" when not.
         */
        private String sign;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Text, so it must be compared with equals("1"); null or any other value means not chosen.
         */
        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
