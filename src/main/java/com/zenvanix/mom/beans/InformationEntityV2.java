package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A group of information articles under its name, a row of the home list.
 */
public class InformationEntityV2 extends MulModel
{
    private String name;
    /**
     * Shares InformationEntity.ItemBean, so an article row has the same shape in both lists.
     */
    private List<InformationEntity.ItemBean> infos;

    public String getName()
    {
        return name;
    }

    public List<InformationEntity.ItemBean> getInfos()
    {
        return infos;
    }
}
