/*
 * Pairs a list of InterviewEntity with a separate total; total is never derived from list, so it
 * can differ from list.size(), and an unset list is null.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class InterviewList
{
    private int total;
    private List<InterviewEntity> list;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<InterviewEntity> getList()
    {
        return list;
    }

    public void setList(List<InterviewEntity> list)
    {
        this.list = list;
    }


    @Override
    public String toString()
    {
        return "InterviewList{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
