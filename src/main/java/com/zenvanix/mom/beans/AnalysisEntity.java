package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of a baby's jaundice records.
 */
public class AnalysisEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    /**
     * A jaundice record: the forehead, neck and chest photos taken at one time.
     */
    public static class ListBean
    {
        private String headPicUrl;
        private String neckPicUrl;
        private String chestPicUrl;
        /**
         * One date for all three photos of the record.
         */
        private String createDate;

        public String getHeadPicUrl()
        {
            return headPicUrl;
        }

        public String getNeckPicUrl()
        {
            return neckPicUrl;
        }

        public String getChestPicUrl()
        {
            return chestPicUrl;
        }

        public String getCreateDate()
        {
            return createDate;
        }
    }
}
