package cn.alveria.model;

import java.util.List;

/**
 * Home page data: today's to-do, banner images and health-education articles.
 */
public class MainIndexNewData {

    /**
     * Null until set, and a null here makes any read of today's schedule fail.
     */
    private Todo todo;
    private List<LargeList> largeList;
    private List<HealthyNewsListItem> healthEducationList;

    public Todo getTodo() {
        return todo;
    }

    public void setTodo(Todo todo) {
        this.todo = todo;
    }

    public List<LargeList> getLargeList() {
        return largeList;
    }

    public void setLargeList(List<LargeList> largeList) {
        this.largeList = largeList;
    }

    public List<HealthyNewsListItem> getHealthEducationList() {
        return healthEducationList;
    }

    public void setHealthEducationList(List<HealthyNewsListItem> healthEducationList) {
        this.healthEducationList = healthEducationList;
    }

    /**
     * Number of things to do, and today's schedule.
     */
    public static class Todo {

        /**
         * The total is text, not a number, and needs parsing before any arithmetic.
         */
        private String total;
        private Today today;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public Today getToday() {
            return today;
        }

        public void setToday(Today today) {
            this.today = today;
        }

        /**
         * Morning and afternoon schedule text; "" when there is none.
         */
        public static class Today {

            private String am;
            private String pm;

            /**
             * An empty string means no schedule, while null means the value was never set, so a
             * caller may need to check for both.
             */
            public String getAm() {
                return am;
            }

            public void setAm(String am) {
                this.am = am;
            }

            public String getPm() {
                return pm;
            }

            public void setPm(String pm) {
                this.pm = pm;
            }
        }
    }

    /**
     * One banner image.
     */
    public static class LargeList {

        /**
         * Address of one banner image.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
