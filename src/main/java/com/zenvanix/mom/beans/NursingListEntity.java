/*
 * Holds a page of the mother's demands, each a ListBean with its requirements, counts, status and
 * the nanny applications made to it. Only status has a setter, both on ListBean and on each
 * NursingApplyEntity, so a screen can change a demand's state, or an application's, in place
 * without rebuilding the page.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class NursingListEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    /**
     * One of the mother's demands. A cost or age bound of 0 is an open end (moonAgeMax 100: any
     * age); takecareBabyMin/Max are null when any number of babies cared for will do.
     */
    public static class ListBean
    {
        private int id;
        private String name;
        private String phone;
        private String dueDate;
        private String serviceDay;
        private String babyNum;
        private String addr;
        /**
         * With costMax this forms a range where 0 leaves that end open; for example costMin 0 with
         * costMax 8000 means anything up to 8000.
         */
        private int costMin;
        private int costMax;
        /**
         * Same open-end rule for age, but moonAgeMax 100 also means no upper bound, so min 0 with
         * max 100 accepts any age.
         */
        private int moonAgeMin;
        private int moonAgeMax;
        private String moonAddr;
        /**
         * Strings so they can be null; a null pair means any number of babies cared for will do.
         */
        private String takecareBabyMin;
        private String takecareBabyMax;
        private int joinCount;
        private int viewCount;
        /**
         * "1" published, "2" paused, "3" ended.
         */
        private String status;
        /**
         * Each NursingApplyEntity holds its nanny and its own status, whose codes (10 to 40)
         * differ from the demand's 1 to 3.
         */
        private List<NursingApplyEntity> applies;

        public int getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getPhone()
        {
            return phone;
        }

        public String getDueDate()
        {
            return dueDate;
        }

        public String getServiceDay()
        {
            return serviceDay;
        }

        public String getBabyNum()
        {
            return babyNum;
        }

        public String getAddr()
        {
            return addr;
        }

        public int getCostMin()
        {
            return costMin;
        }

        public int getCostMax()
        {
            return costMax;
        }

        public int getMoonAgeMin()
        {
            return moonAgeMin;
        }

        public int getMoonAgeMax()
        {
            return moonAgeMax;
        }

        public String getMoonAddr()
        {
            return moonAddr;
        }

        public String getTakecareBabyMin()
        {
            return takecareBabyMin;
        }

        public String getTakecareBabyMax()
        {
            return takecareBabyMax;
        }

        public int getJoinCount()
        {
            return joinCount;
        }

        public int getViewCount()
        {
            return viewCount;
        }

        public String getStatus()
        {
            return status;
        }

        /**
         * Changes only the demand; the statuses of its applies stay as they are.
         */
        public void setStatus(String status)
        {
            this.status = status;
        }

        public List<NursingApplyEntity> getApplies()
        {
            return applies;
        }
    }
}
