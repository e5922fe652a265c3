/*
 * Holds one page of evaluations: an int nextID next to a list of nested ListBean entries. Each
 * entry keeps the resident's name, sex and avatar, then the score, remark, score type and score
 * time, all as text. Only plain accessors exist, and nothing here computes or checks a value.
 */
package cn.alveria.model;

import java.util.List;

/**
 * A page of residents' evaluations of the doctor.
 */
public class EvaluationData {

    /**
     * An int, so it reads 0 when the reply never set it.
     */
    private int nextID;
    /**
     * Null until setList runs; an empty page and an unset list are different cases.
     */
    private List<ListBean> list;

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One evaluation.
     */
    public static class ListBean {

        private String residentName;
        private String sex;
        private String avatar;
        /**
         * The score is text, so averaging or comparing scores needs parsing first.
         */
        private String score;
        private String remark;
        private String scoreType;
        /**
         * Raw text; nothing here parses it as a time.
         */
        private String scoreTime;

        public String getResidentName() {
            return residentName;
        }

        public void setResidentName(String residentName) {
            this.residentName = residentName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public String getScoreTime() {
            return scoreTime;
        }

        public void setScoreTime(String scoreTime) {
            this.scoreTime = scoreTime;
        }
    }
}
